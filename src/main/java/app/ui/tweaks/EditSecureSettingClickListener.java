/*
 * Lets the user change the Wi-Fi DHCP retry limit through a numeric dialog prefilled from
 * fragment.shell.getWifiMaxDhcpRetries. On OK with non-blank text, it first makes sure
 * WRITE_SECURE_SETTINGS is held and then writes the trimmed value through setWifiMaxDhcpRetries.
 * The same text is then shown in wifiMaxDhcpRetryCountEdit, and countClick refreshes the fragment.
 * Blank input skips the refresh too.
 */
package app.ui.tweaks;

import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ralrario.lspeedandroid.R;

public class EditSecureSettingClickListener implements View.OnClickListener {

    private final DisplayFragment fragment;

    public EditSecureSettingClickListener(DisplayFragment fragment) {
        this.fragment = fragment;
    }

        @Override
        public void onClick(View v) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            final EditText input = new EditText(fragment.getActivity());
            input.setGravity(Gravity.CENTER);
            // The dialog opens with the value the shell reads now, not the text in
            // wifiMaxDhcpRetryCountEdit.
            input.setText(fragment.shell.getWifiMaxDhcpRetries(fragment.getActivity()));
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            builder.setView(input);
            builder.setPositiveButton(fragment.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (!input.getText().toString().trim().equals("")) {

                                // Grant WRITE_SECURE_SETTINGS if it is missing
                                if (!fragment.rootAccess.hasSecureSettingsPermission(fragment.getActivity())) {
                                    // The grant, made through rootAccess, comes before the write
                                    // because writing secure settings requires this permission.
                                    fragment.rootAccess.grantPermissions(true,
                                            new String[]{"android.permission.WRITE_SECURE_SETTINGS"});
                                }

                                fragment.shell.setWifiMaxDhcpRetries(fragment.getActivity(), input.getText().toString().trim());
                                // The field takes the typed text rather than reading the setting
                                // back.
                                fragment.wifiMaxDhcpRetryCountEdit
                                        .setText(input.getText().toString().trim());
                                fragment.countClick();
                            }
                        }
                    });
            builder.setNegativeButton(fragment.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel changes neither the setting nor the field.
                            dialog.cancel();
                        }
                    });
            builder.show();
        }
}
