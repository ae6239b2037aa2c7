/*
 * Click handler for the cleaner screen that opens an explanation dialog for the junk files
 * cleaner.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

public class JunkCleanerHelpListener implements View.OnClickListener {
    public final CleanerFragment fragment;

    public JunkCleanerHelpListener(CleanerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The dialog uses the fragment's current activity as its context.
        app.helper.DialogUtils.showExplanation(this.fragment.getActivity(), R.string.junk_files_cleaner, R.string.junk_cleaner_explanation);
    }
}
