package app.core;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ralrario.lspeedandroid.R;

import app.util.CommonUtils;
import app.helper.DialogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * Sort of handler for most code manipulation within system components
 * Basicaly, it will apply selected tweaks functions shell commands
 */

public class SystemTweaker {

    /**
     * logPrefix is formatted once, when this object is created. Every log line written through
     * this instance carries that same timestamp, not the time of the change.
     */
    public SimpleDateFormat timestampFormat = new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault());
    public String logPrefix = CommonUtils.formatNow(timestampFormat);

    /**
     * Every line read gets "\n" appended. On any failure the exception is swallowed and the text
     * read so far is returned, which may be "".
     */
    public String readAssetFile(String file, Context context) {
        Log.d("Read asset file", file);

        StringBuilder buf = new StringBuilder();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader in = null;
        try {
            inputStream = context.getAssets().open(file);
            inputStreamReader = new InputStreamReader(inputStream);
            in = new BufferedReader(inputStreamReader);

            String str;

            while ( (str = in.readLine()) != null ) {
                buf.append(str + "\n" );
            }

        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return buf.toString();
    }

    public boolean fileExists(String path, boolean isRoot) {
        // When isRoot is true the shared root session is used, otherwise the shared non-root one. All the
        // boolean isRoot overloads in this class follow this rule.
        return fileExists(path, isRoot ? DialogUtils.openSession(false) : DialogUtils.openUserSession(false));
    }

    /**
     * Checks if file is empty or not
     *
     * @param path   Path to file
     * @param isRoot Is shell running as root
     */
    public boolean isFileEmpty(String path, boolean isRoot) {
        ShellSession shellSession = isRoot ? DialogUtils.openSession(false) : DialogUtils.openUserSession(false);
        // [ -s ] is true only for a file that exists and has nonzero size. A missing file, a null
        // result or a closed session all count as empty.
        String result = runShellCommand("if [ -s " +
                path + " ]; then " + PathConstants.busyboxPath + " echo true; fi", false, shellSession);
        return result == null || !result.contains("true");
    }

    /**
     * Sets scan interval at which WPA supplicant will scan available wireless networks
     *
     * @param value   Value to set
     * @param session Shell session to run command in
     */
    public void setSupplicantScanInterval(String value, ShellSession session) {
        // setprop runs in the given session, and the log line is then written through that same
        // session.
        runShellCommand("setprop " + "wifi.supplicant_scan_interval " + value, false, session);
        writeTextFileAsRoot(PathConstants.mainLogFile,
                logPrefix + " WiFi supplicant scan interval " + value, true, session, false);
    }

    public void setWifiMobileDataTransitionTimeout(Context context, String value) {
        try {
            // The Global, Secure and System setters in this class share one pattern. On success
            // they log the new value. On SecurityException they report it, show a toast and log
            // the permission needed.
            Settings.Global.putString(context.getContentResolver(), "wifi_mobile_data_transitio" +
                    "n_wakelock_timeout_ms", value);
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " WiFi mobile data transi" +
                    "tion wakelock timeout " + value, true, true, false);
        } catch (SecurityException se) {
            Crashlytics.logException(se);
            Toast.makeText(context, R.string.fatal_exception, Toast.LENGTH_SHORT).show();
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Permission denial: writing" +
                    " to settings requires:android.permission.WRITE_SECURE_SETTINGS ", true, true, false);
        }
    }

    /**
     * Set WiFi scan frequency
     *
     * @param context Context
     * @param delay   Scan frequency in ms
     */
    public void setWifiRepeatDelay(Context context, String delay) {
        try {
            Settings.Global.putString(context.getContentResolver(), "wifi_networks_available_repe"
                    + "at_delay", delay);
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " WiFi available networks" +
                    " repeat delay " + delay, true, true, false);
        } catch (SecurityException se) {
            Crashlytics.logException(se);
            Toast.makeText(context, R.string.fatal_exception, Toast.LENGTH_SHORT).show();
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Permission denial: writing" +
                    " to settings requires:android.permission.WRITE_SECURE_SETTINGS ", true, true, false);
        }
    }

    /**
     * Set number of open wireless networks which can be remembered / kept
     *
     * @param context  Context
     * @param networks Number of kept open wireless networks
     */
    public void setWifiKeptNetworks(Context context, String networks) {
        try {
            Settings.Global.putString(context.getContentResolver(), "wifi_num_open_networks_kept", networks);
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " WiFi number of kept net" +
                    "works " + networks, true, true, false);
        } catch (SecurityException se) {
            Crashlytics.logException(se);
            Toast.makeText(context, R.string.fatal_exception, Toast.LENGTH_SHORT).show();
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Permission denial: writing" +
                    " to settings requires:android.permission.WRITE_SECURE_SETTINGS ", true, true, false);
        }
    }

    /**
     * Sets animation scale
     *
     * @param context      Context
     * @param scale        Scale to set
     */
    public void setWindowAnimationScale(Context context, String scale) {
        try {
            Settings.Global.putString(context.getContentResolver(), "window_animation_scale", scale);
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Window animation scale " +
                    scale, true, true, false);
        } catch (SecurityException se) {
            Crashlytics.logException(se);
            Toast.makeText(context, R.string.fatal_exception, Toast.LENGTH_SHORT).show();
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Permission denial: writing" +
                    " to settings requires:android.permission.WRITE_SECURE_SETTINGS ", true, true, false);
        }
    }

    /**
     * Get current WiFi idle time in ms
     *
     * @param context Context
     */
    public long getWifiIdleMs(Context context) {
        // When the key is unset, 180000 ms (3 minutes) is returned.
        return Settings.Global.getLong(context.getContentResolver(), "wifi_idle_ms", 180000);
    }

    /**
     * Get current wifi max DHCP retries count
     *
     * @param context Context
     */
    public String getWifiMaxDhcpRetries(Context context) {
        return Settings.Global.getString(context.getContentResolver(), "wifi_max_dhcp_retry_count");
    }

    /**
     * Get current WiFi mobile data transition wakelock timeout
     *
     * @param context Context
     */
    public String getMobileDataTransitionTimeout(Context context) {
        return Settings.Global.getString(context.getContentResolver(), "wifi_mobile_data_transitio" +
                "n_wakelock_timeout_ms");
    }

    /**
     * Get current wireless networks scan frequency
     *
     * @param context Context
     */
    public String getWifiRepeatDelay(Context context) {
        return Settings.Global.getString(context.getContentResolver(), "wifi_networks_available_r" +
                "epeat_delay");
    }

    /**
     * Get current number of open wireless networks kept
     *
     * @param context Context
     */
    public String getWifiKeptNetworks(Context context) {
        return Settings.Global.getString(context.getContentResolver(), "wifi_num_open_networks_kept");
    }

    /**
     * Gets WiFi watchdog status
     *
     * @param context Context
     */
    public int getWifiWatchdogOn(Context context) {
        // An unset key reads as 0.
        return Settings.Global.getInt(context.getContentResolver(), "wifi_watchdog_on", 0);
    }

    /**
     * Gets current animation scale value
     *
     * @param context Context
     */
    public String getWindowAnimationScale(Context context) {
        String value = Settings.Global.getString(context.getContentResolver(), "window_animation_scale");

        // A null or blank value is reported as "0". The same rule applies to the other scale
        // getters and to haptic feedback.
        if (value == null || value.trim().isEmpty()) {
            return "0";
        } else {
            return value;
        }
    }

    public boolean isCharging(Context context) {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
        // registering anything. EXTRA_PLUGGED is 0 when running on battery.
        Intent batteryStatus = context.registerReceiver(null, ifilter);

        return batteryStatus != null && batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    public boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        // Each provider is checked separately, so a failure on one, including a null manager,
        // counts only that provider as disabled.
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return gps_enabled || network_enabled;
    }

    /**
     * Gets current haptic feedback value
     *
     * @param context Context
     */
    public String getHapticFeedback(Context context) {
        String value = Settings.System.getString(context.getContentResolver(), "haptic_feedback_enabled");

        if (value == null || value.trim().isEmpty()) {
            return "0";
        } else {
            return value;
        }
    }

    public boolean isInCall(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Both an active call (OFFHOOK) and an incoming one (RINGING) count as in call.
        return telephonyManager != null && (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK ||
                telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING);
    }

    public boolean isAudioModeActive(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Both a phone call and VoIP-style communication count as active.
        return audioManager != null && (audioManager.getMode() == AudioManager.MODE_IN_CALL ||
                audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION);
    }

    public boolean isMobileDataConnected(Context context) {
        // Data is checked only when the SIM is ready. Any data state other than DISCONNECTED, such
        // as connecting or suspended, counts as connected.
        if (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState()
                == TelephonyManager.SIM_STATE_READY) {

            int mobileData = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDataState();
            Log.v("mobile_data_state", "tel.getDataState() : " + mobileData);

            if (mobileData != TelephonyManager.DATA_DISCONNECTED) {
                return true;
            }
        }

        return false;
    }

    public boolean isAnyDisplayOn(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager != null) {
            for (Display display : displayManager.getDisplays()) {
                // STATE_UNKNOWN is treated as on. With no DisplayManager or no displays, the
                // result is false.
                if (display.getState() == Display.STATE_ON || display.getState() == Display.STATE_UNKNOWN) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getWifiScanAlwaysEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "wifi_scan_always_enabled", 0);
    }

    public boolean fileExists(String path, ShellSession shellSession) {
        // [ -e ] matches any existing path, including directories. A closed or null session
        // returns "", which reads as not existing.
        String result = runShellCommand("if [ -e " +
                path + " ]; then " + PathConstants.busyboxPath + " echo true; fi", false, shellSession);
        return result != null && result.contains("true");
    }

    public String[] listDirectory(String path, boolean isRoot) {
        // ls -1 prints one name per line. "" from a closed session splits into an array with one
        // empty element rather than null.
        String contents = runShellCommand("ls -1 " + path, true, isRoot);

        return contents != null ? contents.split("\n") : null;
    }

    /* Read text from file (same as cat, but without root) */
    public String readFile(String path) {
        BufferedReader in = null;
        StringBuilder text = new StringBuilder();

        try {
            in = new BufferedReader(new FileReader(path));
            String line;

            /* Read lines from file (and append a new line to our string) */
            while ((line = in.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            text.append("");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A missing or unreadable file gives "". The result is trimmed, so leading and trailing
        // whitespace and the final newline are lost.
        return text.toString().trim();
    }

    public String[] listDirectory(String path, ShellSession shellSession) {
        String contents = runShellCommand("ls -1 " + path, true, shellSession);

        return contents != null ? contents.split("\n") : null;
    }

    /**
     * Counts the number of CPU cores presented in the CPU path
     */
    public int getCpuCount() {
        // listFiles returns null when the directory cannot be listed, so this needs a readable
        // directory at cpuSystemDir.
        File[] files = new File(PathConstants.cpuSystemDir).listFiles();

        int cpuCount = 0;
        int max = 0;
        List<Integer> allMatches = new ArrayList<>();

        for (File file : files) {
            String fileName = file.getName();

            if (fileName.contains("cpu")) {
                // Every number in the name is matched, so cpu10 gives 10, and cpuCount tracks the
                // largest number seen in any name containing "cpu".
                for (char c : fileName.toCharArray()) {
                    if (Character.isDigit(c)) {
                        Pattern p = Pattern.compile("\\d+");
                        Matcher m = p.matcher(fileName);

                        while (m.find()) {
                            allMatches.add(Integer.parseInt(m.group()));
                        }
                        max = Collections.max(allMatches);
                        cpuCount = max;
                    }
                }
            }
        }

        // The highest index is zero-based, so cpu0 to cpu7 gives 7 + 1 = 8. When no name has a
        // digit, the result is 1.
        ++cpuCount;

        return cpuCount;
    }

    public long getUsedMemory(boolean isRoot) {
        return getUsedMemory(isRoot ? DialogUtils.openSession(false) : DialogUtils.openUserSession(false));
    }

    /**
     * Get screen auto brightness mode
     *
     * @param context Context
     */
    public int getBrightnessMode(Context context) {
        int brightnessMode = 0;
        try {
            // getString returns null for an unset key, and parseInt(null) throws
            // NumberFormatException, so a missing or non-numeric value falls through as 0, meaning
            // manual.
            brightnessMode = Integer.parseInt(Settings.System.getString(context.getContentResolver(),
                    "screen_brightness_mode"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Only 1 means automatic. Any other stored value is reported as manual.
        switch (brightnessMode) {
            case 0:
                return 0; /* Manual mode. 0 -> SCREEN_BRIGHTNESS_MODE_MANUAL */
            case 1:
                return 1; /* Auto mode. 1 -> SCREEN_BRIGHTNESS_MODE_AUTOMATIC */
            default:
                return 0; /* Manual mode. 0 -> SCREEN_BRIGHTNESS_MODE_MANUAL */
        }
    }

    /**
     * Get screen off timeout
     *
     * @param context Context
     */
    public int getScreenOffTimeout(Context context) {
        int screenOffTimeout;

        try {
            screenOffTimeout = Settings.System.getInt(context.getContentResolver(), Settings.
                    System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException | NullPointerException e) {
            e.printStackTrace();
            // A missing setting or a null resolver yields 5000 ms.
            screenOffTimeout = 5000;
        }

        return screenOffTimeout;
    }

    /**
     * Gets low power mode trigger level
     *
     * @param context Context
     */
    public int getLowPowerTriggerLevel(Context context) {
        // When the key is unset, the level defaults to 15.
        return Settings.Global.getInt(context.getContentResolver(), "low_power_trigger_level", 15);
    }

    /**
     * Get transition animation scale
     *
     * @param context Context
     */
    public String getTransitionAnimationScale(Context context) {
        String value = Settings.Global.getString(context.getContentResolver(), "transition_animation_scale");

        if (value == null || value.trim().isEmpty()) {
            return "0";
        } else {
            return value;
        }
    }

    /**
     * Cancels scheduled alarm
     *
     * @param clazz   Alarm class
     * @param context Context
     */
    public void cancelAlarm(Class<?> clazz, Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This must be built exactly as in scheduleAlarm, or cancel will not match the scheduled
        // alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, clazz), PendingIntent.FLAG_UPDATE_CURRENT);

        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        // Dropped too, so that isAlarmScheduled no longer finds it.
        pendingIntent.cancel();
    }

    /**
     * Sets WiFi scan always enabled status
     *
     * @param context Context
     * @param value   Status as integer
     */
    public void setWifiScanAlwaysEnabled(Context context, int value) {
        try {
            Settings.Global.putInt(context.getContentResolver(), "wifi_scan_always_enabled", value);
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Wifi scan always enabled " + value,
                    true, true, false);
        } catch (SecurityException se) {
            Crashlytics.logException(se);
            Toast.makeText(context, R.string.fatal_exception, Toast.LENGTH_SHORT).show();
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Permission denial: writing" +
                    " to settings requires:android.permission.WRITE_SECURE_SETTINGS ", true, true, false);
        }
    }

    /**
     * Gets current WPA supplicant scan interval using root
     */
    public String getSupplicantScanInterval() {
        // This reads the property through the root session. A closed session gives "".
        return runShellCommand("getprop wifi.supplicant_scan_interval", false, true);
    }

    /**
     * Set new transition animation scale
     *
     * @param context Context
     * @param value   Value to set
     */
    public void setTransitionAnimationScale(Context context, String value) {
        try {
            Settings.Global.putString(context.getContentResolver(), "transition_animation_scale", value);
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Transition animation scale " + value,
                    true, true, false);
        } catch (SecurityException se) {
            Crashlytics.logException(se);
            Toast.makeText(context, R.string.fatal_exception, Toast.LENGTH_SHORT).show();
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Permission denial: writing" +
                    " to settings requires:android.permission.WRITE_SECURE_SETTINGS ", true, true, false);
        }
    }

    /**
     * Execute shell command
     *
     * @param command    Shell command to execute
     * @param addBusybox Prefix command with busybox path
     * @param isRoot     Is executing command on root or not
     */
    public String runShellCommand(String command, boolean addBusybox, boolean isRoot) {
        return runShellCommand(command, addBusybox, isRoot ? DialogUtils.openSession(false) : DialogUtils.openUserSession(false));
    }

    /**
     * Sets WiFi max DHCP retries count
     *
     * @param context Context
     * @param value   Value to set
     */
    public void setWifiMaxDhcpRetries(Context context, String value) {
        try {
            Settings.Global.putString(context.getContentResolver(), "wifi_max_dhcp_retry_count", value);
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " WiFi max dhcp retry count " + value,
                    true, true, false);
        } catch (SecurityException se) {
            Crashlytics.logException(se);
            Toast.makeText(context, R.string.fatal_exception, Toast.LENGTH_SHORT).show();
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Permission denial: writing" +
                    " to settings requires:android.permission.WRITE_SECURE_SETTINGS ", true, true, false);
        }
    }

    /**
     * Get LMK minfree levels using root
     */
    public int[] getMinfree() {
        // Passing false for worldWritable makes readFileAsRoot chmod the path to 644, writable only by
        // its owner, before it is read. The result is "" when the path does not exist or the
        // session is closed.
        String minfree = readFileAsRoot(PathConstants.lmkMinfreePath, true, false);

        /* Validate LMK values */
        if (!minfree.equals("") && !minfree.trim().equals("0")) {
            String[] entries = minfree.split(",");

            int[] levels = new int[entries.length];

            for (int i = 0; i < levels.length; i++) {
                // Each comma-separated entry must parse as an int, or parseInt throws and the
                // exception leaves this method. Each entry is multiplied by 4 and then
                // integer-divided by 1024, so 18432 becomes 72, and 100 becomes 0 because 400 /
                // 1024 truncates. An entry above 536870911 overflows when multiplied by 4.
                levels[i] = ((Integer.parseInt(entries[i]) * 4) / 1024);
            }

            return levels;
        } else {
            return null;
        }
    }

    /**
     * Gets lock screen timeout value in ms
     *
     * @param context Context
     */
    public int getLockScreenTimeout(Context context) {
        // When the key is unset, 5000 ms is returned.
        return Settings.Secure.getInt(context.getContentResolver(), "lock_screen_lock_after_ti" +
                "meout", 5000);
    }

    /**
     * Writes buffer of data from binary in assets to a file
     *
     * @param is     InputStream
     * @param binary File where data should be written
     */
    public boolean installBinary(InputStream is, File binary) {
        try {
            // available() is treated as the full length of the stream, so the whole binary is read
            // into one buffer with a single read call.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            OutputStream fos = new FileOutputStream(binary.getPath());
            fos.write(buffer);
            fos.close();

            /* Set proper permissions */
            binary.setReadable(true, false);
            binary.setWritable(true, true);
            binary.setExecutable(true, false);
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        // Success is judged by the file being present and non-empty, not by whether an IOException
        // occurred.
        return binary.exists() && binary.length() != 0;
    }

    /**
     * Gets current monochrome mode status
     *
     * @param context Context
     */
    public int getDaltonizerMode(Context context) {
        // Either enabled == 1 or daltonizer mode 0 counts as monochrome. A mode of -1 with enabled
        // 0 counts as off.
        if (Settings.Secure.getInt(context.getContentResolver(),
                "accessibility_display_daltonizer_enabled", 0) == 1 ||
                Settings.Secure.getInt(context.getContentResolver(),
                        "accessibility_display_daltonizer", -1) == 0) {
            return 1; /* Monochrome mode is enabled */
        } else {
            return 0; /* Monochrome mode is disabled */
        }
    }

    public long getTotalMemory(boolean isRoot) {
        return getTotalMemory(isRoot ? DialogUtils.openSession(false) : DialogUtils.openUserSession(false));
    }

    /* Gets current used system memory */
    public long getUsedMemory(ShellSession shellSession) {
        long memory = 0;

        try {
            // This takes the third column of the Mem: line from free. Output that is not a bare
            // number, including "" from a closed session, makes parseLong throw, and 0 is
            // returned.
            memory = Long.parseLong(runShellCommand("free | " + PathConstants.busyboxPath + " awk" +
                    " '/^Mem:/{print $3}'", true, shellSession));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return memory;
    }

    /**
     * Checks if service is running or not
     *
     * @param serviceClass Service
     * @param context      Context
     */
    public boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Services are matched by class name. On newer Android releases, getRunningServices
            // lists only the caller's own services.
            List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo service : services) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets WiFi watchdog status
     *
     * @param context Context
     * @param status  toogle
     */
    public void setWifiWatchdogOn(Context context, boolean status) {
        try {
            Settings.Global.putInt(context.getContentResolver(), "wifi_watchdog_on", status ? 1 : 0);
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " WiFi watchdog " + status,
                    true, true, false);
        } catch (SecurityException se) {
            Crashlytics.logException(se);
            Toast.makeText(context, R.string.fatal_exception, Toast.LENGTH_SHORT).show();
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Permission denial: writing" +
                    " to settings requires:android.permission.WRITE_SECURE_SETTINGS ", true, true, false);
        }
    }

    /**
     * Execute shell command
     *
     * @param command      Shell command to execute
     * @param addBusybox   Prefix command with busybox path
     * @param shellSession Shell session to run command in
     */
    public String runShellCommand(String command, boolean addBusybox, ShellSession shellSession) {
        // A null or closed session returns "" without running anything. The boolean callers
        // therefore see "" as a normal result, not as a failure.
        if (shellSession == null || shellSession.closed) return "";
        else return shellSession.run(addBusybox ? PathConstants.busyboxPath + " " + command : command);
    }

    /**
     * Get animator duration scale
     *
     * @param context Context
     */
    public String getAnimatorDurationScale(Context context) {
        String value = Settings.Global.getString(context.getContentResolver(), "animator_durat" +
                "ion_scale");

        if (value == null || value.trim().isEmpty()) {
            return "0";
        } else {
            return value;
        }
    }

    /**
     * Execute number of shell commands, after another
     *
     * @param commands     Command list to execute
     * @param shellSession Is executing command on root or not
     */
    public String runShellCommands(String[] commands, ShellSession shellSession) {
        String result = "";

        // Unlike runShellCommand, this does not accept a null session. A closed session returns
        // "".
        if (!shellSession.closed) {
            StringBuilder res = new StringBuilder();
            for (String command : commands) {
                res.append(shellSession.run(command)).append("\n");
            }
            // This drops the last "\n" appended after the final command. The commands array must
            // not be empty, because substring(0, -1) throws when nothing was appended.
            result = res.substring(0, res.length() - 1);
        }

        return result;
    }

    /**
     * Sets low power mode trigger level
     *
     * @param context Context
     * @param value   Level as integer
     */
    public void setLowPowerTriggerLevel(Context context, int value) {
        try {
            Settings.Global.putInt(context.getContentResolver(), "low_power_trigger_level", value);
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Low power trigger level "
                    + value, true, true, false);
        } catch (SecurityException se) {
            Crashlytics.logException(se);
            Toast.makeText(context, R.string.fatal_exception, Toast.LENGTH_SHORT).show();
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Permission denial: writing" +
                    " to settings requires:android.permission.WRITE_SECURE_SETTINGS ", true, true, false);
        }
    }

    /**
     * Creates a file and set's its permissions to provided value
     *
     * @param path     File's path
     * @param perm     Desired permissions
     * @param content  File contents
     * @param isRoot   Is operation executed as root or not
     */
    public void createFileWithMode(String path, int perm, String content, boolean isRoot) {
        // Order matters here. touch creates the file so that chmod has a target, and chmod runs
        // before the write. Empty content leaves an empty file with the given mode.
        runShellCommand("touch " + path, true, isRoot);

        /* Set file permissions to desired value */
        setFilePermissions(path, false, perm, isRoot);

        /* Write content to file */
        if (!content.equals(""))
            writeTextFileAsRoot(path, content, false, isRoot, false);
    }

    /**
     * Sets haptic feedback value
     *
     * @param context Context
     * @param status  Value to set
     */
    public void setHapticFeedback(Context context, String status) {
        try {
            Settings.System.putString(context.getContentResolver(), "haptic_feedback_enabled", status);
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Haptic feedback " + status,
                    true, true, false);
        } catch (SecurityException se) {
            Crashlytics.logException(se);
            Toast.makeText(context, R.string.fatal_exception, Toast.LENGTH_SHORT).show();
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Permission denial: writing" +
                    " to settings requires:android.permission.WRITE_SECURE_SETTINGS ", true, true, false);
        }
    }

    /* Create a file and set its permissions to provide value */
    public void createFileWithMode(String path, int perm, String content,
                                          ShellSession shellSession) {
        // Same order as the boolean variant: touch, then chmod, then the optional overwrite.
        runShellCommand("touch " + path, true, shellSession);

        /* Set file permissions to desired value */
        setFilePermissions(path, false, perm, shellSession);

        /* Write content to file */
        if (!content.equals(""))
            writeTextFileAsRoot(path, content, false, shellSession, false);
    }

    /**
     * Sets screen off timeout
     *
     * @param value   Value in ms
     * @param context Context
     */
    public void setScreenOffTimeout(int value, Context context) {
        // There is no try/catch here, so a SecurityException propagates and no log line is
        // written.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, value);
        writeTextFileAsRoot(PathConstants.mainLogFile,
                logPrefix + " Screen off timeout " + value, true, true, false);
    }

    /**
     * Creates needed directories and sets their permissions
     *
     * @param directory Directory path
     */
    public void prepareDirectory(File directory) {
        // mkdir creates only the last path component, so the parent must already exist. The
        // permissions are reapplied on every call, whether the directory is new or not.
        if (!directory.exists()) {
            directory.mkdir();

            /* Set proper permissions */
            directory.setReadable(true, false);
            directory.setWritable(true, true);
            directory.setExecutable(true, false);
        } else {
            /* Set proper permissions */
            directory.setReadable(true, false);
            directory.setWritable(true, true);
            directory.setExecutable(true, false);
        }
    }

    /**
     * Checks if path exists or not
     *
     * @param path Path to check existence
     * @return If path exists returns true, otherwise false
     */
    public boolean pathExists(String path) {
        return new File(path).exists();
    }

    /**
     * Read file contents using shell
     *
     * @param path          Path to file to read
     * @param isRoot        Is user granted with root permissions
     * @param worldWritable Set file permissions to 666 before reading if true, otherwise 644
     */
    public String readFileAsRoot(String path, boolean isRoot, boolean worldWritable) {
        return readFileAsRoot(path, (isRoot ? DialogUtils.openSession(false) : DialogUtils.openUserSession(false)), worldWritable);
    }

    /**
     * Read file contents using shell, if file exists
     *
     * @param path          Path to file to read
     * @param shellSession  Is executing command on root or not
     * @param worldWritable Set file permissions to 666 if true, otherwise 644
     * @return File contents, or empty string if file doesn't exist
     */
    public String readFileAsRoot(String path, ShellSession shellSession, boolean worldWritable) {
        // The permissions are changed only when the path exists. 666 makes it readable and
        // writable for all, and 644 makes it writable only by its owner.
        if ((fileExists(path, shellSession))) {
            /* Set file permissions */
            if (worldWritable) {
                setFilePermissions(path, false, 666, shellSession);
            } else {
                setFilePermissions(path, false, 644, shellSession);
            }

            // Output goes through busybox cat. Without root, unreadable files come back with
            // whatever the shell returned.
            return runShellCommand(CommonUtils.concat3("cat '", path, "'"), true, shellSession);
        } else {
            return "";
        }
    }

    /**
     * Write contents to file
     *
     * @param path         File to write in
     * @param buffer       Text which will be writed in file
     * @param append       Overwrite file content or append to it
     * @param shellSession Is executing command on root or not
     * @param ro           Should be file readonly or not
     */
    public void writeTextFileAsRoot(String path, String buffer, boolean append,
                                           ShellSession shellSession, boolean ro) {
        String command;

        // append picks ">>" to add to the file or ">" to overwrite it. The buffer goes inside
        // single quotes, and echo adds a trailing newline.
        command = "echo '" + buffer + (append ? "' >> " : "' > ") + path;

        runShellCommand(command, true, shellSession);

        // The file is made read-only (444) only after the write, so a 444 file written without
        // root may refuse the next non-append call.
        if (ro) {
            setFilePermissions(path, false, 444, shellSession);
        }
    }

    /**
     * Write contents to file
     * @param path   File to write in
     * @param line   Contents to write in file
     * @param append Overwrite or append to file
     */
    public void writeTextFile(String path, String line, boolean append) {
        BufferedWriter out = null;
        FileWriter fstream = null;

        try {
            /* Write to file */
            if (append) {
                fstream = new FileWriter(path, true);
            } else {
                fstream = new FileWriter(path);
            }
            out = new BufferedWriter(fstream);

            /* Write value to file */
            out.write(line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedWriter also closes the FileWriter. The second close is then a
            // no-op.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fstream != null) {
                try {
                    fstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Write contents to file
     *
     * @param path         File to write in
     * @param buffer       Text which will be writed in file
     * @param append       Overwrite file content or append to it
     * @param isRoot       Is the shell running as root
     * @param ro           Should be file readonly or not
     */
    public void writeTextFileAsRoot(String path, String buffer, boolean append,
                                           boolean isRoot, boolean ro) {
        writeTextFileAsRoot(path, buffer, append, isRoot ? DialogUtils.openSession(false) : DialogUtils.openUserSession(false), ro);
    }

    /**
     * Deletes directory
     *
     * @param dir  Directory to delete
     */
    public void deleteDirectory(String dir, ShellSession shellSession) {
        // rm -rf runs through busybox. An empty dir gives "rm -rf " with no target.
        runShellCommand("rm -rf " + dir, true, shellSession);
    }

    /**
     * Deletes directory
     *
     * @param dir  Directory to delete
     */
    public void deleteDirectory(String dir, boolean isRoot) {
        runShellCommand("rm -rf " + dir, true, isRoot);
    }

    public void setFilePermissions(String path, boolean isDirectory, int perm,
                                          ShellSession shellSession) {
        // perm is concatenated as decimal digits and chmod reads them as octal, so pass 644, not
        // 0644 or 420. isDirectory adds -R, which applies the mode recursively.
        runShellCommand("chmod " + (isDirectory ? "-R " : "") + perm + " " + path, true, shellSession);
    }


    /**
     * Set's file/directory permissions
     *
     * @param path        Path to file/folder
     * @param isDirectory Is provided path a directory or not
     * @param perm        Permission to set
     * @param isRoot      Is the shell running as root
     */
    public void setFilePermissions(String path, boolean isDirectory, int perm, boolean isRoot) {
        setFilePermissions(path, isDirectory, perm, isRoot ? DialogUtils.openSession(false) : DialogUtils.openUserSession(false));
    }

    /**
     * Sets property to provided value using root
     *
     * @param property Property name
     * @param value    Value to set to property
     */
    public void setSystemProperty(String property, String value) {
        // This always runs setprop in the root session, with no busybox prefix.
        runShellCommand("setprop " + property + " " + value, false, true);
    }

    /**
     * Execute list of shell commands, after the another
     *
     * @param commands Command list to execute
     * @param isRoot   Is executing command on root or not
     */
    public String runShellCommands(String[] commands, boolean isRoot) {
        return runShellCommands(commands, isRoot ? DialogUtils.openSession(false) : DialogUtils.openUserSession(false));
    }

    /**
     * Count visible children in view group
     *
     * @param viewGroup ViewGroup to count children in
     */
    public int countVisibleChildren(ViewGroup viewGroup) {
        int count = 0;

        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                // Only VISIBLE children count, not INVISIBLE or GONE ones. A null group gives 0.
                if (viewGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
                    count++;
                }
            }
        }

        return count;
    }

    public long getTotalMemory(ShellSession shellSession) {
        long memory = 0;

        try {
            // This takes the second column of the Mem: line. Any output that does not parse as a
            // long gives 0.
            memory = Long.parseLong(runShellCommand("free | " + PathConstants.busyboxPath + " awk '/^Mem:/{print $2}'", true, shellSession));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return memory;
    }

    /**
     * Checks if alarm is scheduled or not
     *
     * @param clazz   Alarm class
     * @param context Context
     */
    public boolean isAlarmScheduled(Class<?> clazz, Context context) {
        // FLAG_NO_CREATE returns null instead of creating one, so a non-null result means a
        // matching PendingIntent from scheduleAlarm still exists.
        return (PendingIntent.getBroadcast(context, 0, new Intent(context, clazz), PendingIntent.FLAG_NO_CREATE) != null);
    }

    /**
     * Schedule alarm
     *
     * @param clazz    Alarm class
     * @param context  Context
     * @param interval Repeat interval (minutes)
     */
    public void scheduleAlarm(Class<?> clazz, Context context, int interval) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and an Intent for clazz must match the ones in cancelAlarm and
        // isAlarmScheduled, because PendingIntent identity depends on both. FLAG_UPDATE_CURRENT
        // reuses any existing one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, clazz), PendingIntent.FLAG_UPDATE_CURRENT);

        if (alarmManager != null) {
            if (interval == 0) {
                // An interval of 0 schedules a single alarm at elapsed time 0, which is already
                // past, so it is due at once. ELAPSED_REALTIME alarms do not wake a sleeping
                // device.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME, 0, pendingIntent);
            } else {
                // The interval is in minutes and is converted to ms in int arithmetic. For
                // example, 15 * 60 * 1000 = 900000. Values above 35791 minutes overflow int. The
                // first run is due immediately, at the current elapsed time.
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                        SystemClock.elapsedRealtime(), interval * 60 * 1000, pendingIntent);
            }
        }
    }

    /**
     * Sets WiFi idle time
     *
     * @param context Context
     * @param value   Idle time in ms
     */
    public void setWifiIdleMs(Context context, long value) {
        try {
            Settings.Global.putLong(context.getContentResolver(), "wifi_idle_ms", value);
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " WiFi idle " +
                    value, true, true, false);
        } catch (SecurityException se) {
            Crashlytics.logException(se);
            Toast.makeText(context, R.string.fatal_exception, Toast.LENGTH_SHORT).show();
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Permission denial: writing" +
                    " to settings requires:android.permission.WRITE_SECURE_SETTINGS ", true, true, false);
        }
    }

    /**
     * Set new animator duration scale
     *
     * @param context Context
     * @param value   Value to set
     */
    public void setAnimatorDurationScale(Context context, String value) {
        try {
            Settings.Global.putString(context.getContentResolver(), "animator_duration_scale", value);
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Animator duration scale " + value,
                    true, true, false);
        } catch (SecurityException se) {
            Crashlytics.logException(se);
            Toast.makeText(context, R.string.fatal_exception, Toast.LENGTH_SHORT).show();
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Permission denial: writing" +
                    " to settings requires:android.permission.WRITE_SECURE_SETTINGS ", true, true, false);
        }
    }

    public void setMonochromeMode(Context context, int value) {
        try {
            // Only 0 and 1 write settings. Any other value changes nothing but is still logged.
            if (value == 1) {
                Settings.Secure.putInt(context.getContentResolver(),
                        "accessibility_display_daltonizer_enabled", 1);
                Settings.Secure.putInt(context.getContentResolver(),
                        "accessibility_display_daltonizer", 0);
            } else if (value == 0) {
                Settings.Secure.putInt(context.getContentResolver(),
                        "accessibility_display_daltonizer_enabled", 0);
                Settings.Secure.putInt(context.getContentResolver(),
                        "accessibility_display_daltonizer", -1);
            }
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Monochrome " + value, true, true, false);
        } catch (SecurityException se) {
            Crashlytics.logException(se);
            Toast.makeText(context, R.string.fatal_exception, Toast.LENGTH_SHORT).show();
            writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Permission denial: writing" +
                    " to settings requires:android.permission.WRITE_SECURE_SETTINGS ", true, true, false);
        }
    }

    /**
     * Sets screen brightness mode
     *
     * @param value   mode to set(Auto, manual)
     * @param context Context
     */
    public void setBrightnessMode(int value, Context context) {
        int mode;
        // Values other than 0 and 1 fall back to manual, but the log line records the raw value
        // passed in.
        switch (value) {
            case 0:
                mode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
                break;
            case 1:
                mode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
                break;
            default:
                mode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
                break;
        }

        // This Settings.System write has no SecurityException handler, unlike the Global setters.
        // A failure reaches the caller and the log line is skipped.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                mode);
        writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Screen brightness mode " + value, true, true, false);
    }

    /**
     * Checks if auto rotate enabled or not
     *
     * @param context Context
     */
    public boolean isAutoRotateEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * Sets auto screen rotate
     *
     * @param value   Auto rotate status
     * @param context Context
     */
    public void setAutoRotate(Context context, boolean value) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, value ? 1 : 0);
        writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Auto rotate " + value, true, true, false);
    }

    /**
     * Checks if auto sync is enabled or not
     */
    public boolean isAutoSyncEnabled() {
        // This reads the global auto-sync switch for all accounts, not a per-account setting.
        return  ContentResolver.getMasterSyncAutomatically();
    }

    /**
     * Sets auto sync
     *
     * @param value Auto sync status
     */
    public void setAutoSync(boolean value) {
        ContentResolver.setMasterSyncAutomatically(value);
        writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " Auto sync " + value, true, true, false);
    }
}
