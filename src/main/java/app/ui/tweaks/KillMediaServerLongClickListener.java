/*
 * Shows the kill-media-server explanation dialog on a long press and returns false, so the long
 * press is not marked as consumed and the view's other handling can still run.
 */
package app.ui.tweaks;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class KillMediaServerLongClickListener implements View.OnLongClickListener {
	public final MainTweaksFragment fragment;
	
	public KillMediaServerLongClickListener(MainTweaksFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(View view) {
		DialogUtils.showExplanation(fragment.getActivity(), R.string.kill_media_server,
				R.string.kill_media_server_explanation);
		return false;
	}
}
