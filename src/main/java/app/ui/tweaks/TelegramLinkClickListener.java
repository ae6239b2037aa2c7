/*
 * Click handler that opens one fixed web address through the shared openUrl helper, using the host
 * fragment's activity as context.
 */
package app.ui.tweaks;

import android.view.View;

import app.helper.DialogUtils;

public class TelegramLinkClickListener implements View.OnClickListener {
    public final AboutFragment host;

    public TelegramLinkClickListener(AboutFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.openUrl(host.getActivity(), "https://t.me/example_group");
    }
}
