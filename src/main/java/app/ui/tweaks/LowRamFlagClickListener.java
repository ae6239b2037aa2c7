/*
 * Shows the low RAM flag explanation dialog, with its title and text taken from string resources,
 * when its help button on the foreground apps screen is clicked.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class LowRamFlagClickListener implements View.OnClickListener {
	public final ForegroundAppsFragment fragment;

	public LowRamFlagClickListener(ForegroundAppsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		DialogUtils.showExplanation(fragment.getActivity(), R.string.low_ram_flag,
				R.string.low_ram_flag_explanation);
	}
}
