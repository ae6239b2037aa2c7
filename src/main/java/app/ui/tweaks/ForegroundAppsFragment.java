/*
 * Shows live memory figures and the kernel low-memory-killer minfree thresholds, and lets the user
 * apply memory tweaks through spinners, switches and six threshold fields. onViewCreated binds
 * every view and hides rows for features that the device_support preferences mark unsupported or
 * whose minfree values can't be read. It then restores earlier choices from the act_scripts
 * preferences and attaches listeners. runScripts starts a ScriptTask whose completion refreshes
 * the minfree and min_free_kbytes displays, while the static executeTweak maps callback names to
 * bundled shell scripts or to in-code zRAM and heap routines. saveMinfree converts the field
 * values to pages and writes them, and a main-thread Handler created at the end of onViewCreated
 * drives updateRunnable between onResume and onPause.
 */
package app.ui.tweaks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.ralrario.lspeedandroid.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.core.PathConstants;
import app.core.ScriptFragment;
import app.core.SystemTweaker;
import app.util.CommonUtils;

/**
 * Extends ScriptFragment, overriding applyTweak and runScripts. Every widget field is public and
 * assigned in onViewCreated, so code holding the fragment, such as the static saveMinfree, can
 * read and set them directly; before onViewCreated they are all null.
 */
public class ForegroundAppsFragment extends ScriptFragment {

    // UI
    public LinearLayout memoryInformationLayout, collapsingLayout, collapsingLayout1, advancedOptionsCollapsingButton, advancedOptionsLayout, lmkFastRunLayout, lowRamFlagLayout, foregroundAppLayout, visibleAppLayout, secondaryServerLayout, hiddenAppLayout, contentProviderLayout, emptyAppLayout, zramOptimizationLayout;
    /**
     * Label and value views for the minfree summary, the live RAM line, min_free_kbytes and the
     * meminfo panel; currentRamStats and memoryInformation are rewritten on every refresh tick.
     */
    public TextView currentMinfreeLabel, currentMinfree, currentRamStats, currentMinFreeKbytes, memoryInformation;
    /**
     * Spinner positions follow the fixed orders restored in onViewCreated, so reordering a
     * spinner's entries means changing the matching switch there as well.
     */
    public AppCompatSpinner ramManagerSpinner, virtualMemoryTweaksSpinner, swappinessTendencySpinner;
    /**
     * Switch states are set in onViewCreated from kernel files for LMK fast run and the OOM
     * killer, and from act_scripts preferences for the other four.
     */
    public SwitchMaterial lmkFastRunSwitch, lowRamFlagSwitch, disableMultitaskingSwitch, heapOptimizationSwitch, oomKillerSwitch, zramOptimizationSwitch;
    public AppCompatImageView arrowImage, arrowImage1;
    public AppCompatImageButton ramManagerExplanation, foregroundAppExplanation, visibleAppsExplanation, secondaryServersExplanation, hiddenAppsExplanation, contentProvidersExplanation, emptyAppsExplanation, lmkFastRunExplanation, lowRamFlagExplanation,
            disableMultitaskingExplanation, virtualMemoryTweaksExplanation, swappinessTendencyExplanation, heapOptimizationExplanation, oomKillerExplanation, zramOptimizationExplanation;
    /**
     * Six threshold fields in slot order, indices 0 to 5 of getMinfree: foreground, visible,
     * secondary server, hidden, content provider, empty. populateAppInputs fills them and
     * saveMinfree parses all six.
     */
    public EditText foregroundAppInput, visibleAppInput, secondaryServerInput, hiddenAppInput, contentProviderInput, emptyAppInput;

