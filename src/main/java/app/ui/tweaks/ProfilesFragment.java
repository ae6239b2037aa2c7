/*
 * Implements the profiles screen on top of ScriptFragment. The spinner listener applies a profile.
 * Buttons create, restore and delete backups or grant permissions, each through its own listener
 * class that holds this fragment. The fragment's public fields are the state those listeners
 * share, and its applyTweak routes an id through the chain of screen handlers.
 */
package app.ui.tweaks;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.ralrario.lspeedandroid.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

import app.core.PathConstants;
import app.core.PermissionHelper;
import app.core.ScriptFragment;
import app.core.SystemTweaker;

/**
 * Profiles screen: a profile spinner that applies a whole set of tweaks, and backups of the stored
 * tweaks (act_scripts) as backupDir/&lt;name&gt;.lspeed files that can be restored or deleted.
 */
public class ProfilesFragment extends ScriptFragment {

    public PermissionHelper permissions = new PermissionHelper();
    public SystemTweaker shell = new SystemTweaker();
    /**
     * Built from PathConstants.backupDir when the fragment is constructed, so it uses the external
     * storage root that was read when PathConstants loaded.
     */
    public File backupDir = new File(PathConstants.backupDir);
    public String backupName, lastBackupPath;
    /**
     * act_scripts and app_preferences handles for the listener classes; they are set in
     * onViewCreated and are null before it.
     */
    public SharedPreferences actScriptsPrefs4, appPrefs4;
    public TextView lastBackupText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.profiles);
        return inflater.inflate(R.layout.fragment_profiles, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadPrefs();
        actScriptsPrefs4 = getActivity().getSharedPreferences("act_scripts", Context.MODE_PRIVATE);
        appPrefs4 = appPrefs;
        lastBackupText = view.findViewById(R.id.last_backup);

        // The stored profile is shown before the listener is attached; "Disabled" or none is
        // Default.
        AppCompatSpinner profileSpinner = view.findViewById(R.id.profile_spinner);
        // indexOf returns -1 for an unknown stored name, and max turns that into 0, the first
        // entry; passing false skips the selection animation.
        profileSpinner.setSelection(Math.max(0, Arrays.asList("Disabled", "Battery", "Balanced", "Performance")
                .indexOf(actScriptsPrefs4.getString("Profile", "Disabled"))), false);
        profileSpinner.setOnItemSelectedListener(new ProfileSpinnerListener(this));

        view.findViewById(R.id.backup_create).setOnClickListener(new BackupClickListener(this));
        view.findViewById(R.id.backup_restore).setOnClickListener(new RestoreBackupClickListener(this));
        view.findViewById(R.id.backup_delete).setOnClickListener(new BackupDeleteListener(this));
        view.findViewById(R.id.grant_permission).setOnClickListener(new GrantPermissionClickListener(this));
        refreshBackupDate();
    }

    /**
     * Applies a tweak as boot does: an id stored as a key is tried as key_value first, then as the
     * bare key; any other id (a profile row's script name) runs as named.
     */
    @Override
    public boolean applyTweak(String id) {
        Object value = actScriptsPrefs4.getAll().get(id);
        // Example: if act_scripts holds Profile=Battery, the id Profile is first tried as
        // Profile_Battery and only then as Profile; an id with no stored value goes straight to
        // the bare form.
        return (value != null && applyTweak(id + "_" + value, getActivity())) || applyTweak(id, getActivity());
    }

    // The screens' own handlers, in the order boot uses; the first that knows the id runs it
    public static boolean applyTweak(String id, Context context) {
        // The short-circuit or stops at the first handler that returns true, so an id claimed by
        // an earlier screen never reaches a later one; false means no screen knows the id.
        return BatteryFragment.applyTweakSetting(id, context)
                || GovernorTunerFragment.applyPreferenceChange(id, context)
                || GpuTunerFragment.applyGpuTweak(id, context)
                || EntropyFragment.applyEntropyScript(id, context)
                || FstrimFragment.restoreOnBoot(id)
                || IoBlocksFragment.runTweak(id, context)
                || DisplayFragment.applyTweakByKey(id, context)
                || MainTweaksFragment.runTweakScript(id, context)
                || ForegroundAppsFragment.executeTweak(id, context);
    }

    public void requestStoragePermissions() {
        // Uses the fragment's requestPermissions, so the result is delivered to this fragment with
        // request code 1.
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Shows the date of the newest backup, or that there is none.
     */
    public void refreshBackupDate() {
        long newest = 0;
        // listFiles returns null when the directory is missing or unreadable, and that case is
        // treated like having no backups.
        File[] files = backupDir.listFiles();
        if (files != null)
            for (File file : files)
                if (file.getName().endsWith(".lspeed")) newest = Math.max(newest, file.lastModified());
        // Only .lspeed files count. A newest time of 0 means none was found, and lastModified also
        // gives 0 for a file it cannot read.
        lastBackupText.setText(newest == 0 ? getString(R.string.backup_none)
                : getString(R.string.last_backup, DateFormat.getDateTimeInstance().format(new Date(newest))));
    }
}
