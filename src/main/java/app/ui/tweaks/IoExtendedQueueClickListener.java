/*
 * Passes the IO extended queue title and explanation strings to DialogUtils.showExplanation, using
 * the blocks fragment's activity, when the view is clicked.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class IoExtendedQueueClickListener implements View.OnClickListener {
    public final IoBlocksFragment fragment;

    public IoExtendedQueueClickListener(IoBlocksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DialogUtils.showExplanation(
                fragment.getActivity(),
                R.string.io_extended_queue,
                R.string.io_extended_queue_explanation);

    }
}
