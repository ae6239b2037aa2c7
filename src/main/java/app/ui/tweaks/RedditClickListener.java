/*
 * Opens a fixed Reddit community URL through DialogUtils.openUrl, using the about fragment's
 * activity, when the view is clicked.
 */
package app.ui.tweaks;

import android.view.View;

public class RedditClickListener implements View.OnClickListener {
    public final AboutFragment fragment;

    public RedditClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        app.helper.DialogUtils.openUrl(fragment.getActivity(), "https://www.reddit.com/r/SampleTuner");
    }
}
