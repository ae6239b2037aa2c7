/*
 * Click handler that opens the shared explanation dialog with the mcps title and text, using the
 * host fragment's activity as the dialog context.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class McpsInfoClickListener implements View.OnClickListener {
    public final GovernorTunerFragment host;

    public McpsInfoClickListener(GovernorTunerFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {

        DialogUtils.showExplanation(host.getActivity(), R.string.mcps, R.string.mcps_explanation);

    }
}
