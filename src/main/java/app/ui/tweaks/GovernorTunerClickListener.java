/*
 * Click handler that shows the governor tuner title and explanation in a dialog. The fragment must
 * be attached when the click happens, because getActivity is passed straight to the dialog
 * builder.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

/**
 * Shows the governor tuner explanation dialog. The clicked view is not used.
 */
public class GovernorTunerClickListener implements View.OnClickListener {

    public final GovernorTunerFragment fragment;

    public GovernorTunerClickListener(GovernorTunerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DialogUtils.showExplanation(
                fragment.getActivity(),
                R.string.governor_tuner,
                R.string.governor_tuner_explanation);

    }
}
