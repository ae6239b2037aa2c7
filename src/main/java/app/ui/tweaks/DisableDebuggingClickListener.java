/*
 * Shows the disable-debugging explanation dialog, with its title and text taken from string
 * resources, when its help button on the main tweaks screen is clicked.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class DisableDebuggingClickListener implements View.OnClickListener {
	public final MainTweaksFragment fragment;
	
	public DisableDebuggingClickListener(MainTweaksFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		DialogUtils.showExplanation(fragment.getActivity(), R.string.disable_debugging,
				R.string.disable_debugging_explanation);
	}
}
