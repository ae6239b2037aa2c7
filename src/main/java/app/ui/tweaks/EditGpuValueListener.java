/*
 * Opens a numeric input dialog prefilled with the current mobile data transition timeout, read
 * through the fragment's shell helper. Confirming a non-blank value asks for WRITE_SECURE_SETTINGS
 * if it is missing, writes the trimmed value, shows it in the fragment's
 * wifiMobileDataTransitionEdit field and calls countClick.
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

public class EditGpuValueListener implements View.OnClickListener {
    public final DisplayFragment fragment;

    public EditGpuValueListener(DisplayFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.getActivity());
        EditText input = new EditText(fragment.getActivity());
        input.setGravity(Gravity.CENTER);
        input.setText(fragment.shell.getMobileDataTransitionTimeout(fragment.getActivity()));
        // Number input brings up a digit keyboard, though the prefilled text is whatever the shell
        // read returned.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setView(input);

        dialog.setPositiveButton(fragment.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String inputText = input.getText().toString().trim();
                // A blank or whitespace-only entry closes the dialog with no write, no field
                // update and no countClick.
                if (!inputText.equals("")) {
                    if (!fragment.rootAccess.hasSecureSettingsPermission(fragment.getActivity())) {
                        // The write below runs right after this request without checking its
                        // outcome.
                        fragment.rootAccess.grantPermissions(true, new String[]{
                                Manifest.permission.WRITE_SECURE_SETTINGS});
                    }
                    fragment.shell.setWifiMobileDataTransitionTimeout(fragment.getActivity(), input.getText().toString().trim());
                    fragment.wifiMobileDataTransitionEdit.setText(input.getText().toString().trim());
                    fragment.countClick();
                }
            }
        });

        dialog.setNegativeButton(fragment.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dialog.show();
    }
}
