/*
 * Runs the third intro screen, where the user picks a tweak profile and an app theme. After the
 * layout is inflated, onViewCreated loads the base preferences, opens the "act_scripts" and
 * "app_preferences" stores and finds two spinners and two help buttons through the activity. It
 * then preselects the theme spinner from the stored theme and attaches listener objects from this
 * package. Each listener receives this fragment and reads its public fields, so those fields must
 * be assigned before the listeners are attached. applyTweak is the hook the profile listener calls
 * to apply a single preference key.
 */
package app.intro.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;

import com.ralrario.lspeedandroid.R;

import app.core.ScriptFragment;
import app.core.SystemTweaker;
import app.ui.tweaks.BatteryFragment;
import app.ui.tweaks.DisplayFragment;
import app.ui.tweaks.EntropyFragment;
import app.ui.tweaks.FstrimFragment;
import app.ui.tweaks.ForegroundAppsFragment;
import app.ui.tweaks.GovernorTunerFragment;
import app.ui.tweaks.GpuTunerFragment;
import app.ui.tweaks.IoBlocksFragment;
import app.ui.tweaks.MainTweaksFragment;

/**
 * Exposes its preference stores, widgets and alarm helper as public fields so the separate
 * listener classes can reach them through the fragment reference.
 */
public class AppIntroThirdFragment extends ScriptFragment {

    // SharedPreferences - starting with app_preferences
    public SharedPreferences appPrefs2;

    // SharedPreferences - starting with act_scripts
    public SharedPreferences scriptPrefs;

    // Buttons and spinner
    public AppCompatSpinner profilesSpinner, themeSpinner;
    public AppCompatImageButton profilesHelpButton, themeHelpButton;

    /**
     * Created with the fragment and shared by the profile listener to cancel and schedule receiver
     * alarms.
     */
    public SystemTweaker receiverManager = new SystemTweaker();

    // Runs the tweak bound to the given preference key, stopping at the first handler that accepts it
    @Override
    public boolean applyTweak(String preferenceName) {
        // Because || short-circuits, handlers are tried in this order and the first that returns
        // true stops the chain. If none accepts the key, the result is false. FstrimFragment is
        // the only handler here that is not given the activity.
        return BatteryFragment.applyTweakSetting(preferenceName, getActivity())
                || GovernorTunerFragment.applyPreferenceChange(preferenceName, getActivity())
                || GpuTunerFragment.applyGpuTweak(preferenceName, getActivity())
                || EntropyFragment.applyEntropyScript(preferenceName, getActivity())
                || FstrimFragment.restoreOnBoot(preferenceName)
                || IoBlocksFragment.runTweak(preferenceName, getActivity())
                || DisplayFragment.applyTweakByKey(preferenceName, getActivity())
                || MainTweaksFragment.runTweakScript(preferenceName, getActivity())
                || ForegroundAppsFragment.executeTweak(preferenceName, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_app_intro_third, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Lets the base class finish its own view setup before this class's preference loading.
        super.onViewCreated(view, savedInstanceState);

        // Load preferences from BaseClass
        super.loadPrefs();

        // Load SharedPreferences
        scriptPrefs = getActivity().getSharedPreferences("act_scripts", Context.MODE_PRIVATE);
        // The listeners read both stores through these fields, so both must be set before any
        // listener can fire.
        appPrefs2 = getActivity().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);

        // Find explanation buttons
        profilesHelpButton = getActivity().findViewById(R.id.profiles_explanation);
        // The lookups go through the activity's view hierarchy rather than the view passed in.
        themeHelpButton = getActivity().findViewById(R.id.theme_explanation);

        // Spinners
        profilesSpinner = getActivity().findViewById(R.id.profiles);
        themeSpinner = getActivity().findViewById(R.id.theme);

        // With no stored theme the default "dark" selects position 1. A stored value other than
        // the three cases leaves the spinner's selection as it is.
        switch (appPrefs2.getString("theme", "dark")) {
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

        // Setup profiles spinner
        profilesSpinner.setOnItemSelectedListener(new ProfileSelectListener(this));

        // Setup theme spinner
        themeSpinner.setOnItemSelectedListener(new ThemeSelectListener(this));

        // Set ProfilesHelp
        profilesHelpButton.setOnClickListener(new ProfilesHelpClickListener(this));

        // Set ThemeHelp
        themeHelpButton.setOnClickListener(new DarkThemeHelpClickListener(this));
    }
}
