/*
 * Robolectric tests of the profiles screen: choosing a profile, and creating, restoring and
 * deleting backups of the act_scripts preferences as files in PathConstants.backupDir. setUp
 * empties the backup folder and removes it and its parent, so each test starts with no backups,
 * and then opens the screen. Tests that touch files grant storage permission first; without it,
 * the screen requests the permission. Dialogs are driven through ShadowAlertDialog, and snackbar
 * text is found by walking the window's view tree.
 */
package app.ui.tweaks;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.activities.Screens;
import com.ralrario.lspeedandroid.receivers.BoostReceiver;
import com.ralrario.lspeedandroid.receivers.FstrimReceiver;
import com.ralrario.lspeedandroid.receivers.GovernorTunerReceiver;
import com.ralrario.lspeedandroid.services.DozeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import app.core.DeviceTree;
import app.core.PathConstants;
import app.core.SystemTweaker;

@RunWith(RobolectricTestRunner.class)
public class ProfilesFragmentTest {

    private AppCompatActivity activity;
    private SharedPreferences actScripts;
    /**
     * Arms alarms before a profile change and checks afterwards which ones are still scheduled.
     */
    private final SystemTweaker tweaker = new SystemTweaker();
    private final File backupDir = new File(PathConstants.backupDir);

    @Before
    public void setUp() {
        // A fresh phone's shared storage: the LSpeed folder does not exist yet.
        new File(PathConstants.externalStorageDir).mkdirs();
        // Files are deleted first because File.delete fails on a non-empty folder; the parent is
        // removed only if it is then empty.
        File[] left = backupDir.listFiles();
        if (left != null) for (File file : left) file.delete();
        backupDir.delete();
        backupDir.getParentFile().delete();
        // The screen opens after storage is cleared, so it finds no backups.
        activity = Screens.open(R.id.profiles);
        actScripts = activity.getSharedPreferences("act_scripts", Context.MODE_PRIVATE);
    }

