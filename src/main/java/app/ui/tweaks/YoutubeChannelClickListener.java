/*
 * Click handler that opens one fixed channel web address through the shared openUrl helper, using
 * the host recommended fragment's activity as context.
 */
package app.ui.tweaks;

import android.view.View;

import app.helper.DialogUtils;

public class YoutubeChannelClickListener implements View.OnClickListener {
    public final RecommendedFragment host;

    public YoutubeChannelClickListener(RecommendedFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.openUrl(host.getActivity(), "https://www.youtube.com/channel/example-channel");
    }
}
