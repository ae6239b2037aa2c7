/*
 * Opens a fixed web page for translation help through DialogUtils.openUrl, using the about
 * fragment's activity, when the attached view is clicked.
 */
package app.ui.tweaks;

import android.view.View;

import app.helper.DialogUtils;

public class TranslationHelpClickListener implements View.OnClickListener {
    public final AboutFragment fragment;

    public TranslationHelpClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DialogUtils.openUrl(
                fragment.getActivity(),
                "https://forum.xda-developers.com/apps/l-speed/translating-help-translating" +
                        "-l-speed-t3587252");

    }
}
