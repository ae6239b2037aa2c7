/*
 * Drives the network optimizer screen, a DisplayFragment reached through R.id.lnet_optimizer, by
 * tapping its switches, picking spinner items and filling its edit dialogs. After each step the
 * Robolectric looper is drained, and the results are read from four places: the DeviceTree files,
 * the "act_scripts" preferences, Settings.Global and the main log. The helpers build on each
 * other: click performs a tap and then idles, and edit uses click twice, once to open an edit
 * field's dialog and once to confirm it. The last test calls the static applyTweakByKey directly,
 * the entry used when boot reapplies stored keys, and checks which keys it reports as applied.
 */
package app.ui.tweaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.activities.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.DeviceTree;

/** The network screen (drawer "Network optimizer") on the phone stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DisplayFragmentTest {

    /**
     * Each test uses the same application for preferences, strings and the content resolver that
     * backs Settings.Global.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /**
     * Opens a new activity on the network optimizer item and returns the fragment shown in it, so
     * each call gives a screen that has just read its state.
     */
    private DisplayFragment open() {
        return Screens.current(Screens.open(R.id.lnet_optimizer));
    }

    /**
     * Tweak choices are stored in this preferences file; the tests read it to check what was
     * remembered for boot.
     */
    private SharedPreferences actScripts() {
        return app.getSharedPreferences("act_scripts", Context.MODE_PRIVATE);
    }

    private static void click(View view) {
        // Screens.idle runs the work the tap posted, such as scripts and dialog creation, so the
        // caller can assert right after the call returns.
        view.performClick();
        Screens.idle();
    }

    /** Taps the edit field, checks that its dialog shows the current value, enters text, taps OK. */
    private static void edit(EditText field, String shown, String entered) {
        click(field);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog puts its input inside the AppCompat custom-view container, and the EditText
        // is that container's first child.
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals(shown, input.getText().toString());
        input.setText(entered);
        // Confirming with the positive button is what makes the fragment store or write the
        // entered text.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void rilTcpAndSpeedSwitchesRunTheirScripts() throws Exception {
        DisplayFragment fragment = open();
        // Starting values that differ from the tweaked ones, so the file checks below prove that
        // something was written.
        DeviceTree.write("/proc/sys/net/ipv4/tcp_sack", "0");
        DeviceTree.write("/proc/sys/net/core/netdev_max_backlog", "1000");

        // Each click turns a switch from off to on, and that change runs the switch's script.
        click(fragment.rilTweaksSwitch);
        click(fragment.netTcpTweaksSwitch);
        click(fragment.netSpeedPlusSwitch);

        // Together the three switches must raise tcp_sack from 0 to 1 and netdev_max_backlog from
        // 1000 to 2500, and must store "Enabled" for the RIL key.
        assertEquals("1", DeviceTree.read("/proc/sys/net/ipv4/tcp_sack"));
        assertEquals("2500", DeviceTree.read("/proc/sys/net/core/netdev_max_backlog"));
        assertEquals("Enabled", actScripts().getString("Net_Tweaks_RIL", null));
    }

    @Test
    public void netBuffersSpinnerSetsTheBuffers() throws Exception {
        DisplayFragment fragment = open();
        DeviceTree.write("/proc/sys/net/core/rmem_max", "212992");

        // Position 2 is the "Big" buffer profile, so rmem_max must go from 212992 to 8388608 and
        // the name "Big" must be stored.
        fragment.netBuffersSpinner.setSelection(2, false);
        Screens.idle();

        assertEquals("8388608", DeviceTree.read("/proc/sys/net/core/rmem_max"));
        assertEquals("Big", actScripts().getString("Net_Buffers", null));
    }

    @Test
    public void dnsSpinnerStoresTheChosenServers() {
        DisplayFragment fragment = open();

        // Position 2 maps to the stored value "cloud_flare"; this test checks only the stored key,
        // not any file.
        fragment.dnsSpinner.setSelection(2, false);
        Screens.idle();

        assertEquals("cloud_flare", actScripts().getString("dns_optimization", null));
    }

    @Test
    public void wifiScanningAndWatchdogSwitchesShowAndWriteTheGlobalSettings() throws Exception {
        // Watchdog is set on before the screen opens so that the switch reads it as checked, while
        // the scan key is left unset so its switch starts unchecked.
        Settings.Global.putInt(resolver, "wifi_watchdog_on", 1);
        DisplayFragment fragment = open();
        assertTrue(fragment.wifiWatchdogSwitch.isChecked());
        assertFalse(fragment.wifiScanningSwitch.isChecked());

        // Each tap flips its switch: scanning goes from off to on and writes 1, watchdog goes from
        // on to off and writes 0.
        click(fragment.wifiScanningSwitch);
        click(fragment.wifiWatchdogSwitch);

        assertEquals(1, Settings.Global.getInt(resolver, "wifi_scan_always_enabled"));
        assertEquals(0, Settings.Global.getInt(resolver, "wifi_watchdog_on"));
        assertTrue(DeviceTree.mainLog().contains(" Wifi scan always enabled 1"));
    }

    @Test
    public void supplicantScanIntervalIsStoredForBootAndLogged() throws Exception {
        DisplayFragment fragment = open();

        // No interval has been stored yet, so the dialog opens empty; after 300 is entered it must
        // be stored, shown in the field and logged.
        edit(fragment.wifiSupplicantScanIntervalEdit, "", "300");

        assertEquals("300", actScripts().getString("wifi_supplicant_scan_interval", null));
        assertEquals("300", fragment.wifiSupplicantScanIntervalEdit.getText().toString());
        assertTrue(DeviceTree.mainLog().contains(" WiFi supplicant scan interval 300"));
    }

    @Test
    public void settingFieldsShowTheCurrentValueAndWriteTheEnteredOne() {
        // Keys and fields are paired by index with the fields array below, so both lists must keep
        // the same order.
        String[] keys = {"wifi_idle_ms", "wifi_max_dhcp_retry_count",
                "wifi_mobile_data_transition_wakelock_timeout_ms", "wifi_networks_available_repeat_delay",
                "wifi_num_open_networks_kept"};
        // Every key is set to "7" before opening so that each field must show the value it read
        // from Settings.Global.
        for (String key : keys) Settings.Global.putString(resolver, key, "7");
        DisplayFragment fragment = open();
        EditText[] fields = {fragment.wifiIdleMsEdit, fragment.wifiMaxDhcpRetryCountEdit,
                fragment.wifiMobileDataTransitionEdit, fragment.wifiNetworksAvailableEdit,
                fragment.wifiNumOpenNetworksEdit};

        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], "7", fields[i].getText().toString());
            // Each field's dialog must open showing 7, and confirming 9 must write 9 to its key
            // and show 9 in the field.
            edit(fields[i], "7", "9");
            assertEquals(keys[i], "9", Settings.Global.getString(resolver, keys[i]));
            assertEquals(keys[i], "9", fields[i].getText().toString());
        }
    }

    @Test
    public void anEmptyEntryChangesNothingAndAnUnsetValueShowsEmpty() {
        // Only the DHCP key is set, which lets the unset open-networks key show that a missing
        // value gives an empty field.
        Settings.Global.putString(resolver, "wifi_max_dhcp_retry_count", "5");
        DisplayFragment fragment = open();
        assertEquals("", fragment.wifiNumOpenNetworksEdit.getText().toString());

        // An entry of spaces only counts as empty, so the stored 5 and the field text must stay
        // unchanged.
        edit(fragment.wifiMaxDhcpRetryCountEdit, "5", "  ");

        assertEquals("5", Settings.Global.getString(resolver, "wifi_max_dhcp_retry_count"));
        assertEquals("5", fragment.wifiMaxDhcpRetryCountEdit.getText().toString());
    }

    @Test
    public void explanationsOpenTheirDialogs() {
        DisplayFragment f = open();
        // Each row pairs an explanation button with the string resource its dialog must show.
        Object[][] buttons = {
                {f.netBuffersExplanationButton, R.string.net_buffers_explanation},
                {f.dnsExplanationButton, R.string.dns_optimization_explanation},
                {f.rilTweaksExplanationButton, R.string.ril_tweaks_explanation},
                {f.netTcpTweaksExplanationButton, R.string.net_tcp_tweaks_explanation},
                {f.netSpeedPlusExplanationButton, R.string.net_speed_explanation},
                {f.wifiScanningExplanationButton, R.string.wifi_scanning_explanation},
                {f.wifiSupplicantScanIntervalExplanationButton, R.string.wifi_supplicant_scan_interval_explanation},
                {f.wifiIdleMsExplanationButton, R.string.wifi_idle_ms_explanation},
                {f.wifiWatchdogExplanationButton, R.string.wifi_watchdog_explanation},
                {f.wifiMaxDhcpRetryCountExplanationButton, R.string.wifi_max_dhcp_retry_explanation},
                {f.wifiMobileDataTransitionExplanationButton, R.string.wifi_mobile_data_transition_wakelock_explanation},
                {f.wifiNetworksAvailableExplanationButton, R.string.wifi_networks_available_repeat_delay_explanation},
                {f.wifiNumOpenNetworksExplanationButton, R.string.wifi_num_open_networks_explanation}};
        for (Object[] button : buttons) {
            click((View) button[0]);
            // android.R.id.message is the message view of the dialog opened most recently, which
            // is the one this button just opened.
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(app.getString((Integer) button[1]), message.getText().toString());
        }
    }

    @Test
    public void applyTweakByKeyAppliesBootKeys() throws Exception {
        // The screen is opened first because opening resets the tree; tcp_rmem is written
        // afterwards so that the check below shows a change.
        open();
        DeviceTree.write("/proc/sys/net/ipv4/tcp_rmem", "4096 131072 6291456");

        // "Net_Buffers_Small" must report that it was applied and must write "4096 87380 262144"
        // to tcp_rmem.
        assertTrue(DisplayFragment.applyTweakByKey("Net_Buffers_Small", app));
        // Boot tries Net_Buffers_Default, then Net_Buffers: default buffers run nothing.
        assertFalse(DisplayFragment.applyTweakByKey("Net_Buffers_Default", app));
        assertFalse(DisplayFragment.applyTweakByKey("Net_Buffers", app));

        assertEquals("4096 87380 262144", DeviceTree.read("/proc/sys/net/ipv4/tcp_rmem"));
    }
}
