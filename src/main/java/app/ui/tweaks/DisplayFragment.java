/*
 * Network and Wi-Fi tweak screen. When the view is created it opens two private preference files
 * and finds every control through the host activity. It hides Wi-Fi rows on devices below API 17,
 * then fills switches, spinners and text fields from stored choices or from current values read
 * through SystemTweaker. Last, it attaches listener objects, each handed this fragment.
 * Script-backed switches go through the inherited bindScriptSwitch. The static applyTweakByKey
 * maps a tweak key to a bundled asset script and runs it through the shell, and applyTweak routes
 * the inherited hook to it.
 */
package app.ui.tweaks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.ralrario.lspeedandroid.R;

import app.core.PermissionHelper;
import app.core.ScriptFragment;
import app.core.SystemTweaker;
import app.util.CommonUtils;

/**
 * Works only after onViewCreated has run, because every field below except shell and rootAccess is
 * assigned there and is null before.
 */
public class DisplayFragment extends ScriptFragment {
    /**
     * Switches, spinners, fields, buttons and rows are public; the listener classes constructed
     * below receive this fragment rather than the views.
     */
    public SwitchMaterial wifiWatchdogSwitch, netSpeedPlusSwitch,
            netTcpTweaksSwitch, wifiScanningSwitch, rilTweaksSwitch;
    public AppCompatSpinner dnsSpinner, netBuffersSpinner;
    public EditText wifiSupplicantScanIntervalEdit, wifiIdleMsEdit;
    public AppCompatEditText wifiMaxDhcpRetryCountEdit, wifiMobileDataTransitionEdit,
            wifiNetworksAvailableEdit, wifiNumOpenNetworksEdit;
    /**
     * actScriptsPreferences is the "act_scripts" file holding chosen tweak values such as
     * "Enabled", "Small" or "google_public"; appPreferences is "app_preferences".
     */
    public SharedPreferences actScriptsPreferences, appPreferences;
    /**
     * One SystemTweaker reads every current Wi-Fi value while the view is set up.
     */
    public SystemTweaker shell = new SystemTweaker();
    public PermissionHelper rootAccess = new PermissionHelper();
    public AppCompatImageButton wifiSupplicantScanIntervalExplanationButton,
            wifiIdleMsExplanationButton, dnsExplanationButton, netTcpTweaksExplanationButton,
            wifiWatchdogExplanationButton, netBuffersExplanationButton,
            rilTweaksExplanationButton, netSpeedPlusExplanationButton,
            wifiScanningExplanationButton, wifiMaxDhcpRetryCountExplanationButton,
            wifiMobileDataTransitionExplanationButton, wifiNetworksAvailableExplanationButton,
            wifiNumOpenNetworksExplanationButton;
    public LinearLayout wifiMobileDataTransitionLayout, wifiScanningLayout,
            wifiIdleMsLayout, wifiMaxDhcpRetryCountLayout, wifiNetworksAvailableLayout,
            wifiNumOpenNetworksLayout, wifiWatchdogLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the activity title and turns on the options menu, so onPrepareOptionsMenu is called
        // for this fragment.
        getActivity().setTitle(R.string.lnet);
        setHasOptionsMenu(true);
        // Inflates without attaching (false), since the fragment machinery adds the returned view
        // to the container itself.
        return inflater.inflate(R.layout.fragment_lnet_optimizer, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The inherited preference load runs before this class opens its own two files.
        super.loadPrefs();

        // Both files use MODE_PRIVATE, so only this app's processes can read them.
        actScriptsPreferences = getActivity().getSharedPreferences("act_scripts",
                Context.MODE_PRIVATE);
        appPreferences = getActivity().getSharedPreferences("app_preferences",
                Context.MODE_PRIVATE);

        // Lookups go through the host activity rather than the view argument. An id that is not
        // found yields null, and the visibility or listener calls below would then throw
        // NullPointerException.
        wifiScanningLayout = getActivity().findViewById(R.id.wifi_scanning_layout);
        wifiIdleMsLayout = getActivity().findViewById(R.id.wifi_idle_ms_layout);
        wifiMaxDhcpRetryCountLayout = getActivity().findViewById(R.id.wifi_max_dhcp_retry_count_layout);
        wifiMobileDataTransitionLayout = getActivity().findViewById(R.id.wifi_mobile_data_transition_wakelock_timeout_layout);
        wifiNetworksAvailableLayout = getActivity().findViewById(R.id.wifi_networks_available_repeat_delay_layout);
        wifiNumOpenNetworksLayout = getActivity().findViewById(R.id.wifi_num_open_networks_kept_layout);
        wifiWatchdogLayout = getActivity().findViewById(R.id.wifi_watchdog_layout);
        rilTweaksSwitch =  getActivity().findViewById(R.id.ril_tweaks);
        netTcpTweaksSwitch =  getActivity().findViewById(R.id.net_tcp_tweaks);
        netSpeedPlusSwitch = getActivity().findViewById(R.id.net_speed_plus);
        wifiScanningSwitch = getActivity().findViewById(R.id.wifi_scanning);
        wifiWatchdogSwitch = getActivity().findViewById(R.id.wifi_watchdog);
        netBuffersSpinner = getActivity().findViewById(R.id.net_buffers);
        dnsSpinner = getActivity().findViewById(R.id.dns_optimization);
        wifiSupplicantScanIntervalEdit = getActivity().findViewById(R.id.wifi_supplicant_scan_interval);
        wifiIdleMsEdit = getActivity().findViewById(R.id.wifi_idle_ms);
        wifiMaxDhcpRetryCountEdit = getActivity().findViewById(R.id.wifi_max_dhcp_retry_count);
        wifiMobileDataTransitionEdit = getActivity().findViewById(R.id.wifi_mobile_data_transition_wakelock_timeout);
        wifiNetworksAvailableEdit = getActivity().findViewById(R.id.wifi_networks_available_repeat_delay);
        wifiNumOpenNetworksEdit = getActivity().findViewById(R.id.wifi_num_open_networks_kept);
        netBuffersExplanationButton = getActivity().findViewById(R.id.net_buffers_explanation);
        rilTweaksExplanationButton = getActivity().findViewById(R.id.ril_tweaks_explanation);
        netTcpTweaksExplanationButton = getActivity().findViewById(R.id.net_tcp_tweaks_explanation);
        netSpeedPlusExplanationButton = getActivity().findViewById(R.id.net_speed_plus_explanation);
        wifiScanningExplanationButton = getActivity().findViewById(R.id.wifi_scanning_explanation);
        wifiSupplicantScanIntervalExplanationButton = getActivity().findViewById(R.id.wifi_supplicant_scan_interval_explanation);
        wifiIdleMsExplanationButton = getActivity().findViewById(R.id.wifi_idle_ms_explanation);
        dnsExplanationButton = getActivity().findViewById(R.id.dns_explanation);
        wifiMaxDhcpRetryCountExplanationButton = getActivity().findViewById(R.id.wifi_max_dhcp_retry_count_explanation);
        wifiMobileDataTransitionExplanationButton = getActivity().findViewById(R.id.wifi_mobile_data_transition_wakelock_explanation);
        wifiNetworksAvailableExplanationButton = getActivity().findViewById(R.id.wifi_networks_available_repeat_delay_explanation);
        wifiNumOpenNetworksExplanationButton = getActivity().findViewById(R.id.wifi_num_open_networks_kept_explanation);
        wifiWatchdogExplanationButton = getActivity().findViewById(R.id.wifi_watchdog_explanation);

        // 17 API Level - Android 4.2
        if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Below API 17 (Android 4.2) each of these seven Wi-Fi rows is hidden. Every read that
            // fills those rows further down has the reverse test, so a hidden row is never filled.
            wifiScanningLayout.setVisibility(View.GONE);
        }

