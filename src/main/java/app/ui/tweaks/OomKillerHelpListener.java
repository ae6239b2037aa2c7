/*
 * Opens the OOM killer explanation dialog whenever its help view is clicked, hosted by the
 * activity of the foreground apps screen it holds.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class OomKillerHelpListener implements View.OnClickListener {

    public final ForegroundAppsFragment fragment;

    public OomKillerHelpListener(ForegroundAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(), R.string.oom_killer, R.string.oom_killer_explanation);
    }
}
