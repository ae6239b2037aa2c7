/*
 * Opens the explanation dialog for the swappiness tendency setting whenever its help view is
 * clicked, hosted by the foreground apps screen's activity.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class SwappinessHelpListener implements View.OnClickListener {

    public final ForegroundAppsFragment fragment;

    public SwappinessHelpListener(ForegroundAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(), R.string.swappiness_tendency, R.string.swappiness_tendency_explanation);
    }
}
