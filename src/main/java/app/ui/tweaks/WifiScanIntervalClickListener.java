/*
 * Lets the user change the Wi-Fi supplicant scan interval from DisplayFragment in a numeric dialog
 * prefilled with the current property value from getprop. On OK with non-blank input it ensures
 * the secure settings permission is held, runs the script, sets the system property, and appends a
 * line to the main log. It then updates the fragment's label and may show a snackbar. Blank input
 * skips all of that, but the click is still counted.
 */
package app.ui.tweaks;

import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.core.PathConstants;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

public class WifiScanIntervalClickListener implements View.OnClickListener {

    final DisplayFragment fragment;

    public WifiScanIntervalClickListener(DisplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getActivity());
        final EditText input = new EditText(fragment.getActivity());
        input.setGravity(Gravity.CENTER);
        // The shell's getprop output is the starting text the user edits.
        input.setText(fragment.shell.runShellCommand("getprop wifi.supplicant_scan_interval", false, true));
        // This only brings up a numeric keyboard; the text is checked for nothing but blankness
        // below.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        alert.setView(input);
        alert.setPositiveButton(fragment.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The trimmed text is tested, so input of only spaces counts as blank and skips
                // every step except countClick.
                if (!input.getText().toString().trim().equals("")) {
                    // Permission is granted through root only when this check fails, and always
                    // before any setting is written.
                    if (!fragment.rootAccess.hasSecureSettingsPermission(fragment.getActivity()))
                        fragment.rootAccess.grantPermissions(true,
                                new String[]{"android.permission.WRITE_SECURE_SETTINGS"});

                    // The script, property, log line, label and snackbar all use the trimmed text.
                    fragment.runScripts(null, new Object[][]{
                            {false, "wifi_supplicant_scan_interval", input.getText().toString().trim()},
                    });
                    fragment.shell.setSystemProperty("wifi.supplicant_scan_interval", input.getText().toString().trim());
                    fragment.shell.writeTextFileAsRoot(PathConstants.mainLogFile, fragment.shell.logPrefix + " WiFi supplicant scan interval "
                            + input.getText().toString().trim(), true, true, false);
                    fragment.wifiSupplicantScanIntervalEdit.setText(input.getText().toString().trim());

                    if (fragment.appPreferences.getBoolean("show_toast", true)) {
                        Snackbar.make(view, fragment.getString(R.string.wifi_supplicant_scan_interval_set, input.getText().toString().trim()), Snackbar.LENGTH_SHORT).show();
                    }
                }
                // Runs on OK whether or not input was given, but never on Cancel.
                fragment.countClick();
            }
        });
        alert.setNegativeButton(fragment.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        alert.show();
    }
}
