package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.util.dialog.DialogUtils;

public class DisableDebuggingClickListener implements View.OnClickListener {
	public final BoostNowFragment fragment;
	
	public DisableDebuggingClickListener(BoostNowFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// Only shows the disable_debugging title and explanation in a dialog; nothing is applied.
		DialogUtils.showExplanation(fragment.getActivity(), R.string.disable_debugging,
				R.string.disable_debugging_explanation);
	}
}
