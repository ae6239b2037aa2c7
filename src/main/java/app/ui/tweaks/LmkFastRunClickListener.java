/*
 * Shows the LMK fast run explanation dialog, with its title and text taken from string resources,
 * when its help button on the foreground apps screen is clicked.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class LmkFastRunClickListener implements View.OnClickListener {
	public final ForegroundAppsFragment fragment;

	public LmkFastRunClickListener(ForegroundAppsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		DialogUtils.showExplanation(fragment.getActivity(), R.string.lmk_fast_run,
				R.string.lmk_fast_run_explanation);
	}
}
