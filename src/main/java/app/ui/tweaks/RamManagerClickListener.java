/*
 * Click handler on the foreground apps screen that opens the RAM manager explanation dialog.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class RamManagerClickListener implements View.OnClickListener {
    /**
     * Kept so the dialog can use the fragment's current activity.
     */
    public final ForegroundAppsFragment fragment;

    public RamManagerClickListener(ForegroundAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(
                fragment.getActivity(),
                R.string.ram_manager,
                R.string.ram_manager_explanation
        );
    }
}
