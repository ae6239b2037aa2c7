/*
 * Opens the explanation dialog for the window animation scale setting when its help view is
 * clicked, using the main tweaks screen's activity as host.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class WindowAnimationScaleHelpListener implements View.OnClickListener {

    public final MainTweaksFragment fragment;

    public WindowAnimationScaleHelpListener(MainTweaksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(), R.string.window_animation_scale, R.string.window_animation_scale_explanation);
    }
}