        // 17 API Level - Android 4.2
        if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wifiIdleMsLayout.setVisibility(View.GONE);
        }

        // 17 API Level - Android 4.2
        if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wifiMaxDhcpRetryCountLayout.setVisibility(View.GONE);
        }

        // 17 API Level - Android 4.2
        if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wifiMobileDataTransitionLayout.setVisibility(View.GONE);
        }

        // 17 API Level - Android 4.2
        if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wifiNetworksAvailableLayout.setVisibility(View.GONE);
        }

        // 17 API Level - Android 4.2
        if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wifiNumOpenNetworksLayout.setVisibility(View.GONE);
        }

        // 17 API Level - Android 4.2
        if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wifiWatchdogLayout.setVisibility(View.GONE);
        }

        // Each of the three script switches is set from its act_scripts key with fallback
        // "Default" and value "Enabled". The same key and "Enabled" appear in that switch's
        // bindScriptSwitch array below, so the two must change together.
        CommonUtils.setSwitchFromPref(actScriptsPreferences, "Net_Tweaks_RIL", "Default",
                "Enabled", rilTweaksSwitch);

        CommonUtils.setSwitchFromPref(actScriptsPreferences, "Net_TCP_Tweaks", "Default",
                "Enabled", netTcpTweaksSwitch);

        CommonUtils.setSwitchFromPref(actScriptsPreferences, "Net_Speed_Plus", "Default",
                "Enabled", netSpeedPlusSwitch);

        // 17 API Level - Android 4.2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The state is restored before WifiScanToggleListener is attached further down, so
            // this setChecked triggers no listener. A stored 1 checks the switch; any other number
            // leaves it unchecked.
            wifiScanningSwitch.setChecked(shell.getWifiScanAlwaysEnabled(getActivity()) == 1);
        }

        // 17 API Level - Android 4.2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Same order as the scanning switch: FragmentCheckedChangeListener is added only
            // later, and 1 is the only value that checks it.
            wifiWatchdogSwitch.setChecked(shell.getWifiWatchdogOn(getActivity()) == 1);
        }

        // Maps the stored buffer choice to a spinner row: "Default" is 0, "Small" is 1, "Big" is
        // 2. A value outside these three matches no case and leaves the layout's initial
        // selection. "Small" and "Big" joined to the key give the applyTweakByKey cases
        // "Net_Buffers_Small" and "Net_Buffers_Big"; "Default" has no case there.
        switch (actScriptsPreferences.getString("Net_Buffers", "Default")) {
            case "Default":
                netBuffersSpinner.setSelection(0);
                break;
            case "Small":
                netBuffersSpinner.setSelection(1);
                break;
            case "Big":
                netBuffersSpinner.setSelection(2);
                break;
        }

        // The DNS choice falls back to "disabled" (row 0). "google_public" is row 1 and
        // "cloud_flare" row 2, and with the key prefix each matches a dns_optimization case in
        // applyTweakByKey.
        switch (actScriptsPreferences.getString("dns_optimization", "disabled")) {
            case "disabled":
                dnsSpinner.setSelection(0);
                break;
            case "google_public":
                dnsSpinner.setSelection(1);
                break;
            case "cloud_flare":
                dnsSpinner.setSelection(2);
                break;
        }

        // The supplicant scan interval is read on every API level, unlike the other text fields.
        wifiSupplicantScanIntervalEdit.setText(shell.getSupplicantScanInterval());

        // 17 API Level - Android 4.2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Only the idle value goes through String.valueOf. The other getters below are handed
            // to setText as they return.
            wifiIdleMsEdit.setText(String.valueOf(shell.getWifiIdleMs(getActivity())));
        }

        // 17 API Level - Android 4.2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wifiMaxDhcpRetryCountEdit.setText(shell.getWifiMaxDhcpRetries(getActivity()));
        }

        // 17 API Level - Android 4.2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wifiMobileDataTransitionEdit.setText(shell.getMobileDataTransitionTimeout(getActivity()));
        }

        // 17 API Level - Android 4.2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wifiNetworksAvailableEdit.setText(shell.getWifiRepeatDelay(getActivity()));
        }

        // 17 API Level - Android 4.2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wifiNumOpenNetworksEdit.setText(shell.getWifiKeptNetworks(getActivity()));
        }

        // Each explanation button gets its own listener object that receives this fragment.
        netBuffersExplanationButton.setOnClickListener(new NetBuffersClickListener(this));

        dnsExplanationButton.setOnClickListener(new DnsOptimizationClickListener(this));

        rilTweaksExplanationButton.setOnClickListener(new RilTweaksClickListener(this));

        netTcpTweaksExplanationButton.setOnClickListener(new NetTcpTweaksClickListener(this));

        netSpeedPlusExplanationButton.setOnClickListener(new NetSpeedClickListener(this));

        wifiScanningExplanationButton.setOnClickListener(new WifiScanningHelpListener(this));

        wifiSupplicantScanIntervalExplanationButton.setOnClickListener(new WifiSupplicantScanIntervalHelpListener(this));

        wifiIdleMsExplanationButton.setOnClickListener(new WifiIdleMsHelpListener(this));

        wifiWatchdogExplanationButton.setOnClickListener(new WifiWatchdogHelpListener(this));

        wifiMaxDhcpRetryCountExplanationButton.setOnClickListener(new WifiMaxDhcpHelpListener(this));

        wifiMobileDataTransitionExplanationButton.setOnClickListener(new WifiDataTransitionInfoListener(this));

        wifiNetworksAvailableExplanationButton.setOnClickListener(new WifiRepeatDelayInfoListener(this));

        wifiNumOpenNetworksExplanationButton.setOnClickListener(new WifiOpenNetworksHelpClickListener(this));

        // These two fields get click listeners on every API level. The four below are wired only
        // from API 17, matching the guarded reads above.
        wifiSupplicantScanIntervalEdit.setOnClickListener(new WifiScanIntervalClickListener(this));

        wifiIdleMsEdit.setOnClickListener(new WifiIdleClickListener(this));

        // 17 API Level - Android 4.2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wifiMaxDhcpRetryCountEdit.setOnClickListener(new EditSecureSettingClickListener(this));
        }

        // 17 API Level - Android 4.2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wifiMobileDataTransitionEdit.setOnClickListener(new EditGpuValueListener(this));
        }

        // 17 API Level - Android 4.2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wifiNetworksAvailableEdit.setOnClickListener(new CustomValueDialogListener(this));
        }

        // 17 API Level - Android 4.2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wifiNumOpenNetworksEdit.setOnClickListener(new OptionValueDialogListener(this));
        }

        // The spinner listeners are attached after the initial setSelection calls above.
        netBuffersSpinner.setOnItemSelectedListener(new NetBuffersSelectedListener(this));

        dnsSpinner.setOnItemSelectedListener(new DnsOptimizationSelectionListener(this));

        // The array has the same four-part layout as the runScripts rows built by the spinner
        // listeners: a flag, the act_scripts key, the value "Enabled" and a script key.
        // "Net_Tweaks_RIL" is also a case in applyTweakByKey. The last two arguments are the
        // strings for turning the tweak on and off.
        bindScriptSwitch (rilTweaksSwitch, new Object[]{true, "Net_Tweaks_RIL", "Enabled",
                        "Net_Tweaks_RIL"}, null,
                getString(R.string.ril_tweak_activated),
                getString(R.string.ril_tweak_deactivated));

        bindScriptSwitch (netTcpTweaksSwitch, new Object[]{true, "Net_TCP_Tweaks", "Enabled",
                        "Net_TCP_Tweaks"}, null,
                getString(R.string.net_tcp_tweaks_activated),
                getString(R.string.net_tcp_tweaks_deactivated));

        bindScriptSwitch (netSpeedPlusSwitch, new Object[]{true, "Net_Speed_Plus", "Enabled",
                        "Net_Speed_Plus"}, null,
                getString(R.string.net_speed_plus_activated),
                getString(R.string.net_speed_plus_deactivated));

        // 17 API Level - Android 4.2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Attached only after setChecked above, so loading the saved state does not reach this
            // listener.
            wifiScanningSwitch.setOnCheckedChangeListener(new WifiScanToggleListener(this));
        }

        // 17 API Level - Android 4.2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wifiWatchdogSwitch.setOnCheckedChangeListener(new FragmentCheckedChangeListener(this));
        }
    }

    /**
     * Static, so it needs only a Context. Each call builds its own SystemTweaker, reads the script
     * text from the assets folder tweaks/lnet_optimizer_fragment and runs it through
     * runShellCommand. It returns true for the seven keys below and false for any other key
     * without running anything. A null key makes the String switch throw NullPointerException.
     */
    public static boolean applyTweakByKey(String key, Context context) {
        SystemTweaker sys = new SystemTweaker();
        switch (key) {
            // Buffer and DNS keys are a preference key, an underscore and a stored value:
            // "Net_Buffers" and "Small" give "Net_Buffers_Small". The three switch keys equal the
            // script keys in the bindScriptSwitch arrays.
            case "Net_Buffers_Small":
                sys.runShellCommand(sys.readAssetFile("tweaks/lnet_optimizer_fragment/net_buffers_small", context), false, true);
                // true only says the key was known. Whatever runShellCommand returns is ignored.
                return true;
            case "Net_Buffers_Big":
                sys.runShellCommand(sys.readAssetFile("tweaks/lnet_optimizer_fragment/net_buffers_big", context), false, true);
                return true;
            case "dns_optimization_google_public":
                sys.runShellCommand(sys.readAssetFile("tweaks/lnet_optimizer_fragment/dns_optimization_google_public", context), false, true);
                return true;
            case "dns_optimization_cloud_flare":
                sys.runShellCommand(sys.readAssetFile("tweaks/lnet_optimizer_fragment/dns_optimization_cloud_flare", context), false, true);
                return true;
            case "Net_Tweaks_RIL":
                sys.runShellCommand(sys.readAssetFile("tweaks/lnet_optimizer_fragment/ril_tweaks", context), false, true);
                return true;
            case "Net_TCP_Tweaks":
                sys.runShellCommand(sys.readAssetFile("tweaks/lnet_optimizer_fragment/net_tcp_tweaks", context), false, true);
                return true;
            case "Net_Speed_Plus":
                sys.runShellCommand(sys.readAssetFile("tweaks/lnet_optimizer_fragment/net_speed_plus", context), false, true);
                return true;
        }
        return false;
    }

    @Override
    public boolean applyTweak(String tweak) {
        // Delegates with the host activity as the Context used to read the asset.
        return applyTweakByKey(tweak, getActivity());
    }
}
