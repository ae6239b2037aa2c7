package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class CpuOptimizerHelpListener implements View.OnClickListener {
    public final GovernorTunerFragment fragment;

    public CpuOptimizerHelpListener(GovernorTunerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Help for the CPU optimizer option: passes its title and explanation string ids to DialogUtils.showExplanation.
        DialogUtils.showExplanation(fragment.getActivity(), R.string.cpu_optimizer, R.string.cpu_optimizer_explanation);
    }
}
