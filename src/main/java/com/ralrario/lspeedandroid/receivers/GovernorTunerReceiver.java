/*
 * Runs a chosen CPU governor tuning profile when a broadcast arrives, but only when the
 * per-cluster governor snapshot has changed since the last stored one. onReceive reads each core's
 * available-frequency list into a flat list of min,max pairs. getMaxFrequencies and
 * getCpuClusterIndices derive per-core maxima and each cluster's first position from that list.
 * applyProfile ranks clusters by maximum frequency into BIG/MIDDLE/LITTLE roles, or a single
 * REGULAR role, and writes the values for each role from a bundled JSON asset into that role's
 * governor parameter files through the root session. The frequency list and the root session are
 * instance state, so onReceive must fill and open them before applyProfile runs.
 */
package com.ralrario.lspeedandroid.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.util.CommonUtils;
import app.core.PathConstants;
import app.core.ShellSession;
import app.core.SystemTweaker;
import app.helper.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GovernorTunerReceiver extends BroadcastReceiver {

    /**
     * Opened in onReceive just before applyProfile and closed right after it; applyProfile passes
     * it to every directory listing, permission change and write, so it must be open before that
     * call.
     */
    public ShellSession rootSession;
    public SharedPreferences governorPrefs;
    /**
     * Flat list of pairs, smaller end first, one pair per core whose available-frequency list has
     * differing first and last values; the cluster helpers derive everything from it, so it must
     * be filled before they are called.
     */
    public ArrayList<Integer> frequencies = new ArrayList<>();
    /**
     * Read from the "act_scripts" preferences key "governor_tuner", defaulting to "disabled"; it
     * selects the profile key in the JSON asset and is also the first part of the stored snapshot.
     */
    public String activeGovernor;
    public String logTag = "com.example.lspeedandroid.governortuner";
    /**
     * Gates most of the Log.d output below.
     */
    public boolean debugLogging = true;
    public boolean hasFrequencies = false;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault());
    /**
     * Computed once when the receiver object is created, so every log line this instance writes
     * carries the same timestamp.
     */
    public String logPrefix = CommonUtils.formatNow(dateFormat);
    public SystemTweaker shellHelper = new SystemTweaker();

    @Override
    public void onReceive(Context context, Intent intent) {

        // Called before any PathConstants path is read below.
        PathConstants.initPaths(context.getFilesDir());

        // Init governor prefs
        governorPrefs = context.getSharedPreferences("current_governor", Context.MODE_PRIVATE);

        // Get current active governor
        activeGovernor = context.getSharedPreferences("act_scripts", Context.MODE_PRIVATE)
                .getString("governor_tuner", "disabled");

        // Log
        if (debugLogging)
            Log.d(logTag,"Started alarm");

        // Get index of the last cpu core
        int cpucores = shellHelper.getCpuCount()-1;
        if (debugLogging)
            Log.d(logTag,"cpu_cores"+":"+cpucores);

        // Get min and max frequencies
        for(int i = 0; i <= cpucores; i++){
            // Cores 0 through cpucores are checked; a core whose file is missing or empty adds
            // nothing, and then later positions in frequencies no longer line up with core
            // numbers.
            if (shellHelper.pathExists(PathConstants.scalingAvailableFrequenciesPath.replace("%d", String.valueOf(i)))) {
                String scaling_available_freq = shellHelper.readFile(PathConstants.scalingAvailableFrequenciesPath.replace("%d", String.valueOf(i)));
                if (!"".equals(scaling_available_freq)) {
                    // Only the first and last tokens are used, taken as the two ends of the list.
                    String[] splited = scaling_available_freq.split("[ ]");
                    if (debugLogging)
                        Log.d(logTag,"Frequencies in CPU"+i+":"+Arrays.toString(splited));
                    // Lists may be ascending or descending, so the smaller end is stored first:
                    // "2400 1800 300" adds 300 then 2400. When both ends are equal neither branch
                    // runs and the core adds no pair. A token that is not a plain integer makes
                    // parseInt throw, and nothing in onReceive catches it at this point.
                    if (Integer.parseInt(splited[0]) < Integer.parseInt(splited[splited.length - 1])) {
                        frequencies.add(Integer.parseInt(splited[0]));
                        if (debugLogging)
                            Log.d(logTag,"min_freq in cpu"+i+":"+splited[0]);
                        frequencies.add(Integer.parseInt(splited[splited.length - 1]));
                        if (debugLogging)
                            Log.d(logTag,"max_freq in cpu"+i+":"+splited[splited.length - 1]);
                    } else if (Integer.parseInt(splited[0]) > Integer.parseInt(splited[splited.length - 1])) {
                        frequencies.add(Integer.parseInt(splited[splited.length - 1]));
                        if (debugLogging)
                            Log.d(logTag,"min_freq in cpu"+i+":"+splited[splited.length - 1]);
                        frequencies.add(Integer.parseInt(splited[0]));
                        if (debugLogging)
                            Log.d(logTag,"max_freq in cpu"+i+":"+splited[0]);
                    }
                }
            }
        }

        // Determine if any frequencies were found
        hasFrequencies = frequencies.size() != 0;

        // Without any pair there are no clusters to rank, so the else branch only records the
        // failure.
        if (hasFrequencies) {
            // Get current governor
            String current_governor = governorPrefs.getString("current_governor", "Default");
            // Builds a snapshot of the form "profile:x,y", with one value read from
            // scalingGovernorPath for the first core of each cluster.
            StringBuilder governor_tuner_prefs_string_builder = new StringBuilder().append(activeGovernor).append(":");
            // getCpuClusterIndices is recomputed from frequencies on every pass, and each call
            // also logs the indices.
            for (int i = 0; i < getCpuClusterIndices().size(); i++)
                governor_tuner_prefs_string_builder.append(shellHelper.readFile(PathConstants.scalingGovernorPath.replace("%d", String.valueOf(getCpuClusterIndices().get(i))))).append(",");
            // The cluster list always contains 0, so at least one trailing comma exists to drop;
            // e.g. profile "battery" with two clusters both on "schedutil" gives
            // "battery:schedutil,schedutil".
            StringBuilder governor_tuner_string = new StringBuilder(governor_tuner_prefs_string_builder.substring(0, governor_tuner_prefs_string_builder.length() - 1));

            // Determine if governors have been changed
            boolean has_governor_changed = false;
            // The check uses contains, not equality, so a stored string that merely contains the
            // snapshot counts as unchanged. On the first run the stored "Default" has no ":" and
            // never matches. The new snapshot is saved before the profile runs, so a failed run is
            // not retried until the snapshot changes again.
            if (current_governor != null)
                if (!current_governor.contains(governor_tuner_string.toString())) {
                    has_governor_changed = true;
                    governorPrefs.edit().putString("current_governor", governor_tuner_string.toString()).apply();
                }

            if (has_governor_changed || current_governor == null) {
                // The session is opened even when the profile is "disabled", since only the
                // snapshot comparison gates this block.
                rootSession = DialogUtils.openSession(true);
                // A JSONException for a missing profile or role key, or any runtime exception from
                // applyProfile, ends up here; any writes made before the failure stay in place.
                try {
                    // Any value other than the three profile names does nothing, as "disabled"
                    // does.
                    switch (activeGovernor) {
                        case "balanced":
                            applyProfile("balanced", context);
                            if (debugLogging)
                                Log.d(logTag, "Balanced profile executed");
                            break;
                        case "performance":
                            applyProfile("performance", context);
                            if (debugLogging)
                                Log.d(logTag, "Performance profile executed");
                            break;
                        case "battery":
                            applyProfile("battery", context);
                            if (debugLogging)
                                Log.d(logTag, "Battery profile executed");
                            break;
                        case "disabled":
                            break;
                    }
                } catch (Exception e) {
                    Log.e(logTag,e.getMessage());
                }
                // Placed after the catch, so the session is closed even when an Exception stops
                // the profile.
                DialogUtils.closeSession(rootSession);
            }

        } else {
            // Appends a timestamped failure line to the main log file so a run with no frequency
            // data leaves a record.
            shellHelper.writeTextFileAsRoot(PathConstants.mainLogFile, CommonUtils.appendTwo(new StringBuilder(), logPrefix, " Failed to get min and max freq, cannot perform governor changes"),true, true,false);
            if (debugLogging)
                Log.d(logTag,"Failed to get min and max freq, can't perform governor changes");
        }
    }

    /**
     * Returns the position of the first core of each cluster, where a new cluster starts wherever
     * a core's maximum differs from the previous one. E.g. maxima
     * [1800,1800,1800,1800,2400,2400,2400,2400] give [0,4]. Position 0 is always present, even
     * with no data. Equal maxima that are not adjacent count as separate clusters:
     * [1800,2400,1800] gives [0,1,2].
     */
    public final ArrayList<Integer> getCpuClusterIndices() {
        ArrayList<Integer> index = new ArrayList<>();
        ArrayList<Integer> maxCpuFrequencies;
        index.add(0);
        maxCpuFrequencies = getMaxFrequencies();
        if (maxCpuFrequencies.size() != 0)
            for (int i = 0; i < maxCpuFrequencies.size() - 1; i++) {
                if (!maxCpuFrequencies.get(i).equals(maxCpuFrequencies.get(i + 1)))
                    index.add(i + 1);
            }
        for (int i = 0; i < index.size(); i++) {
            if (debugLogging)
                Log.d(logTag, "logical_core" + ":" + index.get(i));
        }
        return index;
    }

    /**
     * Takes every odd position of frequencies, which is the larger end of each stored pair, so the
     * result holds one maximum per contributing core in the same order; it is empty when
     * frequencies is empty.
     */
    public final ArrayList<Integer> getMaxFrequencies() {
        ArrayList<Integer> max_frequencies = new ArrayList<>();
        if (frequencies.size() != 0)
            for (int i = 1; i < frequencies.size(); i += 2) {
                max_frequencies.add(frequencies.get(i));
            }
        return max_frequencies;
    }

    /**
     * Needs a non-empty frequencies list and an open rootSession. It ranks the clusters by
     * maximum, maps each role to that cluster's first core, then writes the role's JSON values
     * into the parameter files under that core's current governor directory. A JSONException for a
     * missing profile or role key propagates to the caller.
     */
    public final void applyProfile(String profile, Context context) throws JSONException {

        // Init sorted list for frequencies
        ArrayList<Integer> maxCpuFrequencies = getMaxFrequencies();
        // Collects the distinct cluster maxima: the first max, plus each max that differs from its
        // predecessor, comparing from position 0 onward. The list is then sorted highest first.
        // E.g. [1800, 1800, 2400, 2400] becomes [2400, 1800].
        ArrayList<Integer> sorted_max_frequencies = new ArrayList<>();
        // get(0) throws on an empty list, which onReceive rules out by calling this only when
        // hasFrequencies is true.
        sorted_max_frequencies.add(maxCpuFrequencies.get(0));

        // For for frequencies of cpu clusters
        for (int i=0;i<maxCpuFrequencies.size()-1;i++) {
            // Is next cluster equals to current cluster
            if(!maxCpuFrequencies.get(i).equals(maxCpuFrequencies.get(i+ 1)))
                sorted_max_frequencies.add(maxCpuFrequencies.get(i+ 1));
        }
        // Sort clusters from highest to lowest and set it into sort_max_frequencies
        Collections.sort(sorted_max_frequencies, Collections.<Integer>reverseOrder());

        // Set cluster indexes
        ArrayList<Integer> cpuClusterIndexes = getCpuClusterIndices();
        // Set max cluster frequencies
        ArrayList<Integer> cpuFrequencies = getMaxFrequencies();
        // Init ArrayList for logical cores
        ArrayList<Integer> logicalIndex = new ArrayList<>();

        // Three cluster cpu architecture check
        if(cpuClusterIndexes.size() == 3){
            // Both this sorted list and the cluster index list gain one entry per adjacent change,
            // so they have equal length and get(1) and get(2) exist. Each scan keeps the last
            // cluster whose maximum matches, or 0 if none does. E.g. maxima [1800x4, 2400x3, 2900]
            // give clusters [0,4,7], sorted [2900,2400,1800], and roles [7,4,0]. If two clusters
            // share a maximum, both matching roles resolve to the later cluster.
            int big_core = 0;
            for (int i=0; i < cpuClusterIndexes.size(); i++) {
                if (sorted_max_frequencies.get(0).equals(cpuFrequencies.get(cpuClusterIndexes.get(i)))) {
                    big_core = cpuClusterIndexes.get(i);
                }
            }
            // From sorted array, element 0 is BIG core
            logicalIndex.add(big_core);

            int middle_core = 0;
            for (int i=0; i < cpuClusterIndexes.size(); i++) {
                if (sorted_max_frequencies.get(1).equals(cpuFrequencies.get(cpuClusterIndexes.get(i)))) {
                    middle_core = cpuClusterIndexes.get(i);
                }
            }
            // From sorted array, element 1 is MIDDLE core
            logicalIndex.add(middle_core);

            int little_core = 0;
            for (int i=0; i < cpuClusterIndexes.size(); i++) {
                if (sorted_max_frequencies.get(2).equals(cpuFrequencies.get(cpuClusterIndexes.get(i)))) {
                    little_core = cpuClusterIndexes.get(i);
                }
            }
            // From sorted array, element 2 is LITTLE core
            logicalIndex.add(little_core);
        }else
            // Two cluster cpu architecture check
            if(cpuClusterIndexes.size() == 2) {
                // E.g. clusters [0,4] with maxima 1800 and 2400 give sorted [2400,1800] and roles
                // [4,0].
                int big_core = 0;
                for (int i=0; i < cpuClusterIndexes.size(); i++) {
                    if (sorted_max_frequencies.get(0).equals(cpuFrequencies.get(cpuClusterIndexes.get(i)))) {
                        big_core = cpuClusterIndexes.get(i);
                    }
                }
                // From sorted array, element 0 is BIG core
                logicalIndex.add(big_core);

                int little_core = 0;
                for (int i=0; i < cpuClusterIndexes.size(); i++) {
                    if (sorted_max_frequencies.get(1).equals(cpuFrequencies.get(cpuClusterIndexes.get(i)))) {
                        little_core = cpuClusterIndexes.get(i);
                    }
                }
                // From sorted array, element 1 is LITTLE core
                logicalIndex.add(little_core);
            } else {
                // CPU has only one cluster
                // Add 0, to access cpufreq root dir
                logicalIndex.add(0);
            }

        if (debugLogging)
            Log.d(logTag,"Core getter "+logicalIndex);

        // Get main governor tuner file
        String main_governor_tuner_string = shellHelper.readAssetFile("tweaks/cpu_tuner_fragment/governor_tuner", context);

        // Convert string to json object
        JSONObject main_governor_tuner_object = new JSONObject(main_governor_tuner_string);

        // Get chosen profile
        JSONObject profile_object = main_governor_tuner_object.getJSONObject(profile);

        // Each role follows the same steps: read the governor name for the role's core, build the
        // parameter directory, fetch the role's JSON object, then write each listed parameter.
        // Roles run BIG, MIDDLE, LITTLE, so a missing role key in the JSON stops the run after the
        // earlier roles have already been written.
        if (logicalIndex.size() == 3) {
            // Step 1: Get folder for governor
            String governor_big = shellHelper.readFile(PathConstants.scalingGovernorPath.replace("%d", String.valueOf(logicalIndex.get(0))));
            // The parameter directory is coreCpufreqDir for the role's core, joined with the value
            // read from scalingGovernorPath for that same core.
            String governor_dir_big = PathConstants.coreCpufreqDir.replace("%d", String.valueOf(logicalIndex.get(0))) + "/" + governor_big;
            if (debugLogging)
                Log.d(logTag,"BIG is:"+logicalIndex.get(0));
            if (debugLogging)
                Log.d(logTag,"scaling_governor"+":"+governor_dir_big);

            // Step 2: Get folder for parameters and start tuning
            JSONObject governor_parameters_object_big = profile_object.getJSONObject("BIG");

            // Get all parameters from governor
            String[] big_parameters_list = shellHelper.listDirectory(governor_dir_big, rootSession);

            // An empty first entry is taken to mean the directory has no parameters. Inside the
            // loop, optString gives "" for a parameter absent from the profile, so only files that
            // exist and have a non-empty profile value are changed; all others keep their current
            // values.
            if (!big_parameters_list[0].isEmpty()) {
                // Iterate through all governor parameters
                for (String parameterBIG : big_parameters_list) {
                    // Add parameter to directory
                    String big_parameter_path = governor_dir_big + "/" + parameterBIG;

                    // Get value of parameter from json object
                    String big_json_parameter_value = governor_parameters_object_big.optString(parameterBIG);

                    // Write value to parameter
                    if (shellHelper.pathExists(big_parameter_path) && !big_json_parameter_value.equals("")) {
                        if (debugLogging) {
                            Log.d(logTag, "parameterBIG:" + parameterBIG);
                            Log.d(logTag, "parameterBIGJSON:" + big_json_parameter_value);
                        }
                        // Set file permissions
                        shellHelper.setFilePermissions(big_parameter_path, false, 644, rootSession);
                        // Write value to parameter
                        shellHelper.writeTextFileAsRoot(big_parameter_path, big_json_parameter_value, false, rootSession, true);
                        // Log
                        StringBuilder logBuilder = new StringBuilder();
                        CommonUtils.appendFourVoid(logBuilder, logPrefix, " ", parameterBIG, "=");
                        shellHelper.writeTextFileAsRoot(PathConstants.mainLogFile, logBuilder.append(big_json_parameter_value).toString(), true, rootSession, false);
                    }
                }
            }

            // Step 1: Get folder for governor
            String governor_middle = shellHelper.readFile(PathConstants.scalingGovernorPath.replace("%d", String.valueOf(logicalIndex.get(1))));
            String governor_dir_middle = PathConstants.coreCpufreqDir.replace("%d", String.valueOf(logicalIndex.get(1))) + "/" + governor_middle;

            if (debugLogging)
                Log.d(logTag,"MIDDLE is:"+logicalIndex.get(1));
            if (debugLogging)
                Log.d(logTag,"scaling_governor"+":"+governor_dir_middle);

            // Step 2: Get folder for parameters and start tuning
            JSONObject governor_parameters_object_middle = profile_object.getJSONObject("MIDDLE");

            // Get all parameters from governor
            String[] middle_parameters_list = shellHelper.listDirectory(governor_dir_middle, rootSession);

            // Same filter as for BIG: only existing files with a non-empty value under "MIDDLE"
            // are written.
            if (!middle_parameters_list[0].isEmpty()) {
                // Iterate through all governor parameters
                for (String parameterMIDDLE : middle_parameters_list) {
                    // Add parameter to directory
                    String middle_parameter_path = governor_dir_middle + "/" + parameterMIDDLE;

                    // Get value of parameter from json object
                    String middle_json_parameter_value = governor_parameters_object_middle.optString(parameterMIDDLE);

                    // Write value to parameter
                    if (shellHelper.pathExists(middle_parameter_path) && !middle_json_parameter_value.equals("")) {
                        if (debugLogging) {
                            Log.d(logTag, "parameterMIDDLE:" + parameterMIDDLE);
                            Log.d(logTag, "parameterMIDDLEJSON:" + middle_json_parameter_value);
                        }
                        // Set file permissions
                        shellHelper.setFilePermissions(middle_parameter_path, false, 644, rootSession);
                        // Write value to parameter
                        shellHelper.writeTextFileAsRoot(middle_parameter_path, middle_json_parameter_value, false, rootSession, true);
                        // Log
                        StringBuilder logBuilder = new StringBuilder();
                        CommonUtils.appendFourVoid(logBuilder, logPrefix, " ", parameterMIDDLE, "=");
                        shellHelper.writeTextFileAsRoot(PathConstants.mainLogFile, logBuilder.append(middle_json_parameter_value).toString(), true, rootSession, false);
                    }
                }
            }

            // Step 1: Get folder for governor
            String governor_little = shellHelper.readFile(PathConstants.scalingGovernorPath.replace("%d", String.valueOf(logicalIndex.get(2))));
            String governor_dir_little = PathConstants.coreCpufreqDir.replace("%d", String.valueOf(logicalIndex.get(2))) + "/" + governor_little;

            if (debugLogging)
                Log.d(logTag,"LITTLE is:"+logicalIndex.get(2));
            if (debugLogging)
                Log.d(logTag,"scaling_governor"+":"+governor_dir_little);

            // Step 2: Get folder for parameters and start tuning
            JSONObject governor_parameters_object_little = profile_object.getJSONObject("LITTLE");

            // Get all parameters from governor
            String[] little_parameters_list = shellHelper.listDirectory(governor_dir_little, rootSession);

            // Same filter, reading values from the "LITTLE" object.
            if (!little_parameters_list[0].isEmpty()) {
                // Iterate through all governor parameters
                for (String parameterLITTLE : little_parameters_list) {
                    // Add parameter to directory
                    String little_parameter_path = governor_dir_little + "/" + parameterLITTLE;

                    // Get value of parameter from json object
                    String little_json_parameter_value = governor_parameters_object_little.optString(parameterLITTLE);

                    // Write value to parameter
                    if (shellHelper.pathExists(little_parameter_path) && !little_json_parameter_value.equals("")) {
                        if (debugLogging) {
                            Log.d(logTag, "parameterLITTLE:" + parameterLITTLE);
                            Log.d(logTag, "parameterLITTLEJSON:" + little_json_parameter_value);
                        }
                        // Set file permissions
                        shellHelper.setFilePermissions(little_parameter_path, false, 644, rootSession);
                        // Write value to parameter
                        shellHelper.writeTextFileAsRoot(little_parameter_path, little_json_parameter_value, false, rootSession, true);
                        // Log
                        StringBuilder logBuilder = new StringBuilder();
                        CommonUtils.appendFourVoid(logBuilder, logPrefix, " ", parameterLITTLE, "=");
                        shellHelper.writeTextFileAsRoot(PathConstants.mainLogFile, logBuilder.append(little_json_parameter_value).toString(), true, rootSession, false);
                    }
                }
            }
        } else if(logicalIndex.size() == 2) {
            // Step 1: Get folder for governor
            String governor_big = shellHelper.readFile(PathConstants.scalingGovernorPath.replace("%d", String.valueOf(logicalIndex.get(0))));
            String governor_dir_big = PathConstants.coreCpufreqDir.replace("%d", String.valueOf(logicalIndex.get(0))) + "/" + governor_big;
            if (debugLogging)
                Log.d(logTag,"BIG is:"+logicalIndex.get(0));
            if (debugLogging)
                Log.d(logTag,"scaling_governor"+":"+governor_dir_big);

            // Step 2: Get folder for parameters and start tuning
            JSONObject governor_parameters_object_big = profile_object.getJSONObject("BIG");

            // Get all parameters from governor
            String[] big_parameters_list = shellHelper.listDirectory(governor_dir_big, rootSession);

            // Same filter as in the three-cluster path.
            if (!big_parameters_list[0].isEmpty()) {
                // Iterate through all governor parameters
                for (String parameterBIG : big_parameters_list) {
                    // Add parameter to directory
                    String big_parameter_path = governor_dir_big + "/" + parameterBIG;

                    // Get value of parameter from json object
                    String big_json_parameter_value = governor_parameters_object_big.optString(parameterBIG);

                    // Write value to parameter
                    if (shellHelper.pathExists(big_parameter_path) && !big_json_parameter_value.equals("")) {
                        if (debugLogging) {
                            Log.d(logTag, "parameterBIG:" + parameterBIG);
                            Log.d(logTag, "parameterBIGJSON:" + big_json_parameter_value);
                        }
                        // Set file permissions
                        shellHelper.setFilePermissions(big_parameter_path, false, 644, rootSession);
                        // Write value to parameter
                        shellHelper.writeTextFileAsRoot(big_parameter_path, big_json_parameter_value, false, rootSession, true);
                        // Log
                        StringBuilder logBuilder = new StringBuilder();
                        CommonUtils.appendFourVoid(logBuilder, logPrefix, " ", parameterBIG, "=");
                        shellHelper.writeTextFileAsRoot(PathConstants.mainLogFile, logBuilder.append(big_json_parameter_value).toString(), true, rootSession, false);
                    }
                }
            }

            // Step 1: Get folder for governor
            String governor_little = shellHelper.readFile(PathConstants.scalingGovernorPath.replace("%d", String.valueOf(logicalIndex.get(1))));
            String governor_dir_little = PathConstants.coreCpufreqDir.replace("%d", String.valueOf(logicalIndex.get(1))) + "/" + governor_little;
            if (debugLogging)
                Log.d(logTag,"LITTLE is:"+logicalIndex.get(1));
            if (debugLogging)
                Log.d(logTag,"scaling_governor"+":"+governor_dir_little);

            // Step 2: Get folder for parameters and start tuning
            JSONObject governor_parameters_object_little = profile_object.getJSONObject("LITTLE");

            // Get all parameters from governor
            String[] little_parameters_list = shellHelper.listDirectory(governor_dir_little, rootSession);

            // Same filter, reading values from the "LITTLE" object.
            if (!little_parameters_list[0].isEmpty()) {
                // Iterate through all governor parameters
                for (String parameterLITTLE : little_parameters_list) {
                    // Add parameter to directory
                    String little_parameter_path = governor_dir_little + "/" + parameterLITTLE;

                    // Get value of parameter from json object
                    String little_json_parameter_value = governor_parameters_object_little.optString(parameterLITTLE);

                    // Write value to parameter
                    if (shellHelper.pathExists(little_parameter_path) && !little_json_parameter_value.equals("")) {
                        if (debugLogging) {
                            Log.d(logTag, "parameterLITTLE:" + parameterLITTLE);
                            Log.d(logTag, "parameterLITTLEJSON:" + little_json_parameter_value);
                        }
                        // Set file permissions
                        shellHelper.setFilePermissions(little_parameter_path, false, 644, rootSession);
                        // Write value to parameter
                        shellHelper.writeTextFileAsRoot(little_parameter_path, little_json_parameter_value, false, rootSession, true);
                        // Log
                        StringBuilder logBuilder = new StringBuilder();
                        CommonUtils.appendFourVoid(logBuilder, logPrefix, " ", parameterLITTLE, "=");
                        shellHelper.writeTextFileAsRoot(PathConstants.mainLogFile, logBuilder.append(little_json_parameter_value).toString(), true, rootSession, false);
                    }
                }
            }
        } else {
            // The governor name is still read for core 0, but the parameter directory comes from
            // cpuFreqDir rather than a per-core directory.
            if (debugLogging)
                Log.d(logTag,"REGULAR CPU is:"+logicalIndex.get(0));
            // Step 1: Get folder for governor
            String governor_regular = shellHelper.readFile(PathConstants.scalingGovernorPath.replace("%d", String.valueOf(logicalIndex.get(0))));
            String governor_dir_regular = PathConstants.cpuFreqDir + "/" + governor_regular;
            // This line logs whether or not debugLogging is set.
            Log.d(logTag,"scaling_governor"+":"+governor_dir_regular);

            // Step 2: Get folder for parameters and start tuning
            JSONObject governor_parameters_object_regular = profile_object.getJSONObject("REGULAR");

            // Get all parameters from governor
            String[] regular_parameters_list = shellHelper.listDirectory(governor_dir_regular, rootSession);

            // Values come from the profile's "REGULAR" object, with the same existence and
            // non-empty filter.
            if (!regular_parameters_list[0].isEmpty()) {
                // Iterate through all governor parameters
                for (String parameterREGULAR : regular_parameters_list) {
                    // Add parameter to directory
                    String regular_parameter_path = governor_dir_regular + "/" + parameterREGULAR;

                    // Get value of parameter from json object
                    String regular_json_parameter_value = governor_parameters_object_regular.optString(parameterREGULAR);

                    // Write value to parameter
                    if (shellHelper.pathExists(regular_parameter_path) && !regular_json_parameter_value.equals("")) {
                        if (debugLogging) {
                            Log.d(logTag, "parameterREGULAR:" + parameterREGULAR);
                            Log.d(logTag, "parameterREGULARJSON:" + regular_json_parameter_value);
                        }
                        // Set file permissions
                        shellHelper.setFilePermissions(regular_parameter_path, false, 644, rootSession);
                        // Write value to parameter
                        shellHelper.writeTextFileAsRoot(regular_parameter_path, regular_json_parameter_value, false, rootSession, true);
                        // Log
                        StringBuilder logBuilder = new StringBuilder();
                        CommonUtils.appendFourVoid(logBuilder, logPrefix, " ", parameterREGULAR, "=");
                        shellHelper.writeTextFileAsRoot(PathConstants.mainLogFile, logBuilder.append(regular_json_parameter_value).toString(), true, rootSession, false);
                    }
                }
            }
        }
    }
}
