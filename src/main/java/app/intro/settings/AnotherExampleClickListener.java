/*
 * Click handler that opens a DialogUtils explanation for the another_example string resources,
 * hosted by the fragment's activity.
 */
package app.intro.settings;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class AnotherExampleClickListener implements View.OnClickListener {
    public final AppIntroSecondFragment fragment;

    public AnotherExampleClickListener(AppIntroSecondFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The activity is read from the fragment on each click rather than cached.
        DialogUtils.showExplanation(fragment.getActivity(), R.string.another_example, R.string.another_example_explanation);
    }
}
