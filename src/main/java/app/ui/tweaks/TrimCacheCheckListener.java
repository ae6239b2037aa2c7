/*
 * Saves the cache box's state under "trim_cache" on each click; the fstrim run reads this key to
 * decide whether to trim /cache.
 */
package app.ui.tweaks;

import android.view.View;

public class TrimCacheCheckListener implements View.OnClickListener {
	public final FstrimFragment fragment;
	
	public TrimCacheCheckListener(FstrimFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.prefs.edit().putBoolean("trim_cache", fragment.trimCacheBox.isChecked()).apply();
	}
}
