/*
 * Opens the shared explanation dialog for the aggressive doze setting when its info button is
 * tapped, using the battery fragment's activity as the dialog host.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class AggressiveDozeInfoListener implements View.OnClickListener {
    public final BatteryFragment fragment;

    public AggressiveDozeInfoListener(BatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(), R.string.aggressive_doze, R.string.aggressive_doze_explanation);
    }
}
