package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import d.b.b.a.d.n.d_2;

public class ImproveBatteryHelpListener implements View.OnClickListener {
    public final BatterySaverFragment fragment;

    public ImproveBatteryHelpListener(BatterySaverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Help for the improve battery option: passes its title and explanation string ids to
        // d_2.a.
        d_2.a(fragment.getActivity(), R.string.improve_battery, R.string.improve_battery_explanation);
    }
}
