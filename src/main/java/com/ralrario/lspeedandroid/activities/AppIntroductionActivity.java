/*
 * Runs a four-slide introduction and, once the user taps Done or confirms Skip, saves first_start
 * as false in the app_preferences store and opens MainActivity. onCreate sets up paths, loads
 * prefs and applies the locale before adding slides, and the Done and Skip handlers later read
 * that same prefs field. Both exit paths end in launchActivity, which starts the target activity,
 * may play a slide transition, and then closes this screen.
 */
package com.ralrario.lspeedandroid.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.ralrario.lspeedandroid.R;

import app.core.PathConstants;
import app.intro.settings.AppIntroFirstFragment;
import app.intro.settings.AppIntroFourthFragment;
import app.intro.settings.AppIntroSecondFragment;
import app.intro.settings.AppIntroThirdFragment;
import app.helper.DialogUtils;

public class AppIntroductionActivity extends AppIntro {

    public SharedPreferences prefs;

    /**
     * Starts the intent, then calls finish() so this intro screen is closed rather than left
     * behind MainActivity. The right-to-left transition plays only when animation is true and
     * show_animations is true or unset, since that preference defaults to true.
     */
    public final void launchActivity(Intent intent, boolean animation) {
        startActivity(intent);
        if (animation && prefs.getBoolean("show_animations", true))
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialise constants
        PathConstants.initPaths(getFilesDir());
        // Must be assigned before DialogUtils.applyLocale and before the Done or Skip handlers read it.
        prefs = getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        DialogUtils.applyLocale(this, prefs);

        // Calling our fragments
        addSlide(new AppIntroFirstFragment());
        addSlide(new AppIntroSecondFragment());
        addSlide(new AppIntroThirdFragment());
        addSlide(new AppIntroFourthFragment());

        // Preferences for fragments
        setBarColor(getResources().getColor(R.color.dark_color_primary_dark));
        setSeparatorColor(getResources().getColor(R.color.light_background_color));

        // Fragments animations
        setDepthAnimation();

        DialogUtils.applyLocale(this, prefs);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // apply() saves the flag in the background, so the switch to MainActivity is not held up
        // by the disk write.
        prefs.edit().putBoolean("first_start", false).apply();

        Intent intent = new Intent(this, MainActivity.class);
        launchActivity(intent, true);
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Skip does not leave right away: it first asks the user to confirm in a Yes/No dialog.
        AlertDialog.Builder skipBuilder = new AlertDialog.Builder(this);
        skipBuilder.setTitle(getString(R.string.skip_check));
        skipBuilder.setMessage(getString(R.string.skip_check_text))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Yes does the same as Done: it clears first_start and opens MainActivity
                        // with the transition.
                        prefs.edit().putBoolean("first_start", false).apply();
                        Intent intent = new Intent(AppIntroductionActivity.this, MainActivity.class);
                        launchActivity(intent, true);
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    // No only closes the dialog, so the user stays on the current slide and
                    // first_start is left unchanged.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                })
                .show();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
    }
}
