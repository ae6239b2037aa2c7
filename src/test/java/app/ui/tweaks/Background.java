package app.ui.tweaks;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * The screens run their root commands on plain worker threads: runs the main looper until what
 * the worker leaves behind shows.
 */
class Background {

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(50);
        }
        fail("the worker thread did not finish");
    }
}
