package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class GpuOptimizerHelpListener implements View.OnClickListener {
    public final GpuTunerFragment fragment;

    public GpuOptimizerHelpListener(GpuTunerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Help for the GPU optimizer option: passes its title and explanation string ids to DialogUtils.showExplanation.
        DialogUtils.showExplanation(fragment.getActivity(), R.string.gpu_optimizer, R.string.gpu_optimizer_explanation);
    }
}
