package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import d.b.b.a.d.n.d_2;

public class CpuOptimizerHelpListener implements View.OnClickListener {
    public final CpuTunerFragment fragment;

    public CpuOptimizerHelpListener(CpuTunerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Help for the CPU optimizer option: passes its title and explanation string ids to d_2.a.
        d_2.a(fragment.getActivity(), R.string.cpu_optimizer, R.string.cpu_optimizer_explanation);
    }
}
