/*
 * Opens the visible apps explanation dialog on click through DialogUtils.showExplanation, using
 * the host fragment's activity and two string resources.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

public class VisibleAppsExplanationListener implements View.OnClickListener {
    public final ForegroundAppsFragment fragment;

    public VisibleAppsExplanationListener(ForegroundAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        app.helper.DialogUtils.showExplanation(fragment.getActivity(), R.string.visible_apps, R.string.visible_app_explanation);
    }
}
