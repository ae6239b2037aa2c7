/*
 * Opens the heap optimization explanation dialog whenever its help view is clicked, using the
 * activity of the foreground apps screen it was created with.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class HeapOptimizationHelpListener implements View.OnClickListener {

    public final ForegroundAppsFragment fragment;

    public HeapOptimizationHelpListener(ForegroundAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(), R.string.heap_optimization, R.string.heap_optimization_explanation);
    }
}
