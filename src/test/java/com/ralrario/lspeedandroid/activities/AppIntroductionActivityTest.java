/*
 * Robolectric tests of the introduction slides shown on first start: help buttons open explanation
 * dialogs, the setup slide's spinners store the theme and apply a profile, and Done or a confirmed
 * Skip set first_start to false and start MainActivity. Each test resets the device tree and
 * builds a fresh intro. Navigation goes through tap(), which finds a bottom-bar button by its
 * text. Dialogs are read and answered through the latest dialog Robolectric tracks.
 */
package com.ralrario.lspeedandroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.receivers.GovernorTunerReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.DeviceTree;
import app.core.SystemTweaker;

@RunWith(RobolectricTestRunner.class)
public class AppIntroductionActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences appPrefs;
    private AppIntroductionActivity intro;

    @Before
    public void setUp() throws Exception {
        // The tree is reset before the activity is built, so the intro never sees an earlier
        // test's nodes.
        DeviceTree.reset(app);
        appPrefs = app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        // setup() takes the activity through create, start and resume; idling then runs whatever
        // it posted.
        intro = Robolectric.buildActivity(AppIntroductionActivity.class).setup().get();
        Screens.idle();
    }

    @Test
    public void theExampleAndSetupButtonsExplainTheirTweak() {
        // One Next reaches the slide with the example buttons, and message() reads the dialog
        // opened by the latest click.
        tap("Next");
        int[][] buttons = {
                {R.id.example, R.string.example_tweak_explanation},
                {R.id.another_example, R.string.another_example_explanation},
                {R.id.more_example, R.string.more_example_explanation},
                // the setup slide's help buttons
                {R.id.profiles_explanation, R.string.profiles_explanation},
                {R.id.theme_explanation, R.string.dark_theme_explanation},
        };
        for (int[] button : buttons) {
            intro.findViewById(button[0]).performClick();
            assertEquals(intro.getString(button[1]), message());
        }
    }

    @Test
    public void theThemeSpinnerStoresTheThemeAndTheProfileSpinnerAppliesTheProfile() throws Exception {
        // laptop_mode starts at 0, so the Battery profile's write of 1 is visible.
        DeviceTree.write("/proc/sys/vm/laptop_mode", "0");
        // Two Nexts reach the setup slide with the theme and profile spinners.
        tap("Next");
        tap("Next");

        ((Spinner) intro.findViewById(R.id.theme)).setSelection(0);
        ((Spinner) intro.findViewById(R.id.profiles)).setSelection(1);
        Screens.idle();

        assertEquals("light", appPrefs.getString("theme", null));
        SharedPreferences actScripts = app.getSharedPreferences("act_scripts", Context.MODE_PRIVATE);
        assertEquals("Battery", actScripts.getString("Profile", null));
        // Battery also stores "battery" for the governor tuner and arms its alarm.
        assertEquals("battery", actScripts.getString("governor_tuner", null));
        // improve_battery, applied by the battery screen's own handler
        assertEquals("1", DeviceTree.read("/proc/sys/vm/laptop_mode"));
        assertTrue(new SystemTweaker().isAlarmScheduled(GovernorTunerReceiver.class, app));
    }

    @Test
    public void doneEndsTheIntroAndOpensTheMainScreen() {
        // Three Nexts reach the last slide, where the button reads Done.
        tap("Next");
        tap("Next");
        tap("Next");
        tap("Done");

        assertFalse(appPrefs.getBoolean("first_start", true));
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void skipAsksFirstAndStaysOnNo() {
        tap("Skip");
        assertEquals(intro.getString(R.string.skip_check_text), message());
        // No closes the dialog with first_start left unwritten and no activity started.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(appPrefs.contains("first_start"));
        assertNull(shadowOf(intro).getNextStartedActivity());

        tap("Skip");
        // Yes ends the intro just as Done does.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(appPrefs.getBoolean("first_start", true));
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    /** Taps the intro's bottom-bar button with this text. */
    private void tap(String text) {
        find(intro.getWindow().getDecorView(), text).performClick();
        Screens.idle();
    }

    /**
     * Searches depth-first for the first Button whose text equals the given text and returns null
     * if none matches, so tap() throws a NullPointerException on a missing label.
     */
    private static Button find(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = find(((ViewGroup) view).getChildAt(i), text);
                if (button != null) return button;
            }
        return null;
    }

    private static String message() {
        // Reads the message view of the latest dialog, whatever kind of dialog it is.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idles the main looper so the button's handler has run before the test checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
