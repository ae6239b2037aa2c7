package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

/**
 * Info button for hidden apps: passes the activity and the title and explanation strings to
 * DialogUtils.showExplanation.
 */
public class HiddenAppsInfoListener implements View.OnClickListener {

    private final ForegroundAppsFragment fragment;

    public HiddenAppsInfoListener(ForegroundAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(), R.string.hidden_apps,
                R.string.hidden_app_explanation);
    }
}
