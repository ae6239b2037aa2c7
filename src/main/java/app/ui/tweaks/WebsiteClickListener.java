/*
 * Click handler that opens one fixed web address through the shared openUrl helper, using the host
 * fragment's activity as context.
 */
package app.ui.tweaks;

import android.view.View;

import app.helper.DialogUtils;

public class WebsiteClickListener implements View.OnClickListener {
    public final RecommendedFragment host;

    public WebsiteClickListener(RecommendedFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.openUrl(host.getActivity(), "https://site.example/");
    }
}