    private void grantStorage() {
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    private void click(View view) {
        view.performClick();
        Screens.idle();
    }

    /** Picks the first backup of the list dialog, then confirms. */
    private void pickFirstAndConfirm() {
        // clickOnItem(0) picks the first entry of the list. The confirm button belongs to the
        // dialog showing after idling, so the latest dialog is fetched again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Screens.idle();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches the view tree depth-first for the snackbar's text view. A later match replaces an
     * earlier one, so the last one in view order wins; null means no snackbar is shown.
     */
    private String lastSnackbar(View view) {
        String text = null;
        if (view.getId() == com.google.android.material.R.id.snackbar_text) text = ((TextView) view).getText().toString();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = lastSnackbar(((ViewGroup) view).getChildAt(i));
                if (child != null) text = child;
            }
        return text;
    }

    @Test
    public void profileClearsOldTweaksStoresAndRunsItsRowsAndTheSameChoiceAgainDoesNothing() throws Exception {
        DeviceTree.write("/proc/sys/vm/swappiness", "60");
        // A leftover key, a boost schedule and an fstrim alarm act as tweaks set before the
        // profile is chosen.
        actScripts.edit().putString("leftover", "x").putInt("Boost_Scheduler", 60).commit();
        tweaker.scheduleAlarm(BoostReceiver.class, activity, 60);
        tweaker.scheduleAlarm(FstrimReceiver.class, activity, 60);

        ((Spinner) activity.findViewById(R.id.profile_spinner)).setSelection(1);
        Screens.idle();

        assertEquals("Battery", actScripts.getString("Profile", null));
        // Choosing a profile clears act_scripts before storing the profile name and applying its
        // rows, so the leftover key is gone.
        assertFalse(actScripts.contains("leftover"));
        assertEquals("10", DeviceTree.read("/proc/sys/vm/swappiness")); // row swappiness_tendency_10
        assertFalse(tweaker.isAlarmScheduled(BoostReceiver.class, activity));
        assertFalse(tweaker.isAlarmScheduled(FstrimReceiver.class, activity));
        // Besides its node writes, the Battery profile stops the doze service and arms the
        // governor tuner alarm, while the boost and fstrim alarms are cancelled.
        assertEquals(DozeService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertTrue(tweaker.isAlarmScheduled(GovernorTunerReceiver.class, activity));

        // leftover is written again before reopening: the spinner restores Battery, and that
        // restored choice doesn't clear the preferences a second time.
        actScripts.edit().putString("leftover", "x").commit();
        activity = Screens.open(R.id.profiles); // the spinner shows Battery again
        assertEquals(1, ((Spinner) activity.findViewById(R.id.profile_spinner)).getSelectedItemPosition());
        assertTrue(actScripts.contains("leftover"));
    }

    @Test
    public void backupWritesOneKeyValueLinePerStoredEntryAndShowsItsDate() throws Exception {
        grantStorage();
        actScripts.edit().putString("Net_Buffers", "Big").putInt("fstrim_scheduler", 30)
                .putBoolean("trim_cache", false).commit();

        click(activity.findViewById(R.id.backup_create));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("my backup");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        // Lines are compared as a set because the order of entries in the file is not fixed; the
        // int and the boolean are written as their text, 30 and false.
        assertEquals(new HashSet<>(Arrays.asList("Net_Buffers:Big", "fstrim_scheduler:30", "trim_cache:false")),
                new HashSet<>(Arrays.asList(new String(Files.readAllBytes(new File(backupDir, "my_backup.lspeed").toPath())).trim().split("\n"))));
        // Only the prefix is checked, since the date after it depends on when the test runs.
        assertTrue(text(R.id.last_backup).startsWith("Last backup: "));
    }

    @Test
    public void restoreRefillsTypedEntriesReappliesEachTweakAsBootDoesAndRearmsSchedulers() throws Exception {
        grantStorage();
        DeviceTree.write(PathConstants.randomReadWakeupPath, "0");
        backupDir.mkdirs();
        Files.write(new File(backupDir, "my_backup.lspeed").toPath(), ("entropy:light\nScheduler_Tuner:Enabled\n"
                + "fstrim_scheduler:30\nBoost_Scheduler:60\ntrim_cache:false\n").getBytes());
        // leftover must be gone after the restore, because the full key set is compared exactly
        // below.
        actScripts.edit().putString("leftover", "x").commit();

        click(activity.findViewById(R.id.backup_restore));
        pickFirstAndConfirm();

        // Each value comes back typed from its text: 30 and 60 as ints, false as a boolean, light
        // as a string.
        assertEquals("light", actScripts.getString("entropy", null));
        assertEquals(30, actScripts.getInt("fstrim_scheduler", 0));
        assertEquals(60, actScripts.getInt("Boost_Scheduler", 0));
        assertFalse(actScripts.getBoolean("trim_cache", true));
        assertEquals(new HashSet<>(Arrays.asList("entropy", "Scheduler_Tuner", "fstrim_scheduler", "Boost_Scheduler",
                "trim_cache")), actScripts.getAll().keySet());
        assertEquals("64", DeviceTree.read(PathConstants.randomReadWakeupPath)); // as entropy_light
        assertTrue(DeviceTree.mainLog().contains("Activating scheduler tuner")); // as the bare key
        // The fstrim_scheduler and Boost_Scheduler entries re-arm their alarms.
        assertTrue(tweaker.isAlarmScheduled(FstrimReceiver.class, activity));
        assertTrue(tweaker.isAlarmScheduled(BoostReceiver.class, activity));
        assertEquals(activity.getString(R.string.backup_restored), lastSnackbar(activity.getWindow().getDecorView()));
    }

    @Test
    public void restoringABackupOfNoTweaksLeavesNoneStored() throws Exception {
        grantStorage();
        backupDir.mkdirs();
        // A file holding one empty line has no entries.
        Files.write(new File(backupDir, "nothing.lspeed").toPath(), "\n".getBytes());
        actScripts.edit().putString("leftover", "x").commit();

        click(activity.findViewById(R.id.backup_restore));
        pickFirstAndConfirm();

        // A restore clears act_scripts even when the backup has nothing to put back.
        assertTrue(actScripts.getAll().isEmpty());
        assertEquals(activity.getString(R.string.backup_restored), lastSnackbar(activity.getWindow().getDecorView()));
    }

    @Test
    public void deleteRemovesThePickedBackupAndTheDateSaysNoneLeft() throws Exception {
        grantStorage();
        backupDir.mkdirs();
        File backup = new File(backupDir, "old_one.lspeed");
        Files.write(backup.toPath(), "Profile:Battery\n".getBytes());

        click(activity.findViewById(R.id.backup_delete));
        pickFirstAndConfirm();

        assertFalse(backup.exists());
        // With the only backup deleted, the last-backup line shows backup_none.
        assertEquals(activity.getString(R.string.backup_none), text(R.id.last_backup));
    }

    @Test
    public void withoutStorageAccessBackupAsksForItAndWithItAnEmptyListSaysSo() {
        // No permission has been granted yet, so the create button requests both storage
        // permissions.
        click(activity.findViewById(R.id.backup_create));
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        grantStorage();
        click(activity.findViewById(R.id.backup_restore));
        // With access granted but an empty folder, restore shows backup_none as a snackbar.
        assertEquals(activity.getString(R.string.backup_none), lastSnackbar(activity.getWindow().getDecorView()));
    }
}
