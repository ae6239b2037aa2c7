/*
 * Shows the TCP tweaks explanation dialog, with its title and text taken from string resources,
 * when its help button on the display screen is clicked.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class NetTcpTweaksClickListener implements View.OnClickListener {
	public final DisplayFragment fragment;
	
	public NetTcpTweaksClickListener(DisplayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		DialogUtils.showExplanation(fragment.getActivity(), R.string.net_tcp_tweaks,
				R.string.net_tcp_tweaks_explanation);
	}
}
