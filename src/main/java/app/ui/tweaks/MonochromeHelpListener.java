package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import d.b.b.a.d.n.d_2;

public class MonochromeHelpListener implements View.OnClickListener {
    public final BoostNowFragment fragment;

    public MonochromeHelpListener(BoostNowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Help for the monochrome option: passes its title and explanation string ids to d_2.a.
        d_2.a(fragment.getActivity(), R.string.monochrome, R.string.monochrome_explanation);
    }
}
