/*
 * Opens a dialog explaining empty apps on click, using the ForegroundAppsFragment's activity as
 * the context. Nothing in the fragment changes.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

public class EmptyAppsInfoListener implements View.OnClickListener {

    private final ForegroundAppsFragment fragment;

    public EmptyAppsInfoListener(ForegroundAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        app.helper.DialogUtils.showExplanation(fragment.getActivity(),
                R.string.empty_apps,
                R.string.empty_app_explanation);
    }
}
