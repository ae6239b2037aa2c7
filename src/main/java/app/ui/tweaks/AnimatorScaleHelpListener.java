/*
 * Click handler for the main tweaks screen that opens an explanation dialog for the animator
 * duration scale setting.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

public class AnimatorScaleHelpListener implements View.OnClickListener {
    public final MainTweaksFragment fragment;

    public AnimatorScaleHelpListener(MainTweaksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Uses the fragment's current activity as the dialog's context.
        app.helper.DialogUtils.showExplanation(this.fragment.getActivity(), R.string.animator_duration_scale, R.string.animator_duration_scale_explanation);
    }
}
