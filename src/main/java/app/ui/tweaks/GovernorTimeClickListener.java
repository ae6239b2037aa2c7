package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.dialog.DialogUtils;

/**
 * Shows the explanation for the governor tuner time option.
 */
public class GovernorTimeClickListener implements View.OnClickListener {
    public final CpuTunerFragment fragment;

    public GovernorTimeClickListener(CpuTunerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanationDialog(
                fragment.getActivity(),
                R.string.governor_tuner_time,
                R.string.governor_tuner_time_explanation
        );
    }
}
