package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

/**
 * Shows the mpdecision title and explanation string in an info dialog when the view is tapped.
 */
public class MpdecisionInfoClickListener implements View.OnClickListener {
    public final CpuTunerFragment host;

    public MpdecisionInfoClickListener(CpuTunerFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {

        DialogUtils.showInfoDialog(host.getActivity(), R.string.mpdecision, R.string.mpdecision_explanation);

    }
}
