/*
 * Shows the explanation dialog for disabling multitasking limitations, with its title and text
 * taken from string resources, when its help button on the foreground apps screen is clicked.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class DisableMultitaskingClickListener implements View.OnClickListener {
	public final ForegroundAppsFragment fragment;

	public DisableMultitaskingClickListener(ForegroundAppsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		DialogUtils.showExplanation(fragment.getActivity(), R.string.disable_multitasking_limitations,
				R.string.disable_multitasking_limitations_explanation);
	}
}
