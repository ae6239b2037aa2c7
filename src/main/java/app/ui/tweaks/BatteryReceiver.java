/*
 * Turns a battery status broadcast into a multi-line summary for the host fragment. It reads the
 * health, level, plug source, status, technology, temperature and voltage extras, maps the numeric
 * codes to localized labels, and adds the temperature in Celsius or Fahrenheit depending on the
 * "show_fahrenheit" preference. The text goes to the host's batteryInfoText, the level drives its
 * progress bar, and each delivery sets the host's receiverRegistered flag to true.
 */
package app.ui.tweaks;

import static android.os.BatteryManager.EXTRA_HEALTH;
import static android.os.BatteryManager.EXTRA_LEVEL;
import static android.os.BatteryManager.EXTRA_PLUGGED;
import static android.os.BatteryManager.EXTRA_STATUS;
import static android.os.BatteryManager.EXTRA_TECHNOLOGY;
import static android.os.BatteryManager.EXTRA_TEMPERATURE;
import static android.os.BatteryManager.EXTRA_VOLTAGE;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralrario.lspeedandroid.R;

import java.util.Locale;

public class BatteryReceiver extends BroadcastReceiver {
    /**
     * Host fragment holding the preferences, text view, progress bar and registration flag that
     * this receiver writes to.
     */
    public final BatteryFragment host;

    public BatteryReceiver(BatteryFragment host) {
        super();
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String health;
        // Integer extras are turned into strings here and parsed back in the switches below; an
        // absent extra yields 0, which every switch sends to its default label.
        String batteryHealth = String.valueOf(intent.getIntExtra(EXTRA_HEALTH, 0));

        //Get battery level
        String batteryLevel = String.valueOf(intent.getIntExtra(EXTRA_LEVEL, 0));

        //Get battery plugged
        String batteryPlugged = String.valueOf(intent.getIntExtra(EXTRA_PLUGGED, 0));

        //Get battery status
        String batteryStatus = String.valueOf(intent.getIntExtra(EXTRA_STATUS, 0));

        //Get battery technology
        String batteryTechnology = intent.getStringExtra(EXTRA_TECHNOLOGY);

        //Get battery temperature
        float batteryTemp = intent.getIntExtra(EXTRA_TEMPERATURE, 0);

        //Get battery voltage
        String batteryVoltage = String.valueOf(intent.getIntExtra(EXTRA_VOLTAGE, 0));

        //Set info text health
        switch (Integer.parseInt(batteryHealth)) {
            // Codes follow BatteryManager's BATTERY_HEALTH_* constants, from 1 for unknown through
            // 7 for cold; code 1 and any unlisted code both show the unknown label.
            case 1:
                health = context.getString(R.string.unknown);
                break;
            case 2:
                health = context.getString(R.string.health_good);
                break;
            case 3:
                health = context.getString(R.string.health_over_heat);
                break;
            case 4:
                health = context.getString(R.string.health_dead);
                break;
            case 5:
                health = context.getString(R.string.health_over_voltage);
                break;
            case 6:
                health = context.getString(R.string.health_failure);
                break;
            case 7:
                health = context.getString(R.string.health_cold);
                break;
            default:
                health = context.getString(R.string.unknown);
                break;
        }

        String plugged;
        //Set is battery plugged
        switch (Integer.parseInt(batteryPlugged)) {
            // Plug codes 1, 2 and 4 are BatteryManager's AC, USB and wireless sources; 0, meaning
            // on battery, and any other code show the unplugged label.
            case 1:
                plugged = context.getString(R.string.charge_charger);
                break;
            case 2:
                plugged = context.getString(R.string.charge_usb);
                break;
            case 4:
                plugged = context.getString(R.string.charge_wireless);
                break;
            default:
                plugged = context.getString(R.string.charge_unplugged);
                break;
        }

        String status;
        //Set battery status
        switch (Integer.parseInt(batteryStatus)) {
            // Status codes follow BatteryManager's BATTERY_STATUS_* constants: 2 is charging, 3
            // discharging, 4 not charging and 5 full; 1 and any other code show unknown.
            case 1:
                status = context.getString(R.string.unknown);
                break;
            case 2:
                status = context.getString(R.string.status_charging);
                break;
            case 3:
                status = context.getString(R.string.status_discharging);
                break;
            case 4:
                status = context.getString(R.string.status_not_charging);
                break;
            case 5:
                status = context.getString(R.string.status_full);
                break;
            default:
                status = context.getString(R.string.unknown);
                break;
        }

        //Set battery info to text
        String infoText =
                context.getString(R.string.health, health) +
                context.getString(R.string.level, batteryLevel) +
                context.getString(R.string.state, plugged) +
                context.getString(R.string.charge_status, status) +
                context.getString(R.string.technology, batteryTechnology);
        // The temperature extra is in tenths of a degree Celsius, and batteryTemp is a float, so
        // the division keeps the fraction. A reading of 315 prints as 31.50 ºC, or as 31.5 × 9 / 5
        // + 32 = 88.70 ºF when Fahrenheit is on. Locale.US keeps the decimal separator a dot.
        if (!host.appPrefs3.getBoolean("show_fahrenheit", false)) {
            infoText += (context.getString(R.string.temp) + " " + String.format(Locale.US, "%.2f", batteryTemp / 10) + " \u00baC\n");
        } else {
            infoText += (context.getString(R.string.temp) + " " + String.format(Locale.US, "%.2f", batteryTemp / 10 * 9 / 5 + 32) + " \u00baF\n");
        }
        infoText += (context.getString(R.string.volt, batteryVoltage));

        //Display battery info
        host.batteryInfoText.setText(infoText);
        // The animated setProgress(int, boolean) overload exists only from API 24, so older
        // releases set the level without animation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            host.progressBar.setProgress(Integer.parseInt(batteryLevel), true);
        } else {
            host.progressBar.setProgress(Integer.parseInt(batteryLevel));
        }

        //Battery receiver registered
        host.receiverRegistered = true;
    }
}
