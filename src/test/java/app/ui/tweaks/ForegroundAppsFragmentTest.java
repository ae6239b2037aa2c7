/*
 * Drives the RAM manager screen, a ForegroundAppsFragment, with Robolectric. Before each test a
 * fake phone is built in the DeviceTree: meminfo for 3 GB of RAM, a six-level lowmemorykiller
 * minfree, vm sysctls and a zram0 device. open starts the activity, rebuilds that phone because
 * starting empties the tree, and then selects the screen; reopen selects it again so it rereads
 * files and preferences. The tests check four things: the memory and minfree text, that choices
 * restored when the screen opens run nothing, which presets, dialogs and switches write which
 * files and "act_scripts" keys, and that executeTweak handles only its own ids.
 */
package app.ui.tweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.activities.MainActivity;
import com.ralrario.lspeedandroid.activities.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.time.Duration;

import app.core.DeviceTree;

@RunWith(RobolectricTestRunner.class)
public class ForegroundAppsFragmentTest {

    /**
     * minfree holds six comma-separated thresholds in 4 KB pages; the screen shows each one in MB.
     */
    private static final String MINFREE = "/sys/module/lowmemorykiller/parameters/minfree";
    private static final String LMK_FAST_RUN = "/sys/module/lowmemorykiller/parameters/lmk_fast_run";

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences actScripts = context.getSharedPreferences("act_scripts", Context.MODE_PRIVATE);

    /**
     * Set by open and reused by reopen, so reopen must never run before open.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The tree is reset and filled before every test, so a test such as the executeTweak one
        // can run without opening the screen.
        DeviceTree.reset(context);
        device();
    }

    /** A phone with the low memory killer's minfree, /proc/sys/vm and a zRAM device. */
    private static void device() throws Exception {
        // 1572864 kB available out of a 3145728 kB total is exactly half, which gives 1536 MB used
        // and 1536 MB free.
        meminfo(1572864);
        // Pages times 4 KB give 72, 90, 108, 126, 144 and 180 MB, for example 18432 × 4 / 1024 =
        // 72.
        DeviceTree.write(MINFREE, "18432,23040,27648,32256,36864,46080");
        // owned by the stand-in's root, as by root on a phone: that root is user 65534 when the tests run as root
        if (System.getProperty("user.name").equals("root"))
            Files.setAttribute(DeviceTree.file(MINFREE).toPath(), "unix:uid", 65534);
        DeviceTree.write(LMK_FAST_RUN, "0");
        DeviceTree.write("/proc/sys/vm/min_free_kbytes", "5120");
        DeviceTree.write("/proc/sys/vm/oom_kill_allocating_task", "0");
        DeviceTree.write("/proc/sys/vm/swappiness", "60");
        DeviceTree.write("/proc/sys/vm/dirty_ratio", "20");
        // zRAM starts unreset and at size 0, so the zRAM switch test can see both files change.
        DeviceTree.write("/sys/block/zram0/reset", "0");
        DeviceTree.write("/sys/block/zram0/disksize", "0");
    }

    /** A 3 GB phone; busybox free counts total minus available as used. */
    private static void meminfo(long availableKb) throws Exception {
        DeviceTree.write("/proc/meminfo", "MemTotal: 3145728 kB\nMemFree: 1048576 kB\nMemAvailable: "
                + availableKb + " kB\nBuffers: 0 kB\nCached: 0 kB\nSwapTotal: 0 kB\nSwapFree: 0 kB\n");
    }

    /** Starts the app on the phone (the start empties the tree) and opens the RAM manager from the drawer. */
    private ForegroundAppsFragment open() throws Exception {
        activity = Screens.open(0);
        // The phone is rebuilt here because starting the activity emptied the tree that setUp had
        // filled.
        device();
        return reopen();
    }

