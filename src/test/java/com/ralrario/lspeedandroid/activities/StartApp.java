/*
 * Runs the manifest's launcher activity twice, with no assertions, and prints each screen it
 * reaches. The first run starts from a reset device tree and taps through the intro's buttons. The
 * second run starts from the preferences the first one left behind. launch builds the launcher,
 * drains its work and one second of delayed posts, then builds the activity it started, because
 * Robolectric only records starts.
 */
package com.ralrario.lspeedandroid.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.core.DeviceTree;

/**
 * A try, not a test: starts the app's launcher activity on the phone stand-in, as a fresh install
 * and again after the intro, and prints which screen each start reached.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        DeviceTree.reset(app);
        // The launcher intent comes from the manifest, so the class started is whatever the app
        // declares there.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        Activity intro = launch("first start", launcher);
        System.out.println("  the user taps Next through the slides, then Done");
        // Button texts must match exactly: three Next taps move through the slides and Done ends
        // the intro.
        for (String button : new String[]{"Next", "Next", "Next", "Done"}) {
            find(intro.getWindow().getDecorView(), button).performClick();
            Screens.idle();
        }
        // Shows which activity the intro started after Done.
        System.out.println("  -> " + shadowOf(app).getNextStartedActivity().getComponent().getShortClassName());

        // Runs on the preferences left by the first run and the intro.
        launch("next start", launcher);
    }

    /** Starts the launcher activity, lets it run, then starts and returns the screen it opened. */
    private Activity launch(String which, Intent launcher) throws Exception {
        System.out.println("START (" + which + "): " + launcher.getComponent().getShortClassName());
        // The class is loaded by name from the intent. asSubclass throws if it is not an Activity.
        Class<? extends Activity> splash = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(splash, launcher).setup();
        Screens.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The recorded start is built by hand, since Robolectric does not launch it.
        Activity reached = Robolectric.buildActivity(screen, next).setup().get();
        Screens.idle();
        System.out.println("  -> reached " + screen.getSimpleName() + ", showing \"" + reached.getTitle() + "\"");
        return reached;
    }

    /**
     * Depth-first search for the first Button whose text equals the given string. Returns null
     * when there is none.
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
}
