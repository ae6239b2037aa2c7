package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

/**
 * Shows the SD tweak title and its explanation string in an info dialog on tap.
 */
public class SdTweakInfoClickListener implements View.OnClickListener {
    public final IoTweaksFragment host;

    public SdTweakInfoClickListener(IoTweaksFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {

        DialogUtils.showInfoDialog(host.getActivity(), R.string.sd_tweak, R.string.sd_tweak_explanation);

    }
}
