/*
 * Opens the explanation dialog for the transition animation scale setting when its help view is
 * clicked, using the main tweaks screen's activity as host.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class TransitionAnimationScaleHelpListener implements View.OnClickListener {

    public final MainTweaksFragment fragment;

    public TransitionAnimationScaleHelpListener(MainTweaksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(), R.string.transition_animation_scale, R.string.transition_animation_scale_explanation);
    }
}
