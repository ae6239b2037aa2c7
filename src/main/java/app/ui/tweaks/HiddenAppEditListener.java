/*
 * On click, opens a dialog with a centered numeric field prefilled from the fragment's
 * hiddenAppInput. Confirming with non-blank text copies the trimmed value back and calls
 * ForegroundAppsFragment.saveMinfree to store it.
 */
package app.ui.tweaks;

import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ralrario.lspeedandroid.R;

/**
 * Edits the hidden app value in a dialog prefilled with the current trimmed text, then saves it.
 */
public class HiddenAppEditListener implements View.OnClickListener {
    public final ForegroundAppsFragment fragment;

    public HiddenAppEditListener(ForegroundAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getActivity());
        final EditText input = new EditText(fragment.getActivity());
        input.setGravity(Gravity.CENTER);
        input.setText(fragment.hiddenAppInput.getText().toString().trim());
        // Brings up a numeric keyboard for the value.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        alert.setView(input);
        alert.setPositiveButton(fragment.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Blank input leaves the value and the saved state unchanged, but the click is
                // still counted below, which may show the interstitial.
                if (!input.getText().toString().trim().equals("")) {
                    fragment.hiddenAppInput.setText(input.getText().toString().trim());
                    ForegroundAppsFragment.saveMinfree(fragment);
                }
                fragment.countClick();
            }
        });
        alert.setNegativeButton(fragment.getString(R.string.cancel), null);
        alert.show();
    }
}
