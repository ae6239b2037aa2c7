/*
 * Shows the explanation dialog for the FStrim scheduler when its help view is clicked, hosted by
 * the activity of the FStrim screen it holds.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class FstrimSchedulerHelpListener implements View.OnClickListener {

    public final FstrimFragment fragment;

    public FstrimSchedulerHelpListener(FstrimFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(), R.string.fstrim_scheduler, R.string.fstrim_scheduler_explanation);
    }
}
