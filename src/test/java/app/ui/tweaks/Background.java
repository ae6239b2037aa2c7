/*
 * Helpers for screens whose root work runs on worker threads. await pumps the main looper until a
 * condition holds, and crashes collects what those threads throw.
 */
package app.ui.tweaks;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The screens run their root commands on plain worker threads: runs the main looper until what
 * the worker leaves behind shows.
 */
class Background {

    static void await(Callable<Boolean> done) throws Exception {
        // Up to 400 rounds of 50 ms, about 20 seconds, before the test fails.
        for (int i = 0; i < 400; i++) {
            // Idling first runs whatever the worker posted to the main thread, so the condition
            // sees its result.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(50);
        }
        fail("the worker thread did not finish");
    }

    /** What worker threads throw from now on, as the app would crash on it. */
    static List<Throwable> crashes() {
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        // This replaces the process-wide default handler, so a later uncaught throw is recorded
        // instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        return crashes;
    }
}
