/*
 * Click handler on the governor tuner screen that opens the explanation dialog for the governor
 * tuner time setting.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class GovernorTimeClickListener implements View.OnClickListener {
    /**
     * Kept so the dialog can use the fragment's current activity.
     */
    public final GovernorTunerFragment fragment;

    public GovernorTimeClickListener(GovernorTunerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(
                fragment.getActivity(),
                R.string.governor_tuner_time,
                R.string.governor_tuner_time_explanation
        );
    }
}
