package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

/**
 * Info button for secondary servers: passes the activity and the title and explanation strings to
 * DialogUtils.showExplanation.
 */
public class SecondaryServersInfoListener implements View.OnClickListener {

    private final ForegroundAppsFragment fragment;

    public SecondaryServersInfoListener(ForegroundAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(),
                R.string.secondary_servers, R.string.secondary_server_explanation);
    }
}
