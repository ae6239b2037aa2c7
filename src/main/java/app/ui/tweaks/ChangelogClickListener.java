/*
 * Click handler that opens a dialog showing the changelog title and list, using the about screen's
 * activity.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class ChangelogClickListener implements View.OnClickListener {
    /**
     * Kept so the dialog can be built with the fragment's activity at click time.
     */
    public final AboutFragment fragment;

    public ChangelogClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(
                fragment.getActivity(),
                R.string.changelog,
                R.string.changelog_list
        );
    }
}
