/*
 * Click handler that opens the explanation dialog for the I/O blocks optimization option, using
 * the I/O blocks screen's activity.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class IoBlocksClickListener implements View.OnClickListener {
    /**
     * Kept so the dialog can use the fragment's current activity.
     */
    public final IoBlocksFragment fragment;

    public IoBlocksClickListener(IoBlocksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(
                fragment.getActivity(),
                R.string.io_blocks_optimization,
                R.string.io_blocks_optimization_explanation
        );
    }
}
