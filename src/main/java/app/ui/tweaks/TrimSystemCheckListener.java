/*
 * Saves the system box's state under "trim_system" on each click; the fstrim run reads this key to
 * decide whether to trim /system.
 */
package app.ui.tweaks;

import android.view.View;

public class TrimSystemCheckListener implements View.OnClickListener {
	public final FstrimFragment fragment;
	
	public TrimSystemCheckListener(FstrimFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.prefs.edit().putBoolean("trim_system", fragment.trimSystemBox.isChecked()).apply();
	}
}
