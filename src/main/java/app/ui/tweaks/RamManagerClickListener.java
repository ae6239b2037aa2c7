package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.dialog.DialogUtils;

/**
 * Shows the explanation for the RAM manager.
 */
public class RamManagerClickListener implements View.OnClickListener {
    public final RamManagerFragment fragment;

    public RamManagerClickListener(RamManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanationDialog(
                fragment.getActivity(),
                R.string.ram_manager,
                R.string.ram_manager_explanation
        );
    }
}
