/*
 * Click handler for the developer card on the About screen; it opens a fixed web page through
 * DialogUtils.openUrl, which does nothing when no app can open it.
 */
package app.ui.tweaks;

import android.view.View;

import app.helper.DialogUtils;

/**
 * Opens the developer's forum member page through DialogUtils.openUrl.
 */
public class DeveloperCardClickListener implements View.OnClickListener {
	public final AboutFragment fragment;
	
	public DeveloperCardClickListener(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		DialogUtils.openUrl(fragment.getActivity(), "https://forum.example/member.php?u=100000");
	}
}
