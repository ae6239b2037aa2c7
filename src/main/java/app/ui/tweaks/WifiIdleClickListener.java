/*
 * Lets the user edit the Wi-Fi idle time in milliseconds through a dialog with a centered numeric
 * field. On API 17 and later, the field starts with the value read through fragment.shell. OK
 * writes the trimmed number back through the shell after making sure WRITE_SECURE_SETTINGS is
 * held. It then copies the number into wifiIdleMsEdit and may show a confirmation.
 */
package app.ui.tweaks;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

public class WifiIdleClickListener implements View.OnClickListener {
    public final DisplayFragment fragment;

    public WifiIdleClickListener(DisplayFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(final View v) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.getActivity());
        final EditText input = new EditText(fragment.getActivity());
        input.setGravity(Gravity.CENTER);
        // Below API 17 the field starts empty, and OK still updates wifiIdleMsEdit, but no value
        // is read or written through the shell.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            input.setText(String.valueOf(fragment.shell.getWifiIdleMs(fragment.getActivity())));
        }
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialogBuilder.setView(input);
        dialogBuilder.setPositiveButton(fragment.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Blank or all-space input applies nothing, but countClick still runs below.
                if (!input.getText().toString().trim().equals("")) {
                    // The permission is requested through rootAccess only when
                    // hasSecureSettingsPermission reports it missing, and always before the write
                    // below.
                    if (!fragment.rootAccess.hasSecureSettingsPermission(fragment.getActivity())) fragment.rootAccess.grantPermissions(true, new String[]{Manifest.permission.WRITE_SECURE_SETTINGS});
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // Long.parseLong throws NumberFormatException for trimmed text that does
                        // not fit a long, such as a value past Long.MAX_VALUE.
                        fragment.shell.setWifiIdleMs(fragment.getActivity(), Long.parseLong(input.getText().toString().trim()));
                    }
                    fragment.wifiIdleMsEdit.setText(input.getText().toString().trim());
                    if (fragment.appPreferences.getBoolean("show_toast", true)) {
                        Snackbar.make(v, fragment.getString(R.string.wifi_idle_ms_set, input.getText()
                                .toString().trim()), Snackbar.LENGTH_SHORT).show();
                    }
                }
                // Only OK reaches this count; Cancel closes the dialog without counting.
                fragment.countClick();
            }
        });
        dialogBuilder.setNegativeButton(fragment.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        dialogBuilder.show();
    }
}
