/*
 * Opens a dialog for editing the kept-networks setting through the host display fragment. On click
 * it builds a dialog with a numeric text field that holds the current value. Confirming with
 * non-blank text requests WRITE_SECURE_SETTINGS if needed, stores the trimmed text through the
 * host's shell, copies it into the host's edit field and calls countClick. Blank input or cancel
 * leaves everything unchanged.
 */
package app.ui.tweaks;

import android.Manifest;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ralrario.lspeedandroid.R;

public class OptionValueDialogListener implements View.OnClickListener {
    public final DisplayFragment host;

    public OptionValueDialogListener(DisplayFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // We need to create input edittext
        final AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());
        final EditText input = new EditText(host.getActivity());
        input.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // The field starts with the current value, so confirming without edits writes that same
        // value back and still counts a click.
        input.setText(host.shell.getWifiKeptNetworks(host.getActivity()));
        // A number input type keeps the soft keyboard to digits.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL);
        builder.setView(input);
        // On confirm, save the entered value if it is not empty
        builder.setPositiveButton(host.getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Text of only spaces, such as "   ", trims to "" and skips the whole block. That
                // means no permission request, no write, no field update and no countClick.
                if (!input.getText().toString().trim().equals("")) {
                    if (!host.rootAccess.hasSecureSettingsPermission(host.getActivity())) {
                        host.rootAccess.grantPermissions(true, new String[]{Manifest.permission.WRITE_SECURE_SETTINGS});
                    }
                    // The setting and the host's edit field get identical trimmed text, so " 3 "
                    // is saved and shown as "3". countClick comes last.
                    host.shell.setWifiKeptNetworks(host.getActivity(), input.getText().toString().trim());
                    host.wifiNumOpenNetworksEdit.setText(input.getText().toString().trim());
                    host.countClick();
                }
            }
        });
        builder.setNegativeButton(host.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; the setting and the host field stay as they were.
                dialog.cancel();
            }
        });
        // Lets show dialog
        builder.show();
    }
}
