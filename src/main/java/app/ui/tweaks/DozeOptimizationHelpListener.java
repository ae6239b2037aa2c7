package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import d.b.b.a.d.n.d_2;

public class DozeOptimizationHelpListener implements View.OnClickListener {
    public final BatterySaverFragment fragment;

    public DozeOptimizationHelpListener(BatterySaverFragment  fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Help for the doze optimization option: passes its title and explanation string ids to
        // d_2.a.
        d_2.a(fragment.getActivity(), R.string.doze_optimization, R.string.doze_optimization_explanation);
    }
}
