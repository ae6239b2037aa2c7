package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.dialog.DialogUtils;

/**
 * Opens the info dialog for the aggressive doze option on the battery saver screen.
 */
public class AggressiveDozeInfoListener implements View.OnClickListener {
    public final BatterySaverFragment fragment;

    public AggressiveDozeInfoListener(BatterySaverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showInfoDialog(fragment.getActivity(), R.string.aggressive_doze, R.string.aggressive_doze_explanation);
    }
}
