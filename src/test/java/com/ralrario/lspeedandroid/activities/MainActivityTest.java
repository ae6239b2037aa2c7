/*
 * Robolectric tests for MainActivity, reached through Screens.open the way the splash leaves it.
 * They cover drawer navigation, the theme and navigation bar colour taken from preferences,
 * dynamic shortcuts, back-press handling, the what's-new sheet, the reboot popup and reset to
 * default. Every test builds a fresh activity. Screens drains the background tasks and main-looper
 * posts before any assertion runs. The reboot test swaps in a recording root session and closes it
 * at the end, so later tests do not inherit it. Popup entries are found by walking the newest view
 * in the activity's window manager.
 */
package com.ralrario.lspeedandroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.google.android.material.appbar.MaterialToolbar;
import com.ralrario.lspeedandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import app.core.PathConstants;
import app.helper.DialogUtils;

import app.ui.tweaks.AboutFragment;
import app.ui.tweaks.BatteryFragment;
import app.ui.tweaks.BugReportFragment;
import app.ui.tweaks.CleanerFragment;
import app.ui.tweaks.DashboardFragment;
import app.ui.tweaks.DisplayFragment;
import app.ui.tweaks.EntropyFragment;
import app.ui.tweaks.FaqFragment;
import app.ui.tweaks.ForegroundAppsFragment;
import app.ui.tweaks.FstrimFragment;
import app.ui.tweaks.GovernorTunerFragment;
import app.ui.tweaks.GpuTunerFragment;
import app.ui.tweaks.IoBlocksFragment;
import app.ui.tweaks.LogViewFragment;
import app.ui.tweaks.MainTweaksFragment;
import app.ui.tweaks.ProfilesFragment;
import app.ui.tweaks.RecommendedFragment;
import app.ui.tweaks.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void everyDrawerEntryOpensItsScreenUnderItsTitle() {
        // Each row holds the drawer menu id, the fragment class expected in the container and the
        // title string id. All rows run in order on one activity, so each selection replaces the
        // screen the previous row opened.
        Object[][] entries = {
                {R.id.profiles, ProfilesFragment.class, R.string.profiles},
                {R.id.dashboard, DashboardFragment.class, R.string.dashboard},
                {R.id.main_tweaks, MainTweaksFragment.class, R.string.main_tweak},
                {R.id.recommended, RecommendedFragment.class, R.string.recommended},
                {R.id.battery, BatteryFragment.class, R.string.battery},
                {R.id.cpu_tuner, GovernorTunerFragment.class, R.string.cpu_tuner},
                {R.id.gpu_tuner, GpuTunerFragment.class, R.string.gpu_tuner},
                {R.id.io_tweaks, IoBlocksFragment.class, R.string.io_tweak},
                {R.id.ram_manager, ForegroundAppsFragment.class, R.string.ram_manager},
                {R.id.lnet_optimizer, DisplayFragment.class, R.string.lnet},
                {R.id.log_view, LogViewFragment.class, R.string.logs_view},
                {R.id.settings, SettingsFragment.class, R.string.settings},
                {R.id.cleaner, CleanerFragment.class, R.string.cleaner},
                {R.id.entropy, EntropyFragment.class, R.string.entropy},
                {R.id.fstrim, FstrimFragment.class, R.string.fstrim},
                {R.id.faq, FaqFragment.class, R.string.faq},
                {R.id.bug_report, BugReportFragment.class, R.string.bug_report},
                {R.id.about, AboutFragment.class, R.string.about},
        };
        // Passing 0 skips the drawer selection, so the activity keeps the screen it starts with.
        MainActivity activity = Screens.open(0);
        MaterialToolbar toolbar = activity.findViewById(R.id.toolbar);
        for (Object[] entry : entries) {
            // select opens the drawer, taps the entry and draws frames until the drawer closes,
            // which is when the screen is swapped.
            Screens.select(activity, (int) entry[0]);
            Fragment screen = Screens.current(activity);
            assertEquals(entry[1], screen.getClass());
            // getTitle returns a CharSequence, so it is turned into a String before comparing.
            assertEquals(activity.getString((int) entry[2]), toolbar.getTitle().toString());
        }
    }

    @Test
    public void themeAndNavBarColourComeFromThePreferencesAndTheGpuProbeStarts() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // These keys are written before the activity is built because the theme is read at
        // creation. commit writes them at once. Screens.open writes other keys to the same file
        // without clearing these.
        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
                .putString("theme", "light").putBoolean("navbar_color", true).commit();
        MainActivity activity = Screens.open(0);

        int lightPrimary = ContextCompat.getColor(activity, R.color.light_color_primary);
        TypedValue primary = new TypedValue();
        // With resolveRefs true, data holds the final colour int, which can be compared directly
        // with the colour resource.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(lightPrimary, primary.data);
        assertEquals(lightPrimary, activity.getWindow().getNavigationBarColor());
        // Robolectric records started activities without launching them. getNextStartedActivity
        // takes the first one off that queue, which here is the GPU probe.
        assertEquals(GetGpuInfo.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The ad stand-in fills no ad, so the banner stays hidden.
        assertEquals(View.GONE, activity.bannerAd.getVisibility());
    }

    @Test
    public void shortcutsArePublishedAndEachOpensItsScreenWithItsDrawerItemChecked() {
        MainActivity activity = Screens.open(0);
        List<ShortcutInfo> shortcuts = activity.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        // The app is expected to publish exactly three dynamic shortcuts.
        assertEquals(3, shortcuts.size());

        Object[][] expected = {
                {"logs", LogViewFragment.class, R.id.log_view},
                {"profiles", ProfilesFragment.class, R.id.profiles},
                {"settings", SettingsFragment.class, R.id.settings},
        };
        // The list is sorted on a copy by its "fragment" extra. Alphabetical order gives logs,
        // profiles, settings, which matches the rows of expected.
        shortcuts = new ArrayList<>(shortcuts);
        shortcuts.sort((a, b) -> a.getIntent().getStringExtra("fragment").compareTo(b.getIntent().getStringExtra("fragment")));
        for (int i = 0; i < 3; i++) {
            Intent shortcut = shortcuts.get(i).getIntent();
            // Shortcuts go through the splash rather than straight to MainActivity.
            assertEquals(SplashScreenActivity.class.getName(), shortcut.getComponent().getClassName());
            assertEquals(expected[i][0], shortcut.getStringExtra("fragment"));
            // The splash hands the shortcut's extras on to MainActivity.
            MainActivity opened = Robolectric.buildActivity(MainActivity.class,
                    new Intent(activity, MainActivity.class).putExtras(shortcut)).setup().get();
            // Runs the fragment transaction and any tasks this second activity started, so the
            // container is settled before it is read.
            Screens.idle();
            assertEquals(expected[i][1], Screens.current(opened).getClass());
            // The shortcut must also mark the matching drawer entry as checked, not only show the
            // screen.
            assertTrue(opened.navigationView.getMenu().findItem((int) expected[i][2]).isChecked());
        }
    }

    @Test
    public void backClosesTheOpenDrawerFirstThenExitsOnASecondPressWithinTwoSeconds() {
        MainActivity activity = Screens.open(0);
        // With animation off the drawer is open at once, without drawing frames.
        activity.drawerLayout.openDrawer(Gravity.START, false);

        activity.onBackPressed();
        // Closing the drawer animates, so frames are drawn until it has fully closed.
        Screens.frames(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.START));
        // A back press that only closes the drawer must not start the double-back countdown.
        assertEquals(0, ShadowToast.shownToastCount());

        // No time passes between this press and the next, so the second one falls inside the exit
        // window.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.double_back_pressed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whatsNewSheetShowsUntilItsButtonStoresTheVersion() {
        MainActivity activity = Screens.open(0);
        SharedPreferences prefs = activity.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        // Screens.open marked the sheet as seen. Removing the stored version makes the next start
        // show it again.
        prefs.edit().remove("app_version").commit();

        // A second, separate activity is built. The one from open already got past its start-up
        // checks.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        assertEquals(activity.getString(R.string.whats_new), ((TextView) sheet.findViewById(R.id.tv_title)).getText().toString());
        sheet.findViewById(R.id.button_ok).performClick();
        // The OK button stores the current version, the same string Screens.open writes.
        assertEquals("v2.1.1", prefs.getString("app_version", null));
        assertFalse(sheet.isShowing());

        Robolectric.buildActivity(MainActivity.class).setup();
        // Once the version is stored, a further start shows no new dialog, so the latest dialog is
        // still the old sheet.
        assertTrue(ShadowDialog.getLatestDialog() == sheet);
    }

    @Test
    public void rebootPopupItemsConfirmThenSendTheirCommandToTheRootShell() throws Exception {
        MainActivity activity = Screens.open(0);
        // Recording starts after open, so commands run while the activity started are not counted.
        List<String> commands = Screens.recordRootShell();
        // Each row holds the popup entry's string name, the confirmation message's string name and
        // the shell command expected after Yes.
        String[][] items = {
                {"reboot", "reboot_confirm", "svc power reboot"},
                {"soft_reboot", "soft_reboot_confirm", "setprop ctl.restart zygote"},
                {"reboot_bootloader", "bootloader_reboot_confirm", "reboot bootloader"},
                {"reboot_recovery", "recovery_reboot_confirm", "reboot recovery"},
                {"restart_system_ui", "restart_system_ui_confirm", PathConstants.busyboxPath + " killall com.android.systemui"},
        };
        for (String[] item : items) {
            // Each entry is confirmed twice, first with No and then with Yes. Afterwards exactly
            // one command, from the Yes pass, must have been recorded.
            for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
                // The popup is opened anew for every pass.
                activity.findViewById(R.id.reboot_menu).performClick();
                tapPopupItem(activity, activity.getString(string(item[0])));
                AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
                assertEquals(activity.getString(string(item[1])),
                        ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
                confirm.getButton(button).performClick();
                // Runs what the button click posted to the main looper before the recorded
                // commands are checked.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // No sends nothing; Yes sends the item's command.
            assertEquals(List.of(item[2]), commands);
            commands.clear();
        }
        // Closes the recording session put in place by recordRootShell, so later tests start
        // without it.
        DialogUtils.closeSharedSession(true);
    }

    @Test
    public void resetToDefaultConfirmsThenClearsTheTweaksAndRestarts() {
        MainActivity activity = Screens.open(0);
        SharedPreferences actScripts = activity.getSharedPreferences("act_scripts", Context.MODE_PRIVATE);
        // Seeds tweak values that the reset must wipe.
        actScripts.edit().putString("Profile", "Battery").putInt("Boost_Scheduler", 60).commit();
        while (shadowOf(activity).getNextStartedActivity() != null) ;

        ((com.google.android.material.appbar.MaterialToolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.action_reset_default, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.reset_confirm),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Every key in act_scripts is removed, not only the two seeded here.
        assertTrue(actScripts.getAll().isEmpty());
        // The reset restarts MainActivity and finishes the current one.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Looks up a string resource id by its name in the app package. getIdentifier returns 0 for an
     * unknown name, and getString(0) would then throw.
     */
    private static int string(String name) {
        return org.robolectric.RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "string", "com.ralrario.lspeedandroid");
    }

    /** Taps the entry with this title in the popup menu that is showing. */
    private static void tapPopupItem(MainActivity activity, String title) {
        // The popup is shown in its own window, and the view added last to the window manager is
        // taken as that popup.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        List<View> views = windows.getViews();
        ListView list = findList(views.get(views.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                // Child i is passed as the view for position i. This matches while the list shows
                // from its first entry.
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no popup entry " + title);
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null when the tree
     * holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        return null;
    }
}
