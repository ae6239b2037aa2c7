/*
 * Shows the net speed explanation dialog, with its title and text taken from string resources,
 * when its help button on the display screen is clicked.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class NetSpeedClickListener implements View.OnClickListener {
	public final DisplayFragment fragment;
	
	public NetSpeedClickListener(DisplayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		DialogUtils.showExplanation(fragment.getActivity(), R.string.net_speed,
				R.string.net_speed_explanation);
	}
}
