/*
 * Click handler that opens the shared explanation dialog with the SD tweak title and its text,
 * using the host fragment's activity as context.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class SdTweakInfoClickListener implements View.OnClickListener {
    public final IoBlocksFragment host;

    public SdTweakInfoClickListener(IoBlocksFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {

        DialogUtils.showExplanation(host.getActivity(), R.string.sd_tweak, R.string.sd_tweak_explanation);

    }
}
