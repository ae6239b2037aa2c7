/*
 * Opens the partition remount explanation dialog on click, using DialogUtils.showExplanation with
 * the host activity and the title and explanation string resources.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class PartitionRemountListener implements View.OnClickListener {

    public final IoBlocksFragment fragment;

    public PartitionRemountListener(IoBlocksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DialogUtils.showExplanation(fragment.getActivity(), R.string.partition_remount, R.string.partition_remount_explanation);
    }
}