    /** Opens the screen again from the drawer, which reads the phone's state anew. */
    private ForegroundAppsFragment reopen() {
        Screens.select(activity, R.id.ram_manager);
        return Screens.current(activity);
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Types into the open number dialog and presses OK. */
    private static void enterInDialog(String text) {
        // The number dialog has no known id for its input, so the EditText is found by searching
        // the whole window.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * A depth-first search that returns the first EditText it meets, or null when the tree holds
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void showsMemoryAndMinfreeAndRefreshesTheMemoryEverySecond() throws Exception {
        ForegroundAppsFragment fragment = open();

        // Used RAM is total minus available: 3072 − 1536 = 1536 MB.
        assertEquals("Total RAM: 3072 MB\nUsed RAM: 1536 MB\nFree RAM: 1536 MB", fragment.currentRamStats.getText().toString());
        assertTrue(fragment.memoryInformation.getText().toString().contains("MemTotal"));
        assertEquals("Foreground app: 72 MB\nVisible app: 90 MB\nSecondary server: 108 MB\nHidden app: 126 MB\n"
                + "Content provider: 144 MB\nEmpty app: 180 MB", fragment.currentMinfree.getText().toString());
        assertEquals("72", fragment.foregroundAppInput.getText().toString());
        assertEquals("min_free_kbytes: 5120 KB", fragment.currentMinFreeKbytes.getText().toString());
        // reading minfree leaves the kernel file writable by its owner alone
        assertFalse(Files.getPosixFilePermissions(DeviceTree.file(MINFREE).toPath()).contains(PosixFilePermission.OTHERS_WRITE));

        // Lowering available memory to 1048576 kB must turn into 2048 MB used and 1024 MB free
        // after the next one-second refresh.
        meminfo(1048576);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Total RAM: 3072 MB\nUsed RAM: 2048 MB\nFree RAM: 1024 MB", fragment.currentRamStats.getText().toString());
    }

    @Test
    public void restoringTheStoredChoicesOnOpeningRunsNothing() throws Exception {
        // Stored choices for all three spinners plus a custom minfree, which the screen must only
        // show when it opens.
        actScripts.edit().putString("RAM_Manager", "Gaming").putString("virtual_memory_tweaks", "battery")
                .putString("swappiness_tendency", "50").putString("minfree", "1,2,3,4,5,6").apply();
        ForegroundAppsFragment fragment = open();

        // "Gaming" is position 3, "battery" position 1 and swappiness "50" position 4.
        assertEquals(3, fragment.ramManagerSpinner.getSelectedItemPosition());
        assertEquals(1, fragment.virtualMemoryTweaksSpinner.getSelectedItemPosition());
        assertEquals(4, fragment.swappinessTendencySpinner.getSelectedItemPosition());
        // Every file keeps its setUp value and the stored minfree is untouched, so restoring the
        // spinner positions did not fire their scripts.
        assertEquals("18432,23040,27648,32256,36864,46080", DeviceTree.read(MINFREE));
        assertEquals("20", DeviceTree.read("/proc/sys/vm/dirty_ratio"));
        assertEquals("60", DeviceTree.read("/proc/sys/vm/swappiness"));
        assertEquals("1,2,3,4,5,6", actScripts.getString("minfree", null));
    }

    @Test
    public void choosingPresetsRunsTheirScriptsStoresThemAndShowsTheNewMinfree() throws Exception {
        actScripts.edit().putString("minfree", "1,2,3,4,5,6").apply();
        ForegroundAppsFragment fragment = open();

        // Position 1 is "Multitasking", position 3 of the virtual memory spinner is "performance",
        // and position 1 of swappiness writes 1.
        fragment.ramManagerSpinner.setSelection(1, false);
        fragment.virtualMemoryTweaksSpinner.setSelection(3, false);
        fragment.swappinessTendencySpinner.setSelection(1, false);
        Screens.idle();

        assertEquals("4096,5120,6144,8192,10240,12288", DeviceTree.read(MINFREE));
        assertEquals("10", DeviceTree.read("/proc/sys/vm/dirty_ratio"));
        assertEquals("60", DeviceTree.read("/proc/sys/vm/vfs_cache_pressure"));
        assertEquals("1", DeviceTree.read("/proc/sys/vm/swappiness"));
        assertEquals("Multitasking", actScripts.getString("RAM_Manager", null));
        assertEquals("performance", actScripts.getString("virtual_memory_tweaks", null));
        // a preset replaces the custom minfree stored for boot
        assertFalse(actScripts.contains("minfree"));

        // default only stores the choice
        fragment.ramManagerSpinner.setSelection(0, false);
        Screens.idle();
        assertEquals("Default", actScripts.getString("RAM_Manager", null));
        assertEquals("4096,5120,6144,8192,10240,12288", DeviceTree.read(MINFREE));
    }

    @Test
    public void aMinfreeDialogWritesPagesAndStoresThemForBootAndAnEmptyEntryChangesNothing() throws Exception {
        ForegroundAppsFragment fragment = open();

        fragment.hiddenAppInput.performClick();
        // Confirming an empty entry must leave both the kernel file and the preferences unchanged.
        enterInDialog("");
        Screens.idle();
        assertEquals("18432,23040,27648,32256,36864,46080", DeviceTree.read(MINFREE));
        assertFalse(actScripts.contains("minfree"));

        fragment.foregroundAppInput.performClick();
        // Only the foreground slot, the first value, changes; the other five levels are written
        // back as they were.
        enterInDialog("100");
        Screens.idle();

        // 100 MB = 25600 pages of 4 KB
        assertEquals("25600,23040,27648,32256,36864,46080", DeviceTree.read(MINFREE));
        assertEquals("25600,23040,27648,32256,36864,46080", actScripts.getString("minfree", null));
        assertTrue(fragment.currentMinfree.getText().toString().startsWith("Foreground app: 100 MB"));
        assertTrue(DeviceTree.mainLog().contains("minfree=25600,23040,27648,32256,36864,46080"));
    }

    @Test
    public void aFourLevelMinfreeHidesTheLastTwoRowsAndSavesFourLevels() throws Exception {
        open();
        // A four-value minfree is written after opening, and reopen makes the screen read it.
        DeviceTree.write(MINFREE, "18432,23040,27648,32256");
        ForegroundAppsFragment fragment = reopen();
        assertEquals(View.GONE, fragment.emptyAppLayout.getVisibility());

        fragment.visibleAppInput.performClick();
        enterInDialog("100");
        Screens.idle();

        // The visible-app row is the second level, so only that slot becomes 25600 and exactly
        // four values are written.
        assertEquals("18432,25600,27648,32256", DeviceTree.read(MINFREE));
    }

    @Test
    public void switchesApplyTheirTweaksAndAreReadBackOnOpening() throws Exception {
        ForegroundAppsFragment fragment = open();

        // setChecked fires each switch's listener just as a tap would, so every tweak runs once
        // the looper is idled.
        fragment.lmkFastRunSwitch.setChecked(true);
        fragment.lowRamFlagSwitch.setChecked(true);
        fragment.disableMultitaskingSwitch.setChecked(true);
        fragment.heapOptimizationSwitch.setChecked(true);
        fragment.oomKillerSwitch.setChecked(true);
        fragment.zramOptimizationSwitch.setChecked(true);
        Screens.idle();

        assertEquals("1", DeviceTree.read(LMK_FAST_RUN));
        assertEquals("1", DeviceTree.read("/proc/sys/vm/oom_kill_allocating_task"));
        // zRAM: reset, then a third of the 3 GB as its size
        assertEquals("1", DeviceTree.read("/sys/block/zram0/reset"));
        assertEquals("1073741824", DeviceTree.read("/sys/block/zram0/disksize"));
        String log = DeviceTree.mainLog();
        assertTrue(log.contains("disksize=1024mb"));
        assertTrue(log.contains("zRAM optimization is activated"));
        // heap: a quarter of the RAM capped at 512m, growth limit 37.5 % of it
        assertTrue(log.contains("heapSize=512m"));
        assertTrue(log.contains("heapgrowthlimit=192m"));
        assertEquals("Enabled", actScripts.getString("Low_RAM_Flag", null));
        assertEquals("enabled", actScripts.getString("disable_multitasking_limitations", null));

        // A fresh read must find every tweak on again, whether from its file or from its stored
        // key.
        fragment = reopen();
        assertTrue(fragment.lmkFastRunSwitch.isChecked() && fragment.lowRamFlagSwitch.isChecked()
                && fragment.disableMultitaskingSwitch.isChecked() && fragment.heapOptimizationSwitch.isChecked()
                && fragment.oomKillerSwitch.isChecked() && fragment.zramOptimizationSwitch.isChecked());
    }

    @Test
    public void switchingOffRunsTheOffScriptOrForgetsTheTweak() throws Exception {
        // The multitasking switch reads its state from this stored key, while lmk_fast_run is read
        // from its file below.
        actScripts.edit().putString("disable_multitasking_limitations", "enabled").apply();
        open();
        DeviceTree.write(LMK_FAST_RUN, "1");
        ForegroundAppsFragment fragment = reopen();
        assertTrue(fragment.lmkFastRunSwitch.isChecked() && fragment.disableMultitaskingSwitch.isChecked());

        fragment.lmkFastRunSwitch.setChecked(false);
        fragment.disableMultitaskingSwitch.setChecked(false);
        Screens.idle();

        // Turning lmk_fast_run off writes 0 and stores "disabled", while turning multitasking off
        // removes its key altogether.
        assertEquals("0", DeviceTree.read(LMK_FAST_RUN));
        assertEquals("disabled", actScripts.getString("lmk_fast_run", null));
        assertFalse(actScripts.contains("disable_multitasking_limitations"));
    }

    @Test
    public void unsupportedFeaturesAndAnUnreadableMinfreeHideTheirRows() throws Exception {
        // The device_support flags turn off three features before the screen opens.
        context.getSharedPreferences("device_support", Context.MODE_PRIVATE).edit()
                .putBoolean("support_lmk_fast_run", false).putBoolean("support_low_RAM_flag", false)
                .putBoolean("support_zram", false).apply();
        open();
        // minfree is deleted after opening, so reopen finds no file to read and must hide the
        // minfree rows.
        DeviceTree.file(MINFREE).delete();
        ForegroundAppsFragment fragment = reopen();

        assertEquals(View.GONE, fragment.advancedOptionsCollapsingButton.getVisibility());
        assertEquals(View.GONE, fragment.zramOptimizationLayout.getVisibility());
        assertEquals(View.GONE, fragment.foregroundAppLayout.getVisibility());
        assertEquals(View.GONE, fragment.currentMinfree.getVisibility());
    }

    @Test
    public void sectionsCollapseAndExplanationsFollowTheSelectedItem() throws Exception {
        // Stored "Gaming" and swappiness "10" decide which explanations are shown; no virtual
        // memory choice is stored, so its explanation is the disabled one.
        actScripts.edit().putString("RAM_Manager", "Gaming").putString("swappiness_tendency", "10").apply();
        ForegroundAppsFragment fragment = open();

        // Both sections start collapsed: collapsingLayout toggles the advanced options and
        // collapsingLayout1 opens the memory information.
        assertEquals(View.GONE, fragment.advancedOptionsLayout.getVisibility());
        fragment.collapsingLayout.performClick();
        assertEquals(View.VISIBLE, fragment.advancedOptionsLayout.getVisibility());
        fragment.collapsingLayout.performClick();
        assertEquals(View.GONE, fragment.advancedOptionsLayout.getVisibility());
        assertEquals(View.GONE, fragment.memoryInformationLayout.getVisibility());
        fragment.collapsingLayout1.performClick();
        assertEquals(View.VISIBLE, fragment.memoryInformationLayout.getVisibility());

        fragment.ramManagerExplanation.performClick();
        assertEquals(context.getString(R.string.gaming_explanation), dialogMessage());
        fragment.swappinessTendencyExplanation.performClick();
        assertEquals(context.getString(R.string.swappiness_tendency_10_explanation), dialogMessage());
        fragment.virtualMemoryTweaksExplanation.performClick();
        assertEquals(context.getString(R.string.virtual_memory_disabled), dialogMessage());
        fragment.zramOptimizationExplanation.performClick();
        assertEquals(context.getString(R.string.zram_optimization_explanation), dialogMessage());
    }

    @Test
    public void executeTweakAppliesTheKnownIdsForBootAndProfiles() throws Exception {
        // Called without opening the screen; the files come from setUp, and each known id must
        // return true and write its value.
        assertTrue(ForegroundAppsFragment.executeTweak("swappiness_tendency_10", context));
        assertTrue(ForegroundAppsFragment.executeTweak("virtual_memory_tweaks_battery", context));
        assertEquals("10", DeviceTree.read("/proc/sys/vm/swappiness"));
        assertEquals("30", DeviceTree.read("/proc/sys/vm/dirty_ratio"));

        // "Default" choices and other screens' ids are not this dispatcher's
        assertFalse(ForegroundAppsFragment.executeTweak("RAM_Manager_Default", context));
        assertFalse(ForegroundAppsFragment.executeTweak("Net_Buffers_Big", context));
    }
}
