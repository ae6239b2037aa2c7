/*
 * Shows the profiles explanation dialog from the fragment's activity when the profiles help button
 * is clicked.
 */
package app.intro.settings;

import android.view.View;

import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;

public class ProfilesHelpClickListener implements View.OnClickListener {

    public final AppIntroThirdFragment fragment;

    public ProfilesHelpClickListener(AppIntroThirdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showExplanation(fragment.getActivity(),
                R.string.profiles,
                R.string.profiles_explanation);
    }
}
