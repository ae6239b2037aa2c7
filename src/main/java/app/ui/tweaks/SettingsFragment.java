/*
 * Builds the settings screen: it inflates the layout, hides two menu items, reads the device
 * capability and app settings files, sets each switch and spinner from the stored values and then
 * attaches one listener object per control, each given this fragment. Controls and both preference
 * files are kept in public fields so those listeners can reach them.
 */
package app.ui.tweaks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.ralrario.lspeedandroid.R;

import app.core.ScriptFragment;

public class SettingsFragment extends ScriptFragment {

    public AppCompatSpinner themeSpinner;
    public AppCompatSpinner bootDelaySpinner;

    public SwitchMaterial boostSchedulerNotificationSwitch;
    public SwitchMaterial fstrimSchedulerNotificationSwitch;
    public SwitchMaterial navBarColorSwitch;
    public SwitchMaterial showAnimationsSwitch;
    public SwitchMaterial forceEnglishSwitch;
    public SwitchMaterial showToastSwitch;
    public SwitchMaterial showFahrenheitSwitch;
    public SwitchMaterial applyOnBootSwitch;

    public MaterialButton testBootServiceButton;

    public SharedPreferences deviceSupportPreferences;
    public SharedPreferences appPreferences;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.settings);
        // Without this call the fragment takes no part in the options menu, so
        // onPrepareOptionsMenu below would not be called.
        setHasOptionsMenu(true);

        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The reboot and reset-to-default entries stay hidden while this screen is shown.
        menu.findItem(R.id.reboot_menu).setVisible(false);
        menu.findItem(R.id.action_reset_default).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One file holds device capability flags and the other holds the
        // user's app settings.
        deviceSupportPreferences = getActivity().getSharedPreferences("device_support", Context.MODE_PRIVATE);
        // Both files are opened in private mode, readable only by this app.
        appPreferences = getActivity().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);

        // Views are looked up through the activity rather than the fragment's own view, so each id
        // has to resolve in the activity's view hierarchy.
        testBootServiceButton = getActivity().findViewById(R.id.test_boot_service);
        themeSpinner = getActivity().findViewById(R.id.theme);
        bootDelaySpinner = getActivity().findViewById(R.id.boot_delay);
        boostSchedulerNotificationSwitch = getActivity().findViewById(R.id.boost_scheduler_notification);
        fstrimSchedulerNotificationSwitch = getActivity().findViewById(R.id.fstrim_scheduler_notification);
        navBarColorSwitch = getActivity().findViewById(R.id.nav_bar_color);
        showAnimationsSwitch = getActivity().findViewById(R.id.show_animations);
        forceEnglishSwitch = getActivity().findViewById(R.id.force_english);
        showToastSwitch = getActivity().findViewById(R.id.show_toast_and_snack);
        showFahrenheitSwitch = getActivity().findViewById(R.id.show_fahrenheit);
        applyOnBootSwitch = getActivity().findViewById(R.id.apply_on_boot);

        // Hide navbar coloring if the device doesn't support it
        if (!deviceSupportPreferences.getBoolean("support_navbar_coloring", true)) {
            // The flag defaults to true, so the switch only disappears once the device has been
            // recorded as unsupported.
            navBarColorSwitch.setVisibility(View.GONE);
        }

        // Restoring values
        boostSchedulerNotificationSwitch.setChecked(appPreferences.getBoolean("boost_scheduler_notification", true));
        fstrimSchedulerNotificationSwitch.setChecked(appPreferences.getBoolean("fstrim_scheduler_notification", true));
        navBarColorSwitch.setChecked(appPreferences.getBoolean("navbar_color", false));
        showAnimationsSwitch.setChecked(appPreferences.getBoolean("show_animations", true));
        forceEnglishSwitch.setChecked(appPreferences.getBoolean("force_english", false));
        showToastSwitch.setChecked(appPreferences.getBoolean("show_toast", true));
        showFahrenheitSwitch.setChecked(appPreferences.getBoolean("show_fahrenheit", false));
        applyOnBootSwitch.setChecked(appPreferences.getBoolean("apply_on_boot", true));

        // Stored theme names map to positions 0 to 2; a missing key reads as dark, position 1, and
        // an unknown name leaves the spinner where it is.
        switch (appPreferences.getString("theme", "dark")) {
            case "light":
                themeSpinner.setSelection(0);
                break;
            case "dark":
                themeSpinner.setSelection(1);
                break;
            case "amoled":
                themeSpinner.setSelection(2);
                break;
        }

        // The stored delay is an index into the spinner entries, not a time; with no stored value
        // the third entry, position 2, is chosen.
        bootDelaySpinner.setSelection(appPreferences.getInt("boot_service_delay", 2));

        // Listeners are attached only after every switch has been set, so the setChecked calls
        // above do not fire them and write the values back.
        testBootServiceButton.setOnClickListener(new BootServiceStartListener(this));
        boostSchedulerNotificationSwitch.setOnCheckedChangeListener(new BoostSchedulerCheckListener(this));
        fstrimSchedulerNotificationSwitch.setOnCheckedChangeListener(new FstrimSchedulerToggleListener(this));
        navBarColorSwitch.setOnCheckedChangeListener(new NavbarColorToggleListener(this));
        showAnimationsSwitch.setOnCheckedChangeListener(new ShowAnimationsToggleListener(this));
        forceEnglishSwitch.setOnCheckedChangeListener(new ForceEnglishCheckListener(this));
        showToastSwitch.setOnCheckedChangeListener(new ShowToastCheckListener(this));
        showFahrenheitSwitch.setOnCheckedChangeListener(new ShowFahrenheitCheckListener(this));
        applyOnBootSwitch.setOnCheckedChangeListener(new ApplyOnBootCheckListener(this));
        // The spinners get their listeners last, after their selections have been restored.
        themeSpinner.setOnItemSelectedListener(new ThemeSelectedListener(this));
        bootDelaySpinner.setOnItemSelectedListener(new BootDelayListener(this));
    }
}
