/*
 * Drives the entropy screen with Robolectric. Its text shows the read and write wakeup thresholds
 * together with the available entropy, and the available entropy is refreshed once a second on the
 * main looper. The entropy spinner writes a profile's thresholds and stores the profile's name in
 * "act_scripts". The static applyEntropyScript applies stored profile keys, and its return value
 * tells whether anything was run.
 */
package app.ui.tweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.activities.MainActivity;
import com.ralrario.lspeedandroid.activities.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.core.DeviceTree;

/** The entropy screen (drawer "Entropy") on the phone stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EntropyFragmentTest {

    /**
     * The kernel's two wakeup threshold files, which every test reads or writes.
     */
    private static final String READ = "/proc/sys/kernel/random/read_wakeup_threshold";
    private static final String WRITE = "/proc/sys/kernel/random/write_wakeup_threshold";

    private final Application app = RuntimeEnvironment.getApplication();

    private EntropyFragment open() {
        return Screens.current(Screens.open(R.id.entropy));
    }

    private SharedPreferences actScripts() {
        return app.getSharedPreferences("act_scripts", Context.MODE_PRIVATE);
    }

    @Test
    public void thresholdsAreShownAndAvailableEntropyIsRefreshedEverySecond() throws Exception {
        // The thresholds are written only after the activity opens, so selecting the entropy
        // screen afterwards must show 64 and 896.
        MainActivity activity = Screens.open(0);
        DeviceTree.write(READ, "64");
        DeviceTree.write(WRITE, "896");
        Screens.select(activity, R.id.entropy);
        EntropyFragment fragment = Screens.current(activity);
        assertEquals(app.getString(R.string.wakeup_threshold_parameter, "64", "896"),
                fragment.wakeupThreshold.getText().toString());

        DeviceTree.write("/proc/sys/kernel/random/entropy_avail", "2048");
        // Advancing the main looper by one second runs the periodic refresh, which rereads
        // entropy_avail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 2048 shows as 50.00%, so the percentage is taken out of 4096 with two decimals; 1024 /
        // 4096 gives the 25.00% below.
        assertEquals("2048(50.00%)", fragment.entropyInfo.getText().toString());

        DeviceTree.write("/proc/sys/kernel/random/entropy_avail", "1024");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1024(25.00%)", fragment.entropyInfo.getText().toString());
    }

    @Test
    public void entropySpinnerRunsTheProfileAndShowsTheNewThresholds() throws Exception {
        EntropyFragment fragment = open();
        DeviceTree.write(READ, "64");
        DeviceTree.write(WRITE, "896");

        // Position 3 is the "moderate" profile: the read threshold goes from 64 to 256 and the
        // write threshold from 896 to 512, and the label is refreshed to match.
        fragment.entropySpinner.setSelection(3, false);
        Screens.idle();

        assertEquals("256", DeviceTree.read(READ));
        assertEquals("512", DeviceTree.read(WRITE));
        assertEquals(app.getString(R.string.wakeup_threshold_parameter, "256", "512"),
                fragment.wakeupThreshold.getText().toString());
        assertEquals("moderate", actScripts().getString("entropy", null));

        // Default only stores the choice.
        fragment.entropySpinner.setSelection(0, false);
        Screens.idle();
        assertEquals("default", actScripts().getString("entropy", null));
        // The read threshold still holds the moderate value, which proves that the default choice
        // wrote nothing.
        assertEquals("256", DeviceTree.read(READ));
    }

    @Test
    public void explanationOpensItsDialog() {
        EntropyFragment fragment = open();

        fragment.explanationButton.performClick();
        Screens.idle();

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.entropy_explanation), message.getText().toString());
    }

    @Test
    public void applyEntropyScriptAppliesBootKeys() throws Exception {
        open();
        DeviceTree.write(READ, "64");
        DeviceTree.write(WRITE, "896");

        // "entropy_aggressive" must run and set the thresholds to 512 and 1024; "entropy_default"
        // must return false and leave them unchanged.
        assertTrue(EntropyFragment.applyEntropyScript("entropy_aggressive", app));
        assertFalse(EntropyFragment.applyEntropyScript("entropy_default", app));

        assertEquals("512", DeviceTree.read(READ));
        assertEquals("1024", DeviceTree.read(WRITE));
    }
}
