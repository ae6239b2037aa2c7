/*
 * Robolectric checks of the cleaner screen. Files are laid out in DeviceTree, and a search or
 * clean button asks for CleanerService with an action extra. The test builds and starts that
 * service by hand from the recorded intent, then reads back the result text, button visibility,
 * remaining files and the main log. The cache partition and dalvik cleaners are instead awaited
 * through the fragment's progress dialog. Work that outlives the screen is checked through
 * Background.crashes.
 */
package app.ui.tweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.activities.MainActivity;
import com.ralrario.lspeedandroid.activities.Screens;
import com.ralrario.lspeedandroid.services.CleanerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.DeviceTree;

@RunWith(RobolectricTestRunner.class)
public class CleanerFragmentTest {

    /**
     * The fragment field is reassigned by every open call.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private CleanerFragment fragment;

    /** Starts the app (the start empties the tree), lays out the files, opens the cleaner from the drawer. */
    private void open(String... pathsAndSizesKb) throws Exception {
        MainActivity activity = Screens.open(0);
        // Arguments must come in pairs of path and size in KB.
        for (int i = 0; i < pathsAndSizesKb.length; i += 2)
            DeviceTree.write(pathsAndSizesKb[i], kilobytes(Integer.parseInt(pathsAndSizesKb[i + 1])));
        Screens.select(activity, R.id.cleaner);
        fragment = Screens.current(activity);
    }

    private static String kilobytes(int kb) {
        // kb*1024 characters, so 2048 gives 2,097,152. Sizes above 2,097,151 KB overflow int.
        char[] text = new char[kb * 1024];
        Arrays.fill(text, 'x');
        return new String(text);
    }


    /** The button asked for CleanerService with its action: runs it as the system would. */
    private CleanerService runStartedService(String action) {
        // Robolectric records startService without running it. getNextStartedService pops that
        // record, so each click takes exactly one.
        Intent intent = shadowOf(context).getNextStartedService();
        assertEquals(action, intent.getStringExtra("action"));
        // Building the service from the recorded intent and calling startCommand runs it the way
        // the system would.
        return Robolectric.buildService(CleanerService.class, intent).create().startCommand(0, 1).get();
    }

