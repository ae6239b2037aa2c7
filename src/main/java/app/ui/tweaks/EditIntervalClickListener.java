/*
 * Edits the number shown in the fragment's secondaryServerInput through a numeric dialog, then
 * saves it with ForegroundAppsFragment.saveMinfree. The dialog starts with the field's current
 * trimmed text. On OK the field is updated before saveMinfree is called with the fragment. Cancel
 * closes the dialog and leaves the field as it was.
 */
package app.ui.tweaks;

import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ralrario.lspeedandroid.R;

public class EditIntervalClickListener implements View.OnClickListener {

    private final ForegroundAppsFragment fragment;

    public EditIntervalClickListener(ForegroundAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        final AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getActivity());
        final EditText input = new EditText(fragment.getActivity());
        input.setGravity(Gravity.CENTER);
        input.setText(fragment.secondaryServerInput.getText().toString().trim());
        // TYPE_CLASS_NUMBER without the signed or decimal flags asks for a plain digit keyboard,
        // so entries are whole, non-negative numbers.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        alert.setView(input);
        alert.setPositiveButton(fragment.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Blank input saves nothing, but countClick still runs on OK.
                        if (!input.getText().toString().trim().equals("")) {
                            // The trimmed text is written back, so an entry of " 12 " is saved as
                            // "12".
                            fragment.secondaryServerInput.setText(input.getText().toString().trim());
                            ForegroundAppsFragment.saveMinfree(fragment);
                        }
                        fragment.countClick();
                    }
                });
        alert.setNegativeButton(fragment.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel skips countClick, unlike OK.
                        dialog.cancel();
                    }
                });
        alert.show();
    }
}
