/*
 * When the FAQ card is clicked, opens the live support chat address through DialogUtils.openUrl
 * with the fragment's activity.
 */
package app.ui.tweaks;

import android.view.View;

public class LiveSupportClickListener implements View.OnClickListener {

    private final FaqFragment fragment;

    public LiveSupportClickListener(FaqFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        app.helper.DialogUtils.openUrl(fragment.getActivity(), "https://chat.example/support-group");
    }
}
