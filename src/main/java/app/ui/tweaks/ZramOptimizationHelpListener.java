/*
 * Opens the zram optimization explanation dialog when its help view is clicked, using the activity
 * of the foreground apps screen it was constructed with.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class ZramOptimizationHelpListener implements View.OnClickListener {

    public final ForegroundAppsFragment fragment;

    public ZramOptimizationHelpListener(ForegroundAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(), R.string.zram_optimization, R.string.zram_optimization_explanation);
    }
}
