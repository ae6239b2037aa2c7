/*
 * Saves the data box's state under "trim_data" on each click; the fstrim run reads this key to
 * decide whether to trim /data.
 */
package app.ui.tweaks;

import android.view.View;

public class TrimDataCheckListener implements View.OnClickListener {
	public final FstrimFragment fragment;
	
	public TrimDataCheckListener(FstrimFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.prefs.edit().putBoolean("trim_data", fragment.trimDataBox.isChecked()).apply();
	}
}
