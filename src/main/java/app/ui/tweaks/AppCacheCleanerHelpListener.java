/*
 * Shows the explanation dialog for the app cache cleaner when its help view is clicked, with the
 * cleaner screen's activity as the dialog's host.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class AppCacheCleanerHelpListener implements View.OnClickListener {

    public final CleanerFragment fragment;

    public AppCacheCleanerHelpListener(CleanerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(), R.string.app_cache_cleaner, R.string.app_cache_cleaner_explanation);
    }
}
