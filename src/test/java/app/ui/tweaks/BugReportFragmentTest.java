/*
 * Robolectric checks of the bug report screen. Attaching a logcat dump writes logcat.txt. Sending
 * then builds a mail intent with the description, app and device details, every act_scripts entry
 * and the dump as an attachment. When no mail app can take the intent, a toast says so.
 */
package app.ui.tweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.widget.EditText;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.activities.MainActivity;
import com.ralrario.lspeedandroid.activities.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import app.core.PathConstants;

@RunWith(RobolectricTestRunner.class)
public class BugReportFragmentTest {

    private MainActivity activity;
    private SharedPreferences appPrefs;

    @Before
    public void setUp() {
        activity = Screens.open(R.id.bug_report);
        appPrefs = activity.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        // Created up front so logcat.txt has a directory to be written into.
        new File(PathConstants.externalStorageDir).mkdirs();
    }

    @Test
    public void attachLogcatDumpsLogcatAndTheReportCarriesEverything() throws Exception {
        // Two act_scripts entries whose key=value lines must turn up in the mail body.
        activity.getSharedPreferences("act_scripts", Context.MODE_PRIVATE).edit()
                .putInt("fstrim_scheduler", 720).putBoolean("trim_persist", true).commit();
        BugReportFragment fragment = Screens.current(activity);
        activity.findViewById(R.id.attach_logcat).performClick();
        // The dump runs on a worker behind a progress dialog, so its closing marks the end.
        Background.await(() -> !fragment.progressDialog.isShowing());
        assertTrue(appPrefs.getBoolean("attach_logcat", false));
        assertTrue(new File(PathConstants.externalStorageDir, "logcat.txt").exists());

        ((EditText) activity.findViewById(R.id.describe_problem)).setText("Trim never ends");
        activity.findViewById(R.id.report_bug).performClick();

        // The started intent carries the mail intent inside EXTRA_INTENT, so the mail intent is
        // read from there.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.startsWith("Trim never ends"));
        assertTrue(body.contains("v2.1.1") && body.contains("Device model: " + Build.MODEL));
        // each act_scripts entry on a line of its own
        assertTrue(Arrays.asList(body.split("\n")).containsAll(Arrays.asList("fstrim_scheduler=720", "trim_persist=true")));
        // The attachment URI must point at the dumped file.
        assertEquals(new File(PathConstants.externalStorageDir, "logcat.txt").getPath(),
                ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The default of true lets this pass only if false is stored, so sending must reset the
        // flag rather than remove it.
        assertFalse(appPrefs.getBoolean("attach_logcat", true));
    }

    @Test
    public void withoutAMailAppItSaysSo() {
        // From here on, startActivity throws for an intent that nothing resolves, and the screen
        // answers with the toast.
        shadowOf(activity.getApplication()).checkActivities(true);

        activity.findViewById(R.id.report_bug).performClick();

        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
    }
}
