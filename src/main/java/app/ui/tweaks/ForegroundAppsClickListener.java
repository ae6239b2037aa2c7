/*
 * Shows the foreground apps explanation, through DialogUtils.showExplanation and the fragment's
 * activity, when the attached view is clicked.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class ForegroundAppsClickListener implements View.OnClickListener {

    public final ForegroundAppsFragment fragment;

    public ForegroundAppsClickListener(ForegroundAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(
                fragment.getActivity(),
                R.string.foreground_apps,
                R.string.foreground_app_explanation);
    }
}
