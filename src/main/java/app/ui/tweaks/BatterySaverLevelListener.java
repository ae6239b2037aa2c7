/*
 * Shows a numeric input dialog for the low-power trigger level, prefilled with the current level.
 * On OK with non-empty text, it makes sure the secure-settings permission is held, stores the
 * level through the fragment's shell helper, copies the text into the fragment's display field and
 * can show a snackbar. Reading and writing the level happen only on Lollipop or newer. The
 * permission check and the display update run on any version.
 */
package app.ui.tweaks;

import android.content.DialogInterface;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class BatterySaverLevelListener implements View.OnClickListener {

    /**
     * Host fragment whose shell helper, permission helper, preferences and batterySaverLevelInput
     * view this listener reads and updates.
     */
    public final BatteryFragment fragment;

    public BatterySaverLevelListener(BatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(fragment.getActivity());

        // A new field is built on each click. It is final because the OK handler captures it.
        final EditText input = new EditText(fragment.getActivity());
        input.setGravity(Gravity.CENTER);
        // Before Lollipop the field starts empty, because the current level is not read there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            input.setText(String.valueOf(fragment.shell.getLowPowerTriggerLevel(fragment.getActivity())));
        }
        // The number class without the signed flag gives a digits-only keyboard, so the text holds
        // no minus sign.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        alert.setView(input);

        alert.setPositiveButton(fragment.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Whitespace-only input counts as empty and skips every change, but the
                // interstitial below still shows.
                if (!input.getText().toString().trim().equals("")) {
                    // Check for needed permissions and grant it, if needed
                    if (!fragment.permissionHelper.hasSecureSettingsPermission(fragment.getActivity())) {
                        // The permission is requested before the write below, which changes the
                        // system setting.
                        fragment.permissionHelper.grantPermissions(true, new String[]{"android.permission.WRITE_SECURE_SETTINGS"});
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        fragment.shell.setLowPowerTriggerLevel(fragment.getActivity(), Integer.parseInt(input.getText().toString().trim()));
                    }

                    // The display field takes the trimmed text whenever it is non-empty,
                    // regardless of the version check above.
                    fragment.batterySaverLevelInput.setText(input.getText().toString().trim());

                    // show_toast defaults to true. For example, input " 15 " gives a snackbar
                    // built with "15%".
                    if (fragment.appPrefs3.getBoolean("show_toast", true)) {
                        Snackbar.make(view, fragment.getString(R.string.system_battery_saver_trigger_level_set, input.getText().toString().trim() + "%"), Snackbar.LENGTH_SHORT).show();
                    }
                }
                // Shown for every OK press, with or without input. Cancel never reaches this line.
                DialogUtils.showInterstitial(fragment.getActivity());
            }
        });

        alert.setNegativeButton(fragment.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.show();
    }
}
