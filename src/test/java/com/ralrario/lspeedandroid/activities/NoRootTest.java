/*
 * Checks NoRoot: the banner stays hidden, and the activity exits only on two back presses that
 * fall within the exit window.
 */
package com.ralrario.lspeedandroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ralrario.lspeedandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NoRootTest {

    @Test
    public void showsWithoutAnAdAndExitsOnASecondBackWithinTwoSeconds() {
        NoRoot noRoot = Robolectric.buildActivity(NoRoot.class).setup().get();
        // Runs the main-looper posts from start-up, including the ad load result.
        shadowOf(Looper.getMainLooper()).idle();
        // The ad stand-in fills no ad, so the banner is hidden.
        assertEquals(View.GONE, noRoot.bannerAd.getVisibility());

        noRoot.onBackPressed();
        assertEquals(noRoot.getString(R.string.double_back_pressed), ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the two-second window, so the next press counts as a first press again
        // and does not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        noRoot.onBackPressed();
        assertFalse(noRoot.isFinishing());
        noRoot.onBackPressed();
        assertTrue(noRoot.isFinishing());
    }
}
