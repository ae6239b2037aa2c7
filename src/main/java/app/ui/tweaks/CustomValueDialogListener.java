package app.ui.tweaks;

import android.Manifest;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ralrario.lspeedandroid.R;

/**
 * Lets the user type a new value for the available Wi-Fi networks setting and writes it back
 * through the host's shell helper.
 */
public class CustomValueDialogListener implements View.OnClickListener {
    public final DisplayFragment host;

    public CustomValueDialogListener(DisplayFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // We need to create input edittext
        final AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());
        final EditText input = new EditText(host.getActivity());
        input.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // The field starts with the stored value, so confirming without edits writes that same
        // value back.
        input.setText(host.shell.getWifiRepeatDelay(host.getActivity()));
        // Only the keyboard is limited to digits. The value is read and stored as a string.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL);
        builder.setView(input);
        // On confirm, save the entered value if it is not empty
        builder.setPositiveButton(host.getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Trimming first means a blank entry such as "   " counts as empty and writes
                // nothing.
                if (!input.getText().toString().trim().equals("")) {
                    if (!host.rootAccess.hasSecureSettingsPermission(host.getActivity())) {
                        host.rootAccess.grantPermissions(true, new String[]{Manifest.permission.WRITE_SECURE_SETTINGS});
                    }
                    // The same trimmed text goes to the setting and to the host's edit field, so "
                    // 5 " is saved and shown as "5". countClick runs after both.
                    host.shell.setWifiRepeatDelay(host.getActivity(), input.getText().toString().trim());
                    host.wifiNetworksAvailableEdit.setText(input.getText().toString().trim());
                    host.countClick();
                }
            }
        });
        builder.setNegativeButton(host.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Lets show dialog
        builder.show();
    }
}
