/*
 * When clicked, hands a fixed forum thread address and the about screen's activity to the shared
 * URL opener helper.
 */
package app.ui.tweaks;

import android.view.View;

import app.helper.DialogUtils;

public class OpenAppForumListener implements View.OnClickListener {

    public final AboutFragment fragment;

    public OpenAppForumListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.openUrl(fragment.getActivity(), "https://forum.example/apps/tweaks-app");
    }
}
