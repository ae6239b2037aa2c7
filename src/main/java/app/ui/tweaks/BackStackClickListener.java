/*
 * Handles a back button on the battery screen by popping the top entry off the hosting activity's
 * fragment back stack.
 */
package app.ui.tweaks;

import android.view.View;

public class BackStackClickListener implements View.OnClickListener {
	public final OptimizeBatteryFragment fragment;
	
	public BackStackClickListener(OptimizeBatteryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.getActivity().getSupportFragmentManager().popBackStack();
	}
}
