/*
 * Click handler that opens the shared explanation dialog with the scheduler tuner title and text,
 * using the host fragment's activity as context.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class SchedulerTunerInfoClickListener implements View.OnClickListener {
    public final IoBlocksFragment host;

    public SchedulerTunerInfoClickListener(IoBlocksFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {

        DialogUtils.showExplanation(host.getActivity(), R.string.scheduler_tuner, R.string.scheduler_tuner_explanation);

    }
}
