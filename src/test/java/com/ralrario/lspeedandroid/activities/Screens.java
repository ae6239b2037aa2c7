/*
 * Helpers shared by the activity tests. open resets the device tree, marks the intro and
 * what's-new sheet as seen and builds MainActivity. AsyncTasks run through the counting executor
 * TASKS, so idle can wait until background work and the main-looper posts it causes have both
 * settled. frames draws the window so drawer animations move forward. recordRootShell replaces the
 * shared root session in DialogUtils by reflection. Call idle after any step that may start tasks,
 * and before reading state.
 */
package com.ralrario.lspeedandroid.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrario.lspeedandroid.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.DeviceTree;
import app.ui.tweaks.AboutFragment;
import app.core.ShellSession;
import app.helper.DialogUtils;

/**
 * Opens the app's screens the way a user reaches them: MainActivity as the splash leaves it, then
 * a tap on a drawer entry.
 */
public class Screens {

    /** AsyncTasks started since the last idle() that have not finished yet. */
    private static final AtomicInteger running = new AtomicInteger();
    /** Runs AsyncTasks one after another on the pool, as AsyncTask does, and counts them. */
    private static final Executor TASKS = task -> {
        // The count rises before the task is queued, so idle already sees it as pending before it
        // begins.
        running.incrementAndGet();
        // SERIAL_EXECUTOR runs tasks one at a time. The decrement sits in finally, so a task that
        // throws still lowers the count and idle cannot wait on it forever.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                task.run();
            } finally {
                running.decrementAndGet();
            }
        });
    };

    /**
     * Prepares the device tree, the app's paths, busybox and log as the splash does, marks the
     * intro and the what's-new sheet as seen, starts MainActivity and, unless drawerItemId is 0,
     * opens that drawer entry.
     */
    public static MainActivity open(int drawerItemId) {
        Context context = RuntimeEnvironment.getApplication();
        try {
            // Wraps the IOException so callers of open need no throws clause.
            DeviceTree.reset(context);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // first_start false and the stored version keep MainActivity from opening the intro or the
        // what's-new sheet.
        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("first_start", false).putString("app_version", "v2.1.1").commit();
        // Set before the activity is built, so tasks started in onCreate are counted.
        ShadowPausedAsyncTask.overrideExecutor(TASKS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        if (drawerItemId != 0) select(activity, drawerItemId);
        return activity;
    }

    /** Opens the drawer, taps the entry and lets the drawer close, which swaps in the screen. */
    public static void select(MainActivity activity, int drawerItemId) {
        activity.drawerLayout.openDrawer(Gravity.START);
        frames(activity);
        activity.navigationView.getMenu().performIdentifierAction(drawerItemId, 0);
        frames(activity);
        idle();
    }

    /** Leaves the screen at once for another, as a drawer entry does, while its work may still run. */
    public static void leave(MainActivity activity) {
        // Only the main looper is run here, without calling idle, so the old screen's background
        // work may still be running afterwards.
        activity.replaceFragment(new AboutFragment(), false, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T current(MainActivity activity) {
        // The cast is unchecked. A wrong expected type fails with ClassCastException where the
        // caller uses the result.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Lets the started AsyncTasks finish and runs what they and the UI posted to the main looper. */
    public static void idle() {
        // Set again here so tasks are counted even when idle runs before any open, as
        // SplashScreenActivityTest does.
        ShadowPausedAsyncTask.overrideExecutor(TASKS);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The pool's active count also catches tasks sent straight to THREAD_POOL_EXECUTOR, which
        // bypass TASKS and its counter.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Runs the looper, waits for background work, then runs the looper again for the results
        // that work posted. This repeats because those posts may start new tasks.
        do {
            main.idle();
            while (running.get() > 0 || pool.getActiveCount() > 0) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            main.idle();
        } while (running.get() > 0 || pool.getActiveCount() > 0 || !main.isIdle());
    }

    /** Puts a shared root session in place that still runs on the stand-in but notes each command. */
    public static List<String> recordRootShell() throws Exception {
        // Synchronized because run may be called from background task threads.
        List<String> commands = Collections.synchronizedList(new ArrayList<>());
        ShellSession session = new ShellSession(true) {
            @Override
            public synchronized String run(String command) {
                commands.add(command);
                return super.run(command);
            }
        };
        // Constructing the session already ran a command, which is dropped so the list starts
        // empty.
        commands.clear(); // the session's own root check
        Field shared = DialogUtils.class.getDeclaredField("rootSession");
        shared.setAccessible(true);
        // The old shared session is closed before it is replaced. The null receiver in set works
        // because rootSession is static.
        DialogUtils.closeSharedSession(true);
        shared.set(null, session);
        return commands;
    }

    /**
     * Draws the window for a second of 60 Hz frames: the drawer slides only while it is drawn,
     * which Robolectric does not do by itself.
     */
    static void frames(MainActivity activity) {
        // A 1x1 bitmap is enough, since drawing is only needed to move the animation on. 60 frames
        // of 16 ms give 960 ms.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** The text of the snackbar shown in the activity, or null. */
    public static String snackbar(Activity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // snackbar_text exists only while a Snackbar is shown, so null means none is showing.
        return text == null ? null : text.getText().toString();
    }

    /** The message of the dialog shown last. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
