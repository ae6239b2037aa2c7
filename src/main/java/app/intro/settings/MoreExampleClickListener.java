/*
 * Click handler for the more_example button; it keeps the fragment and asks DialogUtils for the
 * more_example explanation dialog.
 */
package app.intro.settings;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class MoreExampleClickListener implements View.OnClickListener {
    public final AppIntroSecondFragment fragment;

    public MoreExampleClickListener(AppIntroSecondFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The host activity is fetched at click time, not stored.
        DialogUtils.showExplanation(fragment.getActivity(), R.string.more_example, R.string.more_example_explanation);
    }
}