    private void click(View button, String action) {
        button.performClick();
        CleanerService service = runStartedService(action);
        // While working, the service must post a foreground notification titled
        // l_speed_is_running.
        assertEquals(context.getString(R.string.l_speed_is_running),
                shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        // Idling delivers the result to the screen; the service must by then have stopped itself.
        Screens.idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void appCacheIsFoundAndCleanedThroughTheService() throws Exception {
        open("/data/data/com.example.app/cache/blob", "2048");
        // The clean button stays hidden until a search finds something.
        assertEquals(View.GONE, fragment.cleanAppCacheButton.getVisibility());

        click(fragment.refreshAppCacheButton, "refresh_app_cache");
        // 2048 KB shows as 2 MB, and the search button hides once something is found.
        assertEquals("App cache found: 2 MB", fragment.appCacheOutput.getText().toString());
        assertEquals(View.GONE, fragment.refreshAppCacheButton.getVisibility());

        click(fragment.cleanAppCacheButton, "clean_app_cache");
        assertEquals("App cache cleaned : 2 MB", fragment.appCacheOutput.getText().toString());
        assertEquals(View.GONE, fragment.cleanAppCacheButton.getVisibility());
        // The file is gone and the same result line is written to the main log.
        assertFalse(DeviceTree.file("/data/data/com.example.app/cache/blob").exists());
        assertTrue(DeviceTree.mainLog().contains("App cache cleaned : 2 MB"));
    }

    @Test
    public void junkFilesAreFoundAndCleanedWithThePendingBackupFiles() throws Exception {
        open("/data/anr/traces.txt", "1536", "/data/backup/pending/journal.tmp", "100", "/data/backup/pending/keep.xml", "1");

        click(fragment.refreshJunkFilesButton, "refresh_junk_files");
        // 1536 KB of traces plus the 100 KB pending tmp file is reported as 1 MB.
        assertEquals("Junk files found: 1 MB", fragment.junkFilesOutput.getText().toString());

        click(fragment.cleanJunkFilesButton, "clean_junk_files");
        assertEquals("Junk files cleaned : 1 MB", fragment.junkFilesOutput.getText().toString());
        assertFalse(DeviceTree.file("/data/anr/traces.txt").exists());
        assertFalse(DeviceTree.file("/data/backup/pending/journal.tmp").exists());
        // Only the tmp file under pending is cleaned, so keep.xml stays.
        assertTrue(DeviceTree.file("/data/backup/pending/keep.xml").exists());
    }

    @Test
    public void bothSearchesTappedTogetherEachFindTheirOwn() throws Exception {
        open("/data/data/com.example.app/cache/blob", "2048", "/data/anr/traces.txt", "1536");

        // Both clicks queue a start intent before either one runs.
        fragment.refreshAppCacheButton.performClick();
        fragment.refreshJunkFilesButton.performClick();
        // the second start reaches the service while the first search still runs
        ServiceController<CleanerService> service = Robolectric.buildService(CleanerService.class,
                shadowOf(context).getNextStartedService()).create().startCommand(0, 1);
        // The same service instance gets the second intent with startId 2 while the first search
        // may still run. Each result must still land in its own output.
        service.withIntent(shadowOf(context).getNextStartedService()).startCommand(0, 2);
        // The wait ends on either junk outcome, so a wrong search shows as a failed assert rather
        // than a timeout.
        Background.await(() -> fragment.junkFilesOutput.getText().toString().startsWith("Junk files found")
                || fragment.junkFilesOutput.getText().toString().equals(context.getString(R.string.junk_files_not_found)));
        assertEquals("App cache found: 2 MB", fragment.appCacheOutput.getText().toString());
        assertEquals("Junk files found: 1 MB", fragment.junkFilesOutput.getText().toString());
    }

    @Test
    public void nothingFoundLeavesOnlyTheSearchButton() throws Exception {
        open();

        click(fragment.refreshJunkFilesButton, "refresh_junk_files");
        // With no files, the search reports none found and the clean button stays hidden.
        assertEquals("No junk files found", fragment.junkFilesOutput.getText().toString());
        assertEquals(View.GONE, fragment.cleanJunkFilesButton.getVisibility());
    }

    @Test
    public void cachePartitionAndDalvikCacheAreCleared() throws Exception {
        // Files under cache recovery and in two dalvik-cache folders, of which boot.art must
        // survive.
        open("/cache/recovery/last_log", "1", "/data/dalvik-cache/arm/system@app@Foo.apk", "1", "/data/dalvik-cache/arm/boot.art", "1",
                "/data/dalvik-cache/x86/stale.tmp", "1");

        fragment.cacheCleanerButton.performClick();
        Background.await(() -> !fragment.progressDialog.isShowing());
        // The whole recovery directory is removed, not just its file.
        assertFalse(DeviceTree.file("/cache/recovery").exists());
        assertTrue(DeviceTree.mainLog().contains("Cache partition cleaned"));

        fragment.dalvikCacheCleanerButton.performClick();
        Background.await(() -> !fragment.progressDialog.isShowing());
        assertFalse(DeviceTree.file("/data/dalvik-cache/arm/system@app@Foo.apk").exists());
        assertFalse(DeviceTree.file("/data/dalvik-cache/x86/stale.tmp").exists());
        // The apk entry and the x86 tmp file go, while boot.art is kept.
        assertTrue(DeviceTree.file("/data/dalvik-cache/arm/boot.art").exists());
        assertTrue(DeviceTree.mainLog().contains("Dalvik cache cleaned"));

        // a clean finishes when the user leaves the screen while it runs
        List<Throwable> crashes = Background.crashes();
        // A third clean, with the screen left at once.
        fragment.dalvikCacheCleanerButton.performClick();
        Screens.leave((MainActivity) fragment.requireActivity());
        Background.await(() -> !fragment.progressDialog.isShowing());
        // The sleep gives a late callback time to throw into crashes after the dialog has closed.
        Thread.sleep(200);
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void explanationsDescribeBothCleaners() throws Exception {
        open();

        // Each explanation button opens a dialog read through message.
        fragment.appCacheExplanationButton.performClick();
        assertEquals(context.getString(R.string.app_cache_cleaner_explanation), message());
        fragment.junkFilesExplanationButton.performClick();
        assertEquals(context.getString(R.string.junk_cleaner_explanation), message());
    }

    /**
     * Reads the standard message view of the latest dialog, which is the one just opened.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