    // Classes
    public SimpleDateFormat dateFormat = new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault());
    /**
     * Formatted once when the fragment is constructed, so every log line saveMinfree writes
     * carries that moment rather than the time of the write.
     */
    public String logPrefix = CommonUtils.formatNow(dateFormat);
    /**
     * Helper for file, root and shell access used by the refresh loop, the view setup and
     * saveMinfree; executeTweak builds its own instance instead.
     */
    public SystemTweaker systemInfo = new SystemTweaker();

    // Shared preferences
    public SharedPreferences appPreferences, deviceSupportPreferences, scriptPreferences;

    /**
     * Null until onViewCreated creates it; onResume and onPause both check for null before using
     * it.
     */
    public Handler handler;
    /**
     * Refreshes the RAM line and the memory information text once a second through handler, until
     * onPause removes it. Because handler belongs to the main thread, the file read below also
     * happens on the main thread on every tick.
     */
    public Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Both readings are divided by 1024 with long integer division before display, so the
            // free figure is the difference of the truncated values: 3,906 total and 2,000 used
            // show 1,906 free.
            long totalRam = systemInfo.getTotalMemory(true) / 1024;
            long usedRam = systemInfo.getUsedMemory(true) / 1024;
            long freeRam = totalRam - usedRam;

            StringBuilder ramStats = new StringBuilder();
            ramStats.append(getString(R.string.total_ram, String.valueOf(totalRam)));
            ramStats.append(getString(R.string.used_ram, String.valueOf(usedRam)));
            ramStats.append(getString(R.string.free_ram, String.valueOf(freeRam)));

            currentRamStats.setText(ramStats.toString());

            // The whole text of the file at meminfoPath is shown unchanged on every tick,
            // replacing the previous text.
            String memoryInformationText = systemInfo.readFile(PathConstants.meminfoPath);
            if (memoryInformationText.isEmpty()) memoryInformationText = getString(R.string.unknown);
            memoryInformation.setText(memoryInformationText);

            // Reposting itself keeps the loop alive; the removeCallbacks in onPause is the only
            // place in this class that stops it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is set each time the view is created, and the view is returned without
        // attaching it, leaving the container to add it.
        getActivity().setTitle(R.string.ram_manager);
        setHasOptionsMenu(true); // Enable optionsMenu items for this fragment
        return inflater.inflate(R.layout.fragment_ram_manager, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop running current RAM stats
        if (handler != null) {
            // Removing pending posts of updateRunnable stops the loop; onResume posts it again, so
            // the RAM line and meminfo panel change only while the fragment is resumed.
            handler.removeCallbacks(updateRunnable);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Adds nothing to the menu beyond what the superclass prepares.
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Dynamically update RAM stats
        if (handler != null) {
            // Starts the refresh loop immediately. handler is null until onViewCreated has
            // created it, and then nothing is posted.
            handler.post(updateRunnable);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadPrefs();
        // Init preferences
        appPreferences = getActivity().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        // Three preference files: app_preferences holds app settings such as show_toast,
        // device_support holds the support_* flags read below, and act_scripts holds the tweak
        // values restored below and the minfree string that saveMinfree stores.
        deviceSupportPreferences = getActivity().getSharedPreferences("device_support", Context.MODE_PRIVATE);
        scriptPreferences = getActivity().getSharedPreferences("act_scripts", Context.MODE_PRIVATE);

        // UI
        memoryInformationLayout = getActivity().findViewById(R.id.memory_information_layout);
        // Every lookup goes through the activity rather than the inflated view, so each id must be
        // unique within the activity's whole view hierarchy.
        collapsingLayout = getActivity().findViewById(R.id.collapsing_layout);
        collapsingLayout1 = getActivity().findViewById(R.id.collapsing_layout1);
        advancedOptionsCollapsingButton = getActivity().findViewById(R.id.advanced_options_collapsing_button);
        advancedOptionsLayout = getActivity().findViewById(R.id.advanced_options_layout);
        lmkFastRunLayout = getActivity().findViewById(R.id.lmk_fast_run_layout);
        lowRamFlagLayout = getActivity().findViewById(R.id.low_RAM_flag_Layout);
        foregroundAppLayout = getActivity().findViewById(R.id.foreground_app_layout);
        visibleAppLayout = getActivity().findViewById(R.id.visible_app_layout);
        secondaryServerLayout = getActivity().findViewById(R.id.secondary_server_layout);
        hiddenAppLayout = getActivity().findViewById(R.id.hidden_app_layout);
        contentProviderLayout = getActivity().findViewById(R.id.content_provider_layout);
        emptyAppLayout = getActivity().findViewById(R.id.empty_app_layout);
        zramOptimizationLayout = getActivity().findViewById(R.id.zram_optimization_layout);
        // currentMinfreeLabel and currentMinfree show the combined summary from
        // updateCurrentMinfree, separate from the editable threshold fields.
        currentMinfreeLabel = getActivity().findViewById(R.id.current_minfree_textView);
        currentMinfree = getActivity().findViewById(R.id.current_minfree);
        currentRamStats = getActivity().findViewById(R.id.current_ram_stats);
        currentMinFreeKbytes = getActivity().findViewById(R.id.current_min_free_kbytes);
        memoryInformation = getActivity().findViewById(R.id.memory_information);
        ramManagerSpinner = getActivity().findViewById(R.id.ram_manager);
        virtualMemoryTweaksSpinner = getActivity().findViewById(R.id.virtual_memory_tweaks);
        swappinessTendencySpinner = getActivity().findViewById(R.id.swappiness_tendency);
        lmkFastRunSwitch = getActivity().findViewById(R.id.lmk_fast_run);
        lowRamFlagSwitch = getActivity().findViewById(R.id.low_RAM_Flag);
        disableMultitaskingSwitch = getActivity().findViewById(R.id.disable_multitasking_limitations);
        heapOptimizationSwitch = getActivity().findViewById(R.id.heap_optimization);
        oomKillerSwitch = getActivity().findViewById(R.id.oom_killer);
        zramOptimizationSwitch = getActivity().findViewById(R.id.zram_optimization);
        foregroundAppInput = getActivity().findViewById(R.id.foreground_app_input);
        visibleAppInput = getActivity().findViewById(R.id.visible_app_input);
        secondaryServerInput = getActivity().findViewById(R.id.secondary_server_input);
        hiddenAppInput = getActivity().findViewById(R.id.hidden_app_input);
        contentProviderInput = getActivity().findViewById(R.id.content_provider_input);
        emptyAppInput = getActivity().findViewById(R.id.empty_app_input);
        ramManagerExplanation = getActivity().findViewById(R.id.ram_manager_explanation);
        foregroundAppExplanation = getActivity().findViewById(R.id.foreground_app_explanation);
        visibleAppsExplanation = getActivity().findViewById(R.id.visible_apps_explanation);
        secondaryServersExplanation = getActivity().findViewById(R.id.secondary_servers_explanation);
        hiddenAppsExplanation = getActivity().findViewById(R.id.hidden_apps_explanation);
        contentProvidersExplanation = getActivity().findViewById(R.id.content_providers_explanation);
        emptyAppsExplanation = getActivity().findViewById(R.id.empty_apps_explanation);
        lmkFastRunExplanation = getActivity().findViewById(R.id.lmk_fast_run_explanation);
        lowRamFlagExplanation = getActivity().findViewById(R.id.low_RAM_Flag_explanation);
        disableMultitaskingExplanation = getActivity().findViewById(R.id.disable_multitasking_limitations_explanation);
        virtualMemoryTweaksExplanation = getActivity().findViewById(R.id.virtual_memory_tweaks_explanation);
        swappinessTendencyExplanation = getActivity().findViewById(R.id.swappiness_tendency_explanation);
        heapOptimizationExplanation = getActivity().findViewById(R.id.heap_optimization_explanation);
        oomKillerExplanation = getActivity().findViewById(R.id.oom_killer_explanation);
        zramOptimizationExplanation = getActivity().findViewById(R.id.zram_optimization_explanation);
        // arrowImage pairs with collapsingLayout and the advanced options section, and arrowImage1
        // pairs with collapsingLayout1 and the memory information panel, in the toggles below.
        arrowImage = getActivity().findViewById(R.id.arrow_image);
        arrowImage1 = getActivity().findViewById(R.id.arrow_image1);

        // Hide the minfree views when the minfree values can't be read
        if (systemInfo.getMinfree() == null) {
            // getMinfree is read again in populateAppInputs and updateCurrentMinfree, so a device
            // whose values can't be read loses these rows here and later sees the unknown string
            // in the summary.
            currentMinfreeLabel.setVisibility(View.GONE);
            currentMinfree.setVisibility(View.GONE);
            foregroundAppLayout.setVisibility(View.GONE);
            visibleAppLayout.setVisibility(View.GONE);
            secondaryServerLayout.setVisibility(View.GONE);
            hiddenAppLayout.setVisibility(View.GONE);
            contentProviderLayout.setVisibility(View.GONE);
            emptyAppLayout.setVisibility(View.GONE);
        }

        // Check what features device supports
        // LMK Fast Run support
        if (!deviceSupportPreferences.getBoolean("support_lmk_fast_run", true)) {
            // A missing key defaults to true, so a feature row stays visible unless device_support
            // explicitly stores false for it.
            lmkFastRunLayout.setVisibility(View.GONE);
        }
        // Low RAM Flag support
        if (!deviceSupportPreferences.getBoolean("support_low_RAM_flag", true)) {
            lowRamFlagLayout.setVisibility(View.GONE);
        }

        // The count runs after the LMK fast run and low RAM flag rows may have been hidden, so it
        // has to stay after those checks; when nothing inside is visible, the section and its
        // toggle button both disappear.
        if (systemInfo.countVisibleChildren(advancedOptionsLayout) == 0) {
            advancedOptionsLayout.setVisibility(View.GONE);
            advancedOptionsCollapsingButton.setVisibility(View.GONE);
        }

        // zRAM support
        if (!deviceSupportPreferences.getBoolean("support_zram", true)) {
            // Hidden after the advanced-options count, so this row cannot affect it.
            zramOptimizationLayout.setVisibility(View.GONE);
        }

        // Update app inputs
        populateAppInputs();

        // RAM Manager Spinner
        switch (scriptPreferences.getString("RAM_Manager", "Default")) {
            // Placed first but taken only when no case matches, so an absent key, which reads as
            // Default, and any unknown stored string both select position 0. Positions 1 to 3
            // expect the spinner entries in the order Multitasking, Balanced, Gaming.
            default:
                ramManagerSpinner.setSelection(0);
                break;
            case "Multitasking":
                ramManagerSpinner.setSelection(1);
                break;
            case "Balanced":
                ramManagerSpinner.setSelection(2);
                break;
            case "Gaming":
                ramManagerSpinner.setSelection(3);
                break;
        }

        // Virtual memory tweaks Spinner
        switch (scriptPreferences.getString("virtual_memory_tweaks", "disabled")) {
            // Stored values are lowercase, unlike the RAM_Manager values; a stored Battery with a
            // capital letter would not match and would select position 0.
            default:
                virtualMemoryTweaksSpinner.setSelection(0);
                break;
            case "battery":
                virtualMemoryTweaksSpinner.setSelection(1);
                break;
            case "balanced":
                virtualMemoryTweaksSpinner.setSelection(2);
                break;
            case "performance":
                virtualMemoryTweaksSpinner.setSelection(3);
                break;
        }

        // Swappiness tendency Spinner
        switch (scriptPreferences.getString("swappiness_tendency", "default")) {
            // Stored values are swappiness numbers as text, mapped to positions 1 to 6 in
            // ascending order; default, an absent key or any other number selects position 0, so a
            // stored 60 shows position 0.
            default:
                swappinessTendencySpinner.setSelection(0);
                break;
            case "1":
                swappinessTendencySpinner.setSelection(1);
                break;
            case "10":
                swappinessTendencySpinner.setSelection(2);
                break;
            case "25":
                swappinessTendencySpinner.setSelection(3);
                break;
            case "50":
                swappinessTendencySpinner.setSelection(4);
                break;
            case "75":
                swappinessTendencySpinner.setSelection(5);
                break;
            case "100":
                swappinessTendencySpinner.setSelection(6);
                break;
        }

        // Init switches
        // Check if tweak file have "1"
        // If have, switch it on
        // LMK Fast Run
        if (deviceSupportPreferences.getBoolean("support_lmk_fast_run", true))
            lmkFastRunSwitch.setChecked(systemInfo.readFileAsRoot(PathConstants.lmkFastRunPath, true, false).contains("1"));
        // Low RAM Flag
        if (deviceSupportPreferences.getBoolean("support_low_RAM_flag", true))
            CommonUtils.setSwitchFromPref(scriptPreferences, "Low_RAM_Flag", "Default", "Enabled", lowRamFlagSwitch);
        // zRAM optimization
        if (deviceSupportPreferences.getBoolean("support_zram", true))
            CommonUtils.setSwitchFromPref(scriptPreferences, "zRAM_Optimization", "Default", "Enabled", zramOptimizationSwitch);
        // Heap Optimization
        CommonUtils.setSwitchFromPref(scriptPreferences, "Heap_Optimization", "Default", "Enabled", heapOptimizationSwitch);
        // OOM Killer
        oomKillerSwitch.setChecked(systemInfo.readFileAsRoot(PathConstants.oomKillAllocatingTaskPath, true, false).contains("1"));
        // Disable Multitasking Limitations
        CommonUtils.setSwitchFromPref(scriptPreferences, "disable_multitasking_limitations", "default", "enabled", disableMultitaskingSwitch);

        // Update app inputs
        populateAppInputs();

        // These inline listeners are attached after the setSelection calls above, so the restoring
        // selections did not reach them.
        ramManagerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Run when a spinner item is selected
                switch (ramManagerSpinner.getSelectedItem().toString()) {
                    case "Default":
                        // Each array is {true, key, value, callback}. The Default choice builds
                        // the callback RAM_Manager_Default, which executeTweak has no case for, so
                        // it answers false and runs nothing.
                        runScripts(null, new Object[]{true, "RAM_Manager", "Default", "RAM_Manager_Default"});
                        break;
                    case "Multitasking":
                        runScripts(null, new Object[]{true, "RAM_Manager", "Multitasking", "RAM_Manager_Multitasking"});
                        break;
                    case "Balanced":
                        runScripts(null, new Object[]{true, "RAM_Manager", "Balanced", "RAM_Manager_Balanced"});
                        break;
                    case "Gaming":
                        runScripts(null, new Object[]{true, "RAM_Manager", "Gaming", "RAM_Manager_Gaming"});
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // Matching is on the item text, so the case labels must equal the spinner's entry strings
        // exactly, including case.
        virtualMemoryTweaksSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Run when a spinner item is selected
                switch (virtualMemoryTweaksSpinner.getSelectedItem().toString()) {
                    case "disabled":
                        // The disabled choice builds virtual_memory_tweaks_disabled, another name
                        // executeTweak falls through to its default for.
                        runScripts(null, new Object[]{true, "virtual_memory_tweaks", "disabled", "virtual_memory_tweaks_disabled"});
                        break;
                    case "battery":
                        runScripts(null, new Object[]{true, "virtual_memory_tweaks", "battery", "virtual_memory_tweaks_battery"});
                        break;
                    case "balanced":
                        runScripts(null, new Object[]{true, "virtual_memory_tweaks", "balanced", "virtual_memory_tweaks_balanced"});
                        break;
                    case "performance":
                        runScripts(null, new Object[]{true, "virtual_memory_tweaks", "performance", "virtual_memory_tweaks_performance"});
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // Every call passes a null callback to runScripts, which therefore builds the plain
        // ScriptTask without a view for these selections.
        swappinessTendencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Run when a spinner item is selected
                switch (swappinessTendencySpinner.getSelectedItem().toString()) {
                    case "default":
                        // swappiness_tendency_default also has no executeTweak case; only the six
                        // numeric choices map to asset scripts.
                        runScripts(null, new Object[]{true, "swappiness_tendency", "default", "swappiness_tendency_default"});
                        break;
                    case "1":
                        runScripts(null, new Object[]{true, "swappiness_tendency", "1", "swappiness_tendency_1"});
                        break;
                    case "10":
                        runScripts(null, new Object[]{true, "swappiness_tendency", "10", "swappiness_tendency_10"});
                        break;
                    case "25":
                        runScripts(null, new Object[]{true, "swappiness_tendency", "25", "swappiness_tendency_25"});
                        break;
                    case "50":
                        runScripts(null, new Object[]{true, "swappiness_tendency", "50", "swappiness_tendency_50"});
                        break;
                    case "75":
                        runScripts(null, new Object[]{true, "swappiness_tendency", "75", "swappiness_tendency_75"});
                        break;
                    case "100":
                        runScripts(null, new Object[]{true, "swappiness_tendency", "100", "swappiness_tendency_100"});
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // The position-based listeners replace the inline ones above: they run nothing when the
        // restored choice is selected on the first layout.
        ramManagerSpinner.setOnItemSelectedListener(new RamManagerSelectListener(this));
        virtualMemoryTweaksSpinner.setOnItemSelectedListener(new VirtualMemorySpinnerListener(this));
        swappinessTendencySpinner.setOnItemSelectedListener(new SwappinessSpinnerListener(this));

        // EditText onClick listener
        foregroundAppInput.setOnClickListener(new View.OnClickListener() {
            // All six fields open the same prompt, differing only in the target field.
            public void onClick(View v) {
                // A fresh listener object is built on every click and handed the clicked view, so
                // no instance state carries over from one click to the next.
                new BackupRenameListener(ForegroundAppsFragment.this).onClick(v);
            }
        });
        visibleAppInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new EditNumberClickListener(ForegroundAppsFragment.this).onClick(v);
            }
        });
        secondaryServerInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new EditIntervalClickListener(ForegroundAppsFragment.this).onClick(v);
            }
        });
        hiddenAppInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new HiddenAppEditListener(ForegroundAppsFragment.this).onClick(v);
            }
        });
        contentProviderInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new SecondValueEditListener(ForegroundAppsFragment.this).onClick(v);
            }
        });
        emptyAppInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new FirstValueEditListener(ForegroundAppsFragment.this).onClick(v);
            }
        });

        // Enable switch
        bindScriptSwitch(lmkFastRunSwitch,
                new Object[]{true, "lmk_fast_run", "enabled", "lmk_fast_run_enabled"},
                new Object[]{true, "lmk_fast_run", "disabled", "lmk_fast_run_disabled"},
                getString(R.string.lmk_fast_run_activated), getString(R.string.lmk_fast_run_deactivated));
        // The second array is the action for switching off. When it is null, as for multitasking
        // limitations, heap and zRAM below, only the on array carries a callback.
        bindScriptSwitch(lowRamFlagSwitch,
                new Object[]{true, "Low_RAM_Flag", "Enabled", "Low_RAM_Flag_Enabled"},
                new Object[]{true, "Low_RAM_Flag", "Disabled", "Low_RAM_Flag_Disabled"},
                getString(R.string.low_ram_flag_activated), getString(R.string.low_ram_flag_deactivated));
        // Its on callback is disable_multitasking_limitations with no _enabled suffix, matching
        // the executeTweak case of that exact name.
        bindScriptSwitch(disableMultitaskingSwitch,
                new Object[]{true, "disable_multitasking_limitations", "enabled", "disable_multitasking_limitations"},
                null,
                getString(R.string.disable_multitasking_limitations_activated), getString(R.string.disable_multitasking_limitations_deactivated));
        // The Heap_Optimization and zRAM_Optimization callbacks run the in-code routines of
        // executeTweak rather than an asset script.
        bindScriptSwitch(heapOptimizationSwitch,
                new Object[]{true, "Heap_Optimization", "Enabled", "Heap_Optimization"},
                null,
                getString(R.string.heap_optimization_activated), getString(R.string.heap_optimization_deactivated));
        // The switch state was read from oomKillAllocatingTaskPath during setup, not from
        // preferences, so it reflects the kernel value at view creation.
        bindScriptSwitch(oomKillerSwitch,
                new Object[]{true, "oom_killer", "enabled", "oom_killer_enabled"},
                new Object[]{true, "oom_killer", "disabled", "oom_killer_disabled"},
                getString(R.string.oom_killer_enabled), getString(R.string.oom_killer_disabled));
        bindScriptSwitch(zramOptimizationSwitch,
                new Object[]{true, "zRAM_Optimization", "Enabled", "zRAM_Optimization"},
                null,
                getString(R.string.zram_optimization_activated), getString(R.string.zram_optimization_deactivated));

        // Update current minfree TextViews
        updateCurrentMinfree();

        // Show min_free_kbytes
        showMinFreeKbytes();

        // Hidden regardless of the count above, so the section always starts collapsed and only
        // the toggle below opens it.
        advancedOptionsLayout.setVisibility(View.GONE);

        // Advanced options collapsing
        collapsingLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The panel's visibility is the only state. GONE means collapsed, and the arrow
                // turns to 180 degrees on open and back to 360 on close, which looks the same as
                // 0.
                if (advancedOptionsLayout.getVisibility() == View.GONE) {
                    arrowImage.setRotationX(180);
                    advancedOptionsLayout.setVisibility(View.VISIBLE);
                } else {
                    advancedOptionsLayout.setVisibility(View.GONE);
                    arrowImage.setRotationX(360);
                }
            }
        });

        // Starts collapsed too, although updateRunnable keeps writing its text while it is hidden.
        memoryInformationLayout.setVisibility(View.GONE);

        // Memory information collapsing
        collapsingLayout1.setOnClickListener(new View.OnClickListener() {
            // Same toggle pattern as the advanced options section, driving memoryInformationLayout
            // and arrowImage1.
            public void onClick(View v) {
                if (memoryInformationLayout.getVisibility() == View.GONE) {
                    arrowImage1.setRotationX(180);
                    memoryInformationLayout.setVisibility(View.VISIBLE);
                } else {
                    memoryInformationLayout.setVisibility(View.GONE);
                    arrowImage1.setRotationX(360);
                }
            }
        });

        // Explanation onClick listener
        // RAM Manager
        ramManagerExplanation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog text follows the spinner's current item; an item text matching none
                // of the four cases opens no dialog.
                switch (ramManagerSpinner.getSelectedItem().toString()) {
                    case "Default":
                        showExplanationDialog(getString(R.string.ram_manager), getString(R.string.default_explanation));
                        break;
                    case "Multitasking":
                        showExplanationDialog(getString(R.string.ram_manager), getString(R.string.multitasking_explanation));
                        break;
                    case "Balanced":
                        showExplanationDialog(getString(R.string.ram_manager), getString(R.string.balanced_explanation));
                        break;
                    case "Gaming":
                        showExplanationDialog(getString(R.string.ram_manager), getString(R.string.gaming_explanation));
                        break;
                }
            }
        });
        // Foreground App
        foregroundAppExplanation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showExplanationDialog(getString(R.string.foreground_app_title), getString(R.string.foreground_app_explanation));
            }
        });
        // Visible Apps
        visibleAppsExplanation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showExplanationDialog(getString(R.string.visible_app_title), getString(R.string.visible_app_explanation));
            }
        });
        // Secondary Servers
        secondaryServersExplanation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showExplanationDialog(getString(R.string.secondary_server_title), getString(R.string.secondary_server_explanation));
            }
        });
        // Hidden Apps
        hiddenAppsExplanation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showExplanationDialog(getString(R.string.hidden_app_title), getString(R.string.hidden_app_explanation));
            }
        });
        // Content Providers
        contentProvidersExplanation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showExplanationDialog(getString(R.string.content_provider_title), getString(R.string.content_provider_explanation));
            }
        });
        // Empty Apps
        emptyAppsExplanation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showExplanationDialog(getString(R.string.empty_app_title), getString(R.string.empty_app_explanation));
            }
        });
        // LMK Fast Run
        lmkFastRunExplanation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showExplanationDialog(getString(R.string.lmk_fast_run_title), getString(R.string.lmk_fast_run_explanation));
            }
        });
        // Low RAM Flag
        lowRamFlagExplanation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showExplanationDialog(getString(R.string.low_ram_flag_title), getString(R.string.low_ram_flag_explanation));
            }
        });
        // Disable Multitasking Limitations
        disableMultitaskingExplanation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showExplanationDialog(getString(R.string.disable_multitasking_limitations_title), getString(R.string.disable_multitasking_limitations_explanation));
            }
        });
        // Virtual Memory Tweaks
        virtualMemoryTweaksExplanation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike script execution, the disabled choice here has its own explanation text.
                switch (virtualMemoryTweaksSpinner.getSelectedItem().toString()) {
                    case "disabled":
                        showExplanationDialog(getString(R.string.virtual_memory_tweaks_title), getString(R.string.virtual_memory_disabled));
                        break;
                    case "battery":
                        showExplanationDialog(getString(R.string.virtual_memory_tweaks_title), getString(R.string.virtual_memory_tweaks_battery_explanation));
                        break;
                    case "balanced":
                        showExplanationDialog(getString(R.string.virtual_memory_tweaks_title), getString(R.string.virtual_memory_tweaks_balanced_explanation));
                        break;
                    case "performance":
                        showExplanationDialog(getString(R.string.virtual_memory_tweaks_title), getString(R.string.virtual_memory_tweaks_performance_explanation));
                        break;
                }
            }
        });
        // Swappiness Tweaks
        swappinessTendencyExplanation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same seven labels as the swappiness restore switch; any other item text shows
                // nothing.
                switch (swappinessTendencySpinner.getSelectedItem().toString()) {
                    case "default":
                        showExplanationDialog(getString(R.string.swappiness_tendency_title), getString(R.string.swappiness_default_explanation));
                        break;
                    case "1":
                        showExplanationDialog(getString(R.string.swappiness_tendency_title), getString(R.string.swappiness_tendency_1_explanation));
                        break;
                    case "10":
                        showExplanationDialog(getString(R.string.swappiness_tendency_title), getString(R.string.swappiness_tendency_10_explanation));
                        break;
                    case "25":
                        showExplanationDialog(getString(R.string.swappiness_tendency_title), getString(R.string.swappiness_tendency_25_explanation));
                        break;
                    case "50":
                        showExplanationDialog(getString(R.string.swappiness_tendency_title), getString(R.string.swappiness_tendency_50_explanation));
                        break;
                    case "75":
                        showExplanationDialog(getString(R.string.swappiness_tendency_title), getString(R.string.swappiness_tendency_75_explanation));
                        break;
                    case "100":
                        showExplanationDialog(getString(R.string.swappiness_tendency_title), getString(R.string.swappiness_tendency_100_explanation));
                        break;
                }
            }
        });
        // Heap Optimization
        heapOptimizationExplanation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showExplanationDialog(getString(R.string.heap_optimization_title), getString(R.string.heap_optimization_explanation));
            }
        });
        // OOM Killer
        oomKillerExplanation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showExplanationDialog(getString(R.string.oom_killer_title), getString(R.string.oom_killer_explanation));
            }
        });
        // zRAM optimization
        zramOptimizationExplanation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showExplanationDialog(getString(R.string.zram_optimization_title), getString(R.string.zram_optimization_explanation));
            }
        });

        // Create handler
        getActivity().runOnUiThread(new Runnable() {
            // onViewCreated runs on the main thread, where Activity.runOnUiThread executes the
            // runnable at once, so handler exists before onResume posts the refresh loop.
            @Override
            public void run() {
                // The no-argument Handler binds to the calling thread's Looper, here the main one,
                // so updateRunnable runs on the UI thread and may touch views.
                handler = new Handler();
            }
        });
    }

    /**
     * Reads min_free_kbytes as root and shows it through the min_free_kbytes format string; an
     * empty read shows the unknown string. Called during setup and after each script task.
     */
    public final void showMinFreeKbytes() {
        String minFreeKbytes = systemInfo.readFileAsRoot(PathConstants.minFreeKbytesPath, true, false);
        currentMinFreeKbytes.setText(!minFreeKbytes.isEmpty() ? getString(R.string.min_free_kbytes, minFreeKbytes) : getString(R.string.unknown));
    }

    /**
     * Copies getMinfree into the threshold fields unchanged. A six-element array fills all six,
     * any other non-null length fills the first four and hides the last two rows, so the array
     * needs at least four elements; null hides all six rows. Nothing in the class makes these rows
     * visible again.
     */
    public final void populateAppInputs() {
        // Update app inputs
        int[] currentMinfreeArray = systemInfo.getMinfree();
        if (currentMinfreeArray != null) {
            foregroundAppInput.setText(String.valueOf(currentMinfreeArray[0]));
            visibleAppInput.setText(String.valueOf(currentMinfreeArray[1]));
            secondaryServerInput.setText(String.valueOf(currentMinfreeArray[2]));
            hiddenAppInput.setText(String.valueOf(currentMinfreeArray[3]));
            if (currentMinfreeArray.length == 6) {
                contentProviderInput.setText(String.valueOf(currentMinfreeArray[4]));
                emptyAppInput.setText(String.valueOf(currentMinfreeArray[5]));
            } else {
                // Only four minfree slots
                contentProviderLayout.setVisibility(View.GONE);
                // Four-slot devices lose these two rows, and saveMinfree writes only four values
                // for them.
                emptyAppLayout.setVisibility(View.GONE);
            }
        } else {
            // Minfree values can't be read
            foregroundAppLayout.setVisibility(View.GONE);
            visibleAppLayout.setVisibility(View.GONE);
            secondaryServerLayout.setVisibility(View.GONE);
            hiddenAppLayout.setVisibility(View.GONE);
            contentProviderLayout.setVisibility(View.GONE);
            emptyAppLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one line from a format string per slot, concatenated without separators, so any
     * spacing must come from the strings themselves; null shows the unknown string.
     */
    public final void updateCurrentMinfree() {
        int[] currentMinfreeArray = systemInfo.getMinfree();
        if (currentMinfreeArray != null) {
            String foreground_app = getString(R.string.foreground_app, String.valueOf(currentMinfreeArray[0]));
            String visible_app = getString(R.string.visible_app, String.valueOf(currentMinfreeArray[1]));
            String secondary_server = getString(R.string.secondary_server, String.valueOf(currentMinfreeArray[2]));
            String hidden_app = getString(R.string.hidden_app, String.valueOf(currentMinfreeArray[3]));
            String currentMinfreeText = foreground_app + visible_app + secondary_server + hidden_app;
            // Length is checked for exactly 6; any other length shows only the first four parts.
            if (currentMinfreeArray.length == 6) {
                String content_providers = getString(R.string.content_provider, String.valueOf(currentMinfreeArray[4]));
                String empty_apps = getString(R.string.empty_app, String.valueOf(currentMinfreeArray[5]));
                currentMinfreeText = currentMinfreeText + content_providers + empty_apps;
            }
            currentMinfree.setText(currentMinfreeText);
        } else
            currentMinfree.setText(getString(R.string.unknown));
    }

    /**
     * Converts the six fields to page counts and writes them as a comma list. Every field is
     * parsed before the slot count is checked, so each must hold an integer or Integer.parseInt
     * throws NumberFormatException, and getMinfree must return non-null. A field of 64 becomes 64
     * * 1024 / 4 = 16384; the product is an int, so inputs above 2,097,151 overflow before the
     * division.
     */
    public static void saveMinfree(ForegroundAppsFragment fragment) {
        // Calculate the required value.
        // ( RAM(MB) * 1024 ) / PAGESIZE(4 KB)
        String[] arrayMinFree = {String.valueOf(Integer.parseInt(fragment.foregroundAppInput.getText().toString()) * 1024 / 4), String.valueOf(Integer.parseInt(fragment.visibleAppInput.getText().toString()) * 1024 / 4), String.valueOf(Integer.parseInt(fragment.secondaryServerInput.getText().toString()) * 1024 / 4), String.valueOf(Integer.parseInt(fragment.hiddenAppInput.getText().toString()) * 1024 / 4),
                String.valueOf(Integer.parseInt(fragment.contentProviderInput.getText().toString()) * 1024 / 4), String.valueOf(Integer.parseInt(fragment.emptyAppInput.getText().toString()) * 1024 / 4)};
        StringBuilder minfreestore = new StringBuilder();
        // Six minfree slots get all values, otherwise only the first four
        if (fragment.systemInfo.getMinfree().length == 6) {
            minfreestore.append(arrayMinFree[0]).append(",").append(arrayMinFree[1]).append(",").append(arrayMinFree[2]).append(",").append(arrayMinFree[3]).append(",").append(arrayMinFree[4])
                    .append(",").append(arrayMinFree[5]);
        } else {
            // Four-slot example: fields of 64, 96, 128 and 160 give 16384,24576,32768,40960, with
            // no trailing comma.
            minfreestore.append(arrayMinFree[0]).append(",").append(arrayMinFree[1]).append(",").append(arrayMinFree[2]).append(",").append(arrayMinFree[3]);
        }
        // Display the calculated value in the output.
        Log.v("minfreesaved", minfreestore.toString());
        // The preference is written even when the kernel file is absent, so the stored string can
        // differ from what the kernel holds.
        fragment.scriptPreferences.edit().putString("minfree", minfreestore.toString()).apply();
        if (fragment.systemInfo.fileExists(PathConstants.lmkMinfreePath, true)) {
            // Permissions go to 644 before the root write, and the log line is written only after
            // the value itself.
            fragment.systemInfo.setFilePermissions(PathConstants.lmkMinfreePath, false, 644, true);
            fragment.systemInfo.writeTextFileAsRoot(PathConstants.lmkMinfreePath, minfreestore.toString(), false, true, false);
            fragment.systemInfo.writeTextFileAsRoot(PathConstants.mainLogFile, fragment.logPrefix + " minfree=" + minfreestore, true, true, false);
        }
        // Re-reads the kernel values, so the summary shows what getMinfree returns after the
        // write, not the typed input.
        fragment.updateCurrentMinfree();
    }

    /**
     * Shows an explanation dialog with the given title and text.
     */
    public void showExplanationDialog(String title, String explanation) {
        // A null listener on the positive button just dismisses the dialog; getActivity must be
        // non-null, so this is only usable while the fragment is attached.
        new MaterialAlertDialogBuilder(getActivity()).setTitle(title).setMessage(explanation)
                .setPositiveButton(R.string.ok, null).show();
    }

    @Override
    public boolean applyTweak(final String callback) {
        // Delegates to the static method with the activity as the Context.
        return executeTweak(callback, getActivity());
    }

    @Override
    public void runScripts(String callback, Object[]... logMessages) {
        // The plain ScriptTask is used when there is no contentView, no callback, or show_toast is
        // off; only with all three present does the task receive the view and callback.
        ScriptTask t = contentView == null || callback == null || !appPreferences.getBoolean("show_toast", true) ? new ScriptTask() : new ScriptTask(contentView, callback);
        // The callback is set before execute so it is in place when the task finishes. onDone
        // re-reads minfree, min_free_kbytes and the input fields because a script may have changed
        // them.
        t.callback = new ScriptFragment.Callback() {
            @Override
            public void onDone(Void v) {
                updateCurrentMinfree();
                showMinFreeKbytes();
                populateAppInputs();
            }
        };
        // All message arrays go to the task as its execute parameters.
        t.execute(logMessages);
    }

    /**
     * Returns true when callback names a known tweak and false, doing nothing, otherwise. callback
     * must be non-null, since a switch on a null String throws NullPointerException. Needs only a
     * Context because it builds its own SystemTweaker, date format and log prefix on each call.
     */
    public static boolean executeTweak(final String callback, Context context) {
        SystemTweaker systemInfo = new SystemTweaker();
        String script = "";
        // Read once up front for the zRAM and heap cases; the script cases ignore it.
        long totalRam = systemInfo.getTotalMemory(true);
        SimpleDateFormat dateFormat = new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault());
        // Built on each call, so log lines from this method carry the time of the call, unlike the
        // fragment's field.
        String logPrefix = CommonUtils.formatNow(dateFormat);
        switch (callback) {
            // Each script case loads a bundled asset under tweaks/ram_manager_fragment and hands
            // its text to runShellCommand. The case labels match the last element of the arrays passed
            // to runScripts and bindScriptSwitch.
            case "RAM_Manager_Multitasking":
                // readAssetFile's result goes straight to runShellCommand with the flags false and
                // true, the same pair in every script case; the zRAM commands below pass true and
                // true.
                script = systemInfo.readAssetFile("tweaks/ram_manager_fragment/ram_manager_multitasking", context);
                systemInfo.runShellCommand(script, false, true);
                break;
            case "RAM_Manager_Balanced":
                script = systemInfo.readAssetFile("tweaks/ram_manager_fragment/ram_manager_balanced", context);
                systemInfo.runShellCommand(script, false, true);
                break;
            case "RAM_Manager_Gaming":
                script = systemInfo.readAssetFile("tweaks/ram_manager_fragment/ram_manager_gaming", context);
                systemInfo.runShellCommand(script, false, true);
                break;
            case "lmk_fast_run_disabled":
                script = systemInfo.readAssetFile("tweaks/ram_manager_fragment/lmk_fast_run_disabled", context);
                systemInfo.runShellCommand(script, false, true);
                break;
            case "lmk_fast_run_enabled":
                script = systemInfo.readAssetFile("tweaks/ram_manager_fragment/lmk_fast_run_enabled", context);
                systemInfo.runShellCommand(script, false, true);
                break;
            case "Low_RAM_Flag_Disabled":
                script = systemInfo.readAssetFile("tweaks/ram_manager_fragment/low_ram_flag_disabled", context);
                systemInfo.runShellCommand(script, false, true);
                break;
            case "Low_RAM_Flag_Enabled":
                script = systemInfo.readAssetFile("tweaks/ram_manager_fragment/low_ram_flag_enabled", context);
                systemInfo.runShellCommand(script, false, true);
                break;
            case "disable_multitasking_limitations":
                script = systemInfo.readAssetFile("tweaks/ram_manager_fragment/disable_multitasking_limitations", context);
                systemInfo.runShellCommand(script, false, true);
                break;
            case "virtual_memory_tweaks_battery":
                script = systemInfo.readAssetFile("tweaks/ram_manager_fragment/virtual_memory_tweaks_battery", context);
                systemInfo.runShellCommand(script, false, true);
                break;
            case "virtual_memory_tweaks_balanced":
                script = systemInfo.readAssetFile("tweaks/ram_manager_fragment/virtual_memory_tweaks_balanced", context);
                systemInfo.runShellCommand(script, false, true);
                break;
            case "virtual_memory_tweaks_performance":
                script = systemInfo.readAssetFile("tweaks/ram_manager_fragment/virtual_memory_tweaks_performance", context);
                systemInfo.runShellCommand(script, false, true);
                break;
            case "swappiness_tendency_1":
                script = systemInfo.readAssetFile("tweaks/ram_manager_fragment/swappiness_tendency_1", context);
                systemInfo.runShellCommand(script, false, true);
                break;
            case "swappiness_tendency_10":
                script = systemInfo.readAssetFile("tweaks/ram_manager_fragment/swappiness_tendency_10", context);
                systemInfo.runShellCommand(script, false, true);
                break;
            case "swappiness_tendency_25":
                script = systemInfo.readAssetFile("tweaks/ram_manager_fragment/swappiness_tendency_25", context);
                systemInfo.runShellCommand(script, false, true);
                break;
            case "swappiness_tendency_50":
                script = systemInfo.readAssetFile("tweaks/ram_manager_fragment/swappiness_tendency_50", context);
                systemInfo.runShellCommand(script, false, true);
                break;
            case "swappiness_tendency_75":
                script = systemInfo.readAssetFile("tweaks/ram_manager_fragment/swappiness_tendency_75", context);
                systemInfo.runShellCommand(script, false, true);
                break;
            case "swappiness_tendency_100":
                script = systemInfo.readAssetFile("tweaks/ram_manager_fragment/swappiness_tendency_100", context);
                systemInfo.runShellCommand(script, false, true);
                break;
            case "oom_killer_disabled":
                script = systemInfo.readAssetFile("tweaks/ram_manager_fragment/oom_killer_disabled", context);
                systemInfo.runShellCommand(script, false, true);
                break;
            case "oom_killer_enabled":
                script = systemInfo.readAssetFile("tweaks/ram_manager_fragment/oom_killer_enabled", context);
                systemInfo.runShellCommand(script, false, true);
                break;
            // Runs swapoff, reset, disksize write, mkswap and swapon in that order on zramDevice.
            // The reset comes before the size write because a zram device accepts a new disksize
            // only after a reset, and mkswap follows so the swap area matches the new size. Size
            // is totalRam / 3 * 1024 with integer division first: totalRam 3,000,000 gives
            // 1,000,000 * 1024 = 1,024,000,000, logged as 976mb.
            case "zRAM_Optimization":
                // Activating
                systemInfo.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(logPrefix, " Activating zRAM optimizations..."), true, true, false);

                // Calculate zRAM size
                long zRAMSize = (totalRam / 3) * 1024;

                // SwapOff
                systemInfo.runShellCommand(CommonUtils.newBuilder("swapoff ").append(PathConstants.zramDevice).toString(), true, true);
                // Reset device
                systemInfo.writeTextFileAsRoot(PathConstants.zramResetPath, "1", false, true, false);
                // Set zRAM size
                systemInfo.writeTextFileAsRoot(PathConstants.zramDiskSizePath, String.valueOf(zRAMSize), false, true, false);
                // Log
                systemInfo.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.newBuilderPair(logPrefix, " disksize=").append(zRAMSize / 1024 / 1024).append("mb").toString(), true, true, false);
                // Make swap
                systemInfo.runShellCommand(CommonUtils.newBuilder("mkswap ").append(PathConstants.zramDevice).toString(), true, true);
                // SwapOn
                systemInfo.runShellCommand("swapon " + PathConstants.zramDevice, true, true);

                // Activated
                systemInfo.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(logPrefix, " zRAM optimization is activated"), true, true, false);
                break;
            // Heap size is totalRam / 1024 / 4 capped at 512, and the growth limit is 37.5% of it
            // truncated to an int. totalRam 4,000,000 gives 3906 / 4 = 976, capped to 512, growth
            // 192.0, written as 512m and 192m; totalRam 2,000,000 gives 488m and 183m. Target
            // utilization 0.75, heapmaxfree 8m and heapminfree 2m are fixed.
            case "Heap_Optimization":
                // Activating
                systemInfo.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(logPrefix, " Activating heap optimization..."), true, true, false);

                // Heap Values
                // HeapSize
                long heapSize = totalRam / 1024 / 4;
                // Prevent heapSize be > 512
                if (heapSize > 512) heapSize = 512;
                // HeapGrowth = 37.5% of HeapSize
                // 0.375 of heapSize, kept as a double until the int cast: a heapSize of 100 gives
                // 37.5, written as 37m.
                double heapGrowth = heapSize * 0.375;
                // HeapUtilization
                double heapUtilization = 0.75;
                // HeapMinFree
                int heapMinFree = 2;
                // HeapMaxFree
                int maxFreeHeapGrowth = 8;

                // Check if totalRam is not 0
                if (totalRam != 0) {
                    // HeapTargetUtilization
                    systemInfo.setSystemProperty("dalvik.vm.heaptargetutilization", String.valueOf(heapUtilization));
                    // Log
                    systemInfo.writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " heapTargetUtilization=" + heapUtilization, true, true, false);
                    // HeapSize
                    systemInfo.setSystemProperty("dalvik.vm.heapsize", heapSize + "m");
                    // Log
                    systemInfo.writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " heapSize=" + heapSize + "m", true, true, false);
                    // HeapGrowthLimit = 37.5% of HeapSize
                    systemInfo.setSystemProperty("dalvik.vm.heapgrowthlimit", (int) heapGrowth + "m");
                    // Log
                    systemInfo.writeTextFileAsRoot(PathConstants.mainLogFile, logPrefix + " heapgrowthlimit=" + (int) heapGrowth + "m", true, true, false);
                    // HeapMaxFree = MaxFreeHeapGrowth
                    systemInfo.setSystemProperty("dalvik.vm.heapmaxfree", maxFreeHeapGrowth + "m");
                    // Log
                    systemInfo.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(logPrefix, " heapmaxfree=" + maxFreeHeapGrowth + "m"), true, true, false);
                    // HeapMinFree
                    systemInfo.setSystemProperty("dalvik.vm.heapminfree", heapMinFree + "m");
                    // Log
                    systemInfo.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(logPrefix, " heapminfree=" + heapMinFree + "m"), true, true, false);
                    // Activated
                    systemInfo.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(logPrefix, " Heap optimization activated"), true, true, false);
                } else {
                    // With totalRam 0 no property is set; the computed values are discarded and
                    // only this error line is logged.
                    systemInfo.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.concat(logPrefix, " Error getting total RAM"), true, true, false);
                }
                break;
            default:
                // Unknown names end here and run nothing, including RAM_Manager_Default,
                // virtual_memory_tweaks_disabled and swappiness_tendency_default, which the
                // spinner listeners build.
                return false;
        }
        // Reached by every matched case; true means a case ran, not that its shell commands or
        // file writes succeeded.
        return true;
    }
}
