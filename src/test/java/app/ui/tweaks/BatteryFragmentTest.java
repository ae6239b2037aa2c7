/*
 * Robolectric checks of the Battery screen and its Optimize battery sub-screen. They cover the
 * text built from the battery broadcast, the system screens it opens, the root tweaks and their
 * act_scripts state, the trigger-level dialog, aggressive doze with its service and sub-switches,
 * and applyTweakSetting by key. Tests prime SharedPreferences, Settings, shadows and DeviceTree
 * files before open. They drive the screen through the click helpers, which idle the main looper
 * after each click. They then read back preferences, DeviceTree files, the main log, Settings
 * values and the intents the shadows recorded. Work left on worker threads is waited for with
 * Background.await.
 */
package app.ui.tweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.activities.MainActivity;
import com.ralrario.lspeedandroid.activities.Screens;
import com.ralrario.lspeedandroid.services.DozeService;
import com.ralrario.lspeedandroid.services.ExecutorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

import app.core.DeviceTree;

/**
 * The Battery screen and its Optimize battery sub-screen, opened from the drawer, on the phone
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryFragmentTest {

    private Application context;
    /**
     * In these tests act_scripts holds each tweak's state as the string enabled or disabled, or no
     * key at all.
     */
    private SharedPreferences actScripts;
    private MainActivity activity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so both support flags are stored before any test opens the
        // screen.
        context.getSharedPreferences("device_support", 0).edit().putBoolean("support_doze", true)
                .putBoolean("support_system_battery_saver", true).commit();
        actScripts = context.getSharedPreferences("act_scripts", 0);
    }

    private BatteryFragment open() {
        // Each call builds a new activity and replaces the field, so a test can reopen the screen
        // to see which switch states come back.
        activity = Screens.open(R.id.battery);
        return Screens.current(activity);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs what the click posted, so callers can assert straight away.
        Screens.idle();
    }

    private boolean checked(int id) {
        return ((Checkable) activity.findViewById(id)).isChecked();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }




    /**
     * Sends a battery broadcast with level 80, temperature 315, voltage 4200 and Li-ion, plus the
     * given health, plug and status codes. It then idles the main looper so the screen's receiver
     * has run before the text is read.
     */
    private void battery(int health, int plugged, int status) {
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_HEALTH, health).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion").putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200));
        ShadowLooper.idleMainLooper();
    }

    private String batteryText() {
        return ((TextView) activity.findViewById(R.id.battery_information)).getText().toString();
    }

    @Test
    public void batteryBroadcastFillsTheInformationAndTheLevelBar() {
        open();
        battery(BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING);

        // The temperature 315 is in tenths of a degree, so it reads 31.50; level 80 shows as 80%
        // and also sets the progress bar.
        assertEquals("Health: Good\nLevel: 80%\nPower source: USB\nStatus: Charging\nTechnology: Li-ion\n"
                + "Temperature: 31.50 \u00baC\nVoltage: 4200 mV", batteryText());
        assertEquals(80, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());
    }

    @Test
    public void temperatureFollowsShowFahrenheitAndUnknownCodesShowAsUnknown() {
        // The preference is committed before open, so the screen is built with Fahrenheit on.
        context.getSharedPreferences("app_preferences", 0).edit().putBoolean("show_fahrenheit", true).commit();
        open();
        // plug sources combined (AC and USB) and codes outside the lists
        battery(9, 3, 0);

        // 31.5 °C times 9/5 plus 32 gives 88.70 °F.
        assertTrue(batteryText().contains("Temperature: 88.70 \u00baF"));
        // Plug value 3 matches neither single source and shows the unplugged text. Health 9 and
        // status 0 both show the unknown string.
        assertTrue(batteryText().startsWith("Health: " + context.getString(R.string.unknown)
                + "\nLevel: 80%\nPower source: Battery (unplugged)\nStatus: " + context.getString(R.string.unknown)));
    }

    @Test
    public void batteryUsageOpensTheSystemScreenOnlyWhereOneExistsAndDozeWhitelistFallsBackToASnackbar() {
        open();
        // With nothing to resolve ACTION_POWER_USAGE_SUMMARY, the usage row is hidden.
        assertFalse(shown(R.id.battery_usage));
        // With the check on, starting an intent nothing resolves throws. The whitelist click then
        // starts nothing and falls back to a snackbar with the unknown string.
        shadowOf(context).checkActivities(true);
        click(R.id.doze_whitelist);
        assertEquals(context.getString(R.string.unknown), Screens.snackbar(activity));

        ResolveInfo usage = new ResolveInfo();
        usage.activityInfo = new ActivityInfo();
        usage.activityInfo.packageName = "com.android.settings";
        usage.activityInfo.name = "PowerUsageSummary";
        // A settings activity is registered for the power-usage action and the check is turned
        // off. Reopening then lets the row's visibility be decided again.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), usage);
        shadowOf(context).checkActivities(false);
        open();
        assertTrue(shown(R.id.battery_usage));
        click(R.id.battery_usage);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void wipeBatteryStatsRunsThroughRootAndExplainsOnLongPress() throws Exception {
        open();
        click(R.id.wipe_battery_stats);
        // The wipe runs on a worker, so the test polls the main log for its line before reading
        // the snackbar.
        Background.await(() -> DeviceTree.mainLog().contains(" Battery statistic wiped"));
        assertEquals(context.getString(R.string.batterystats_wiped), Screens.snackbar(activity));

        // A long press shows the explanation dialog instead of wiping.
        activity.findViewById(R.id.wipe_battery_stats).performLongClick();
        assertEquals(context.getString(R.string.wipe_battery_stats_explanation), Screens.dialogText());

        // the wipe is still logged when the user leaves the screen during the pause
        List<Throwable> crashes = Background.crashes();
        // A second wipe, with the screen left at once, so the worker finishes without the
        // activity.
        activity.findViewById(R.id.wipe_battery_stats).performClick();
        Screens.leave(activity);
        // Two wipe lines split the log into three pieces, given text follows the second, because
        // split drops a trailing empty piece. A crash also ends the wait so the next line can
        // report it.
        Background.await(() -> !crashes.isEmpty() || DeviceTree.mainLog().split(" Battery statistic wiped").length == 3);
        assertEquals(Collections.emptyList(), crashes);
    }

    private void enterTriggerLevel(String level) {
        // Clicking the field opens the dialog. The level is typed into the first child of its
        // custom view area, and OK is pressed.
        click(R.id.system_battery_saver_trigger_level);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(level);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    @Test
    public void triggerLevelDialogWritesTheGlobalSettingAndAnEmptyEntryChangesNothing() throws Exception {
        open();
        EditText field = activity.findViewById(R.id.system_battery_saver_trigger_level);
        // The field starts at 15 before any level is entered.
        assertEquals("15", field.getText().toString());

        enterTriggerLevel("20");
        // One entry of 20 writes the global low_power_trigger_level setting, echoes 20 in the
        // field, shows a snackbar with 20% and logs the level.
        assertEquals(20, Settings.Global.getInt(context.getContentResolver(), "low_power_trigger_level"));
        assertEquals("20", field.getText().toString());
        assertEquals(context.getString(R.string.system_battery_saver_trigger_level_set, "20%"), Screens.snackbar(activity));
        assertTrue(DeviceTree.mainLog().contains(" Low power trigger level 20"));

        // A blank entry leaves both the setting and the field at 20.
        enterTriggerLevel(" ");
        assertEquals(20, Settings.Global.getInt(context.getContentResolver(), "low_power_trigger_level"));
        assertEquals("20", field.getText().toString());
    }

    @Test
    public void improveBatteryRunsItsScriptAndDozeOptimizationSetsTheIdleConstants() throws Exception {
        open();
        // Seeded with values other than those the tweak writes, so the reads afterwards show that
        // it ran.
        DeviceTree.write("/proc/sys/vm/dirty_writeback_centisecs", "500");
        DeviceTree.write("/proc/sys/vm/laptop_mode", "0");
        // The same 5000 appears as light_after_inactive_to in the doze constants expected below.
        Settings.Secure.putInt(context.getContentResolver(), "lock_screen_lock_after_timeout", 5000);

        click(R.id.battery_improvement);
        // dirty_writeback_centisecs goes from 500 to 3000, and laptop_mode from 0 to 1.
        assertEquals("3000", DeviceTree.read("/proc/sys/vm/dirty_writeback_centisecs"));
        assertEquals("1", DeviceTree.read("/proc/sys/vm/laptop_mode"));
        assertEquals("enabled", actScripts.getString("improve_battery", null));
        assertEquals(context.getString(R.string.battery_improve_enabled), Screens.snackbar(activity));

        click(R.id.doze_optimization);
        assertEquals("enabled", actScripts.getString("doze_optimization", null));
        // Only parts of the device_idle_constants line are pinned: its start and one middle key.
        assertTrue(DeviceTree.mainLog().contains(" device_idle_constants=inactive_to=25000,sensing_to=0,"));
        assertTrue(DeviceTree.mainLog().contains(",light_after_inactive_to=5000,"));

        // both come back checked; turning them off forgets the one-way tweak and restores doze
        open();
        // Both switches are read back as checked from the stored enabled values.
        assertTrue(checked(R.id.battery_improvement) && checked(R.id.doze_optimization));
        click(R.id.battery_improvement);
        click(R.id.doze_optimization);
        // Switching improve battery off removes its key, while doze optimization stores disabled
        // and logs that doze is restored.
        assertFalse(actScripts.contains("improve_battery"));
        assertEquals("disabled", actScripts.getString("doze_optimization", null));
        assertTrue(DeviceTree.mainLog().contains(" Doze optimization disabled"));
    }

    @Test
    public void aggressiveDozeStartsAndStopsItsServiceAndUnlocksItsSubSwitches() throws Exception {
        open();
        // The charging sub-switch stays disabled until aggressive doze is on.
        assertFalse(activity.findViewById(R.id.disable_when_charging).isEnabled());

        click(R.id.aggressive_doze);
        assertEquals("enabled", actScripts.getString("aggressive_doze", null));
        // Turning aggressive doze on starts DozeService; the shadow records the start without
        // running the service.
        assertEquals(DozeService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
        assertTrue(DeviceTree.mainLog().contains(" Aggressive doze enabled"));

        click(R.id.disable_when_charging);
        assertEquals("enabled", actScripts.getString("disable_when_charging", null));
        // without the write-settings permission the motion switch asks for it
        setCanWriteSettings(false);
        // The motion switch is stored as enabled even without the permission. A dialog then offers
        // to send the user off to grant it.
        click(R.id.disable_motion_detection);
        assertEquals("enabled", actScripts.getString("disable_motion_detection", null));
        assertEquals(context.getString(R.string.write_settings_permission_text), Screens.dialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button starts the write-settings screen for this package through a package:
        // URI.
        Intent grant = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        assertEquals("package:com.ralrario.lspeedandroid", grant.getDataString());

        // DozeService is listed among running services before the switch goes off, so the stop can
        // be checked below.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, DozeService.class);
        shadowOf((ActivityManager) context.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        click(R.id.aggressive_doze);
        assertEquals("disabled", actScripts.getString("aggressive_doze", null));
        // Turning the parent off also stores disabled for both sub-switches, unchecks motion
        // detection and disables it.
        assertEquals("disabled", actScripts.getString("disable_when_charging", null));
        assertEquals("disabled", actScripts.getString("disable_motion_detection", null));
        assertFalse(checked(R.id.disable_motion_detection) || activity.findViewById(R.id.disable_motion_detection).isEnabled());
        assertEquals(DozeService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
    }

    private void setCanWriteSettings(boolean allowed) {
        // Sets the WRITE_SETTINGS app-op for this uid and package; MODE_ERRORED is what the tests
        // use for a denied permission.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), context.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void optimizeBatteryRunsItsStepsOffersWhatAppliesAndEachRowAppliesItsChange() throws Exception {
        ContentResolver resolver = context.getContentResolver();
        setCanWriteSettings(true);
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Every value starts in its wasteful state so all six rows have a change to offer:
        // rotation on, 60 s timeout, wifi scanning on, haptics on, sync on, GPS on, and a ready
        // SIM with data connected.
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        Settings.Global.putInt(resolver, "wifi_scan_always_enabled", 1);
        Settings.System.putString(resolver, "haptic_feedback_enabled", "1");
        ContentResolver.setMasterSyncAutomatically(true);
        shadowOf(context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setDataState(TelephonyManager.DATA_CONNECTED);
        open();
        // Set to 0 so the 3 read afterwards shows the drop-caches step ran.
        DeviceTree.write("/proc/sys/vm/drop_caches", "0");

        click(R.id.optimize_battery);
        // The click switches to the sub-screen. By the asserts, its steps have written
        // drop_caches, turned auto-rotation off and shown the done text.
        assertTrue(Screens.current(activity) instanceof OptimizeBatteryFragment);
        assertEquals("3", DeviceTree.read("/proc/sys/vm/drop_caches"));
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(context.getString(R.string.optimization_done),
                ((TextView) activity.findViewById(R.id.progress_text)).getText().toString());
        int[] rows = {R.id.screen_timeout_layout, R.id.mobile_data_layout, R.id.wifi_scanning_layout,
                R.id.gps_layout, R.id.auto_sync_layout, R.id.vibration_layout};
        for (int row : rows) assertTrue(shown(row));

        // Each row's button applies its change and hides the row.
        click(R.id.optimize_screen_timeout);
        click(R.id.optimize_mobile_data);
        click(R.id.optimize_wifi_scanning);
        click(R.id.optimize_gps);
        click(R.id.optimize_auto_sync);
        click(R.id.optimize_vibration);
        for (int row : rows) assertFalse(shown(row));
        // The 60000 ms timeout is lowered to 15000.
        assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(0, Settings.Global.getInt(resolver, "wifi_scan_always_enabled"));
        // The GPS row opens the location source settings screen rather than changing a value.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals("0", Settings.System.getString(resolver, "haptic_feedback_enabled"));

        click(R.id.done);
        // Done returns to the Battery screen.
        assertTrue(Screens.current(activity) instanceof BatteryFragment);
    }

    @Test
    public void optimizeBatteryOffersNothingWhenAllIsOptimalAndFirstAsksForItsPermissions() throws Exception {
        ContentResolver resolver = context.getContentResolver();
        // Write-settings is denied and every value starts already at its optimal setting.
        setCanWriteSettings(false);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        ContentResolver.setMasterSyncAutomatically(false);
        shadowOf(context.getSystemService(LocationManager.class)).setLocationEnabled(false);
        open();

        click(R.id.optimize_battery);
        // Without its permissions the click stays on the Battery screen. It shows the
        // write-settings dialog and requests READ_PHONE_STATE.
        assertTrue(Screens.current(activity) instanceof BatteryFragment);
        assertEquals(context.getString(R.string.write_settings_permission_text), Screens.dialogText());
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        setCanWriteSettings(true);
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With both granted, the steps run, but no row is shown, only the done button.
        click(R.id.optimize_battery);
        for (int row : new int[]{R.id.screen_timeout_layout, R.id.mobile_data_layout, R.id.wifi_scanning_layout,
                R.id.gps_layout, R.id.auto_sync_layout, R.id.vibration_layout})
            assertFalse(shown(row));
        assertTrue(shown(R.id.done));

        // the steps run to their end when the device is turned while they run
        click(R.id.done);
        List<Throwable> crashes = Background.crashes();
        activity.findViewById(R.id.optimize_battery).performClick();
        ShadowLooper.idleMainLooper();
        // recreate destroys and rebuilds the activity while the optimization steps may still be
        // running. Anything their threads throw lands in crashes.
        activity.recreate();
        Screens.idle();
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void applyTweakSettingRunsTheBootAndProfileKeysAndRefusesUnknownOnes() throws Exception {
        // The tree is reset, then dirty_expire_centisecs is seeded at 200, so the 3000 read
        // afterwards shows the tweak ran.
        DeviceTree.reset(context);
        DeviceTree.write("/proc/sys/vm/dirty_expire_centisecs", "200");

        // the executor service, like boot, the profiles and the intro, applies a tweak by its key
        Robolectric.buildService(ExecutorService.class, new Intent().putExtra("tweak", "improve_battery")).create().startCommand(0, 1);
        assertEquals("3000", DeviceTree.read("/proc/sys/vm/dirty_expire_centisecs"));
        // applyTweakSetting takes a key of the form name_state and returns true when it applies
        // it; improve_battery_enabled gets false below.
        assertTrue(BatteryFragment.applyTweakSetting("disable_motion_detection_disabled", context));
        assertTrue(DeviceTree.mainLog().contains(" Disable motion detection deactivated"));
        assertFalse(BatteryFragment.applyTweakSetting("improve_battery_enabled", context));
    }

    @Test
    public void explanationButtonsShowTheirExplanations() {
        open();
        // Each row pairs an explanation button with the string its dialog must show.
        int[][] buttons = {
                {R.id.system_battery_saver_trigger_level_explanation, R.string.system_battery_saver_trigger_level_explanation},
                {R.id.battery_improvement_explanation, R.string.improve_battery_explanation},
                {R.id.doze_optimization_explanation, R.string.doze_optimization_explanation},
                {R.id.aggressive_doze_explanation, R.string.aggressive_doze_explanation},
                {R.id.disable_when_charging_explanation, R.string.disable_when_charging_explanation},
                {R.id.disable_motion_detection_explanation, R.string.disable_motion_detection_explanation}};
        for (int[] button : buttons) {
            // click idles the looper, so the dialog is open before its text is read.
            click(button[0]);
            assertEquals(context.getString(button[1]), Screens.dialogText());
        }
    }
}
