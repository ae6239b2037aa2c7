/*
 * Asks the fragment to request storage permissions and at once shows a long snackbar with the
 * grant message, without waiting for the user's answer.
 */
package app.ui.tweaks;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

public class GrantPermissionClickListener implements View.OnClickListener {

    private final ProfilesFragment fragment;

    public GrantPermissionClickListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

        @Override
        public void onClick(View v) {
            fragment.requestStoragePermissions();
            Snackbar.make(fragment.getView(), fragment.getString(R.string.grant), Snackbar.LENGTH_LONG).show();
        }
}
