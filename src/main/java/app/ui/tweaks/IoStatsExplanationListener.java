/*
 * Opens the I/O stats explanation dialog on click, passing DialogUtils.showExplanation the host
 * activity plus the title and explanation string resources.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class IoStatsExplanationListener implements View.OnClickListener {

    public final IoBlocksFragment fragment;

    public IoStatsExplanationListener(IoBlocksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DialogUtils.showExplanation(fragment.getActivity(), R.string.io_stats, R.string.io_stats_explanation);
    }
}
