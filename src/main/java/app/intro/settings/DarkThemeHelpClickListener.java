/*
 * Shows the dark-theme explanation dialog from the fragment's activity when the theme help button
 * is clicked.
 */
package app.intro.settings;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class DarkThemeHelpClickListener implements View.OnClickListener {

    public final AppIntroThirdFragment fragment;

    public DarkThemeHelpClickListener(AppIntroThirdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(),
                R.string.dark_theme,
                R.string.dark_theme_explanation);
    }
}
