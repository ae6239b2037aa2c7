/*
 * Splash animation listener that acts only at the end of the animation, starting the activity's
 * support check.
 */
package app.ui.callbacks;

import android.view.animation.Animation;

import com.ralrario.lspeedandroid.activities.SplashScreenActivity;

public class SplashScreenAnimationListener implements Animation.AnimationListener {
    public final SplashScreenActivity activity;

    public SplashScreenAnimationListener(SplashScreenActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A fresh SupportCheckTask bound to the activity is created and executed each time the
        // animation ends.
        activity.new SupportCheckTask().execute();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
