package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class ImproveBatteryHelpListener implements View.OnClickListener {
    public final BatteryFragment fragment;

    public ImproveBatteryHelpListener(BatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Help for the improve battery option: passes its title and explanation string ids to
        // DialogUtils.showExplanation.
        DialogUtils.showExplanation(fragment.getActivity(), R.string.improve_battery, R.string.improve_battery_explanation);
    }
}
