/*
 * Opens a dialog with a centred numeric field prefilled from the fragment's foreground app input.
 * On OK, a non-blank value is copied back into that input and saved through
 * ForegroundAppsFragment.saveMinfree.
 */
package app.ui.tweaks;

import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ralrario.lspeedandroid.R;

public class BackupRenameListener implements View.OnClickListener {
    public final ForegroundAppsFragment fragment;

    public BackupRenameListener(ForegroundAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getActivity());
        final EditText input = new EditText(fragment.getActivity());
        input.setGravity(Gravity.CENTER);
        // Trimmed so leading or trailing spaces in the current input do not reach the dialog
        // field.
        input.setText(fragment.foregroundAppInput.getText().toString().trim());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        alert.setView(input);
        alert.setPositiveButton(fragment.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Blank input saves nothing, but countClick still runs after any OK.
                if (!input.getText().toString().trim().equals("")) {
                    fragment.foregroundAppInput.setText(input.getText().toString().trim());
                    // Called only after the input holds the new value, and only for non-blank
                    // entries.
                    ForegroundAppsFragment.saveMinfree(fragment);
                }
                fragment.countClick();
            }
        });

        alert.setNegativeButton(fragment.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancel closes the dialog without touching the input or calling countClick.
                dialog.cancel();
            }
        });

        alert.show();
    }
}
