/*
 * Lets the user edit the fragment's contentProviderInput value in a number-only dialog prefilled
 * with that field's trimmed text. A non-blank OK copies the trimmed entry back into the field, and
 * only then calls ForegroundAppsFragment.saveMinfree with the fragment. Cancel only closes the
 * dialog, with no save and no countClick.
 */
package app.ui.tweaks;

import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.ralrario.lspeedandroid.R;

public class SecondValueEditListener implements View.OnClickListener {
    public final ForegroundAppsFragment fragment;

    public SecondValueEditListener(ForegroundAppsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(fragment.getActivity());
        EditText mInput = new EditText(fragment.getActivity());
        mInput.setGravity(Gravity.CENTER);
        // Because the dialog is prefilled with the current field text, pressing OK without edits
        // writes the same value back and saves again.
        mInput.setText(fragment.contentProviderInput.getText().toString().trim());
        mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setView(mInput);

        dialog.setPositiveButton(fragment.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only non-blank input updates the field and saves the minfree values. countClick
                // runs on every OK, so confirming an empty entry still refreshes.
                if (!mInput.getText().toString().trim().equals("")) {
                    fragment.contentProviderInput.setText(mInput.getText().toString().trim());
                    ForegroundAppsFragment.saveMinfree(fragment);
                }
                fragment.countClick();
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
