package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class DozeOptimizationHelpListener implements View.OnClickListener {
    public final BatteryFragment fragment;

    public DozeOptimizationHelpListener(BatteryFragment  fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Help for the doze optimization option: passes its title and explanation string ids to
        // DialogUtils.showExplanation.
        DialogUtils.showExplanation(fragment.getActivity(), R.string.doze_optimization, R.string.doze_optimization_explanation);
    }
}
