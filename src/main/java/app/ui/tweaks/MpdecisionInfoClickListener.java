/*
 * Click handler that opens the shared explanation dialog with the mpdecision title and its
 * explanation text, using the host fragment's activity as context.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class MpdecisionInfoClickListener implements View.OnClickListener {
    public final GovernorTunerFragment host;

    public MpdecisionInfoClickListener(GovernorTunerFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {

        DialogUtils.showExplanation(host.getActivity(), R.string.mpdecision, R.string.mpdecision_explanation);

    }
}
