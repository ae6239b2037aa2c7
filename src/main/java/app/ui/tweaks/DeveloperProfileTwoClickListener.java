/*
 * Opens the second developer profile page, a fixed forum address, through DialogUtils.openUrl when
 * its entry on the about screen is clicked.
 */
package app.ui.tweaks;

import android.view.View;

import app.helper.DialogUtils;

public class DeveloperProfileTwoClickListener implements View.OnClickListener {
	public final AboutFragment fragment;
	
	public DeveloperProfileTwoClickListener(AboutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		DialogUtils.openUrl(fragment.getActivity(), "https://forum.example/member.php?u=100002");
	}
}
