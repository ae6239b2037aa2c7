/*
 * Saves the persist box's state under "trim_persist" on each click; the fstrim run reads this key
 * to decide whether to trim /persist.
 */
package app.ui.tweaks;

import android.view.View;

public class TrimPersistCheckListener implements View.OnClickListener {
	public final FstrimFragment fragment;
	
	public TrimPersistCheckListener(FstrimFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.prefs.edit().putBoolean("trim_persist", fragment.trimPersistBox.isChecked()).apply();
	}
}
