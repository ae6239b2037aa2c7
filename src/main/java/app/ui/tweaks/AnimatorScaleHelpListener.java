package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

public class AnimatorScaleHelpListener implements View.OnClickListener {
    public final BoostNowFragment fragment;

    public AnimatorScaleHelpListener(BoostNowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Passes the host activity with the animator scale title and explanation string ids.
        // getActivity() is null when detached.
        d.b.b.a.d.n.d_2.a(this.fragment.getActivity(), R.string.animator_duration_scale, R.string.animator_duration_scale_explanation);
    }
}
