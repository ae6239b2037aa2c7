/*
 * Opens the fsync explanation dialog, using the main tweaks screen's activity as host, whenever
 * the help view it is attached to is clicked.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class FsyncHelpListener implements View.OnClickListener {

    public final MainTweaksFragment fragment;

    public FsyncHelpListener(MainTweaksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(), R.string.fsync, R.string.fsync_explanation);
    }
}
