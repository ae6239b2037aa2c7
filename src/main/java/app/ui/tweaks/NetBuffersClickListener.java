/*
 * Shows the net buffers explanation dialog, with its title and text taken from string resources,
 * when its help button on the display screen is clicked.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class NetBuffersClickListener implements View.OnClickListener {
	public final DisplayFragment fragment;
	
	public NetBuffersClickListener(DisplayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		DialogUtils.showExplanation(fragment.getActivity(), R.string.net_buffers,
				R.string.net_buffers_explanation);
	}
}
