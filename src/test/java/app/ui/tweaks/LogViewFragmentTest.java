/*
 * Checks the log view screen: showing and clearing the main log, saving the shown log once the
 * storage permission is granted, and the three dump buttons that write logcat, last_kmsg and dmesg
 * files into external storage. setUp writes one line into the main log and then selects the log
 * view entry again, so the screen shows that line. The dump buttons finish in the background, so
 * each test waits with Background.await until the progress dialog has closed before checking
 * files.
 */
package app.ui.tweaks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.activities.MainActivity;
import com.ralrario.lspeedandroid.activities.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.core.DeviceTree;
import app.core.PathConstants;

@RunWith(RobolectricTestRunner.class)
public class LogViewFragmentTest {

    /**
     * Saved logs and dumps land in this directory, which setUp creates.
     */
    private final File storage = new File(PathConstants.externalStorageDir);
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The activity opens on the log view before the log file is written; the second select
        // below makes the screen show the new content.
        activity = Screens.open(R.id.log_view);
        storage.mkdirs();
        // Files.write replaces any existing main log, so each test starts from this single line.
        Files.write(new File(PathConstants.mainLogFile).toPath(),
                "[10:00:00 01-01-2020] FStrim finished\n".getBytes(StandardCharsets.UTF_8));
        Screens.select(activity, R.id.log_view);
    }

    private String shownLog() {
        return ((TextView) activity.findViewById(R.id.main_log)).getText().toString();
    }

    /**
     * trim() drops the trailing newline, so results compare against the line without "\n".
     */
    private String saved(String name) throws Exception {
        return new String(Files.readAllBytes(new File(storage, name).toPath()), StandardCharsets.UTF_8).trim();
    }

    @Test
    public void showsTheMainLogAndClearsIt() throws Exception {
        assertEquals("[10:00:00 01-01-2020] FStrim finished", shownLog());

        // Clearing empties both the main log file and the view, which then shows the logs_noexists
        // string.
        shadowOf(activity).clickMenuItem(R.id.clear_log);

        assertEquals(activity.getString(R.string.logs_noexists), shownLog());
        assertEquals("", DeviceTree.mainLog());
    }

    @Test
    public void saveLogAsksForStorageThenSavesTheShownLog() throws Exception {
        // Saving first requests WRITE_EXTERNAL_STORAGE; no file is written until the result
        // arrives.
        shadowOf(activity).clickMenuItem(R.id.save_log);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // The permissions are granted on the shadow application, and the result is then delivered
        // by hand as the system would after the prompt.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // Exactly one saved log, named with the LSpeed_log- prefix, holds the shown text.
        File[] logs = storage.listFiles((dir, name) -> name.startsWith("LSpeed_log-"));
        assertEquals(1, logs.length);
        assertEquals("[10:00:00 01-01-2020] FStrim finished", saved(logs[0].getName()));
    }

    @Test
    public void saveButtonsDumpThroughRootIntoStorage() throws Exception {
        // Both kmsg sources are seeded: last_kmsg.txt is copied from the last boot source,
        // kmsg.txt from the current one.
        DeviceTree.write(PathConstants.lastKmsgPath, "last boot");
        DeviceTree.write(PathConstants.kmsgPath, "this boot");
        LogViewFragment fragment = Screens.current(activity);

        for (int button : new int[]{R.id.save_logcat, R.id.save_last_kmsg, R.id.save_dmesg}) {
            activity.findViewById(button).performClick();
            // Waiting for the dialog to close makes sure one dump has finished before the next
            // button is clicked.
            Background.await(() -> !fragment.progressDialog.isShowing());
        }

        assertEquals("last boot", saved("last_kmsg.txt"));
        assertEquals("this boot", saved("kmsg.txt"));
        // Only the existence of logcat.txt and dmesg.txt is checked, not their content.
        assertTrue(new File(storage, "logcat.txt").exists());
        assertTrue(new File(storage, "dmesg.txt").exists());
    }

    @Test
    public void kmsgIsSavedOnlyFromASourceThatExists() throws Exception {
        LogViewFragment fragment = Screens.current(activity);
        // Removing earlier copies means any file found afterwards came from this click.
        new File(storage, "last_kmsg.txt").delete();
        new File(storage, "kmsg.txt").delete();

        activity.findViewById(R.id.save_last_kmsg).performClick();
        Background.await(() -> !fragment.progressDialog.isShowing());

        // Neither kmsg source was seeded, so nothing is written under either name.
        assertFalse(new File(storage, "last_kmsg.txt").exists());
        assertFalse(new File(storage, "kmsg.txt").exists());
    }
}
