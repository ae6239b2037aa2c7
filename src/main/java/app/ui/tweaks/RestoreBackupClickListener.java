/*
 * Restores settings from a chosen backup file when storage permissions are held, and otherwise
 * asks for them. It lists backup files in a single-choice dialog and asks for confirmation. It
 * then clears actScriptsPrefs4 and turns each line of the file into a row for runScripts.
 * Scheduler lines are handled directly: their intervals are stored, and a receiver without an
 * alarm gets one. All restore work happens in dialog callbacks, so countClick at the end of
 * onClick runs as soon as the list is shown, before anything is restored.
 */
package app.ui.tweaks;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ArrayAdapter;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.receivers.BoostReceiver;
import com.ralrario.lspeedandroid.receivers.FstrimReceiver;
import com.ralrario.lspeedandroid.receivers.GovernorTunerReceiver;

import app.core.PathConstants;

import java.io.File;

public class RestoreBackupClickListener implements View.OnClickListener {

    private final ProfilesFragment fragment;

    public RestoreBackupClickListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

        @Override
        public void onClick(View v) {
            // Read and write storage permissions must both be held; if either is missing, the
            // request goes out instead of the list.
            if (fragment.permissions.hasPermissions(fragment.getActivity(), new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE})) {

                // Two cases lead to the same "none" message: a backup directory missing according
                // to the shell, and a directory with no entries. A directory holding only other
                // files passes both tests and shows an empty list.
                if (!fragment.shell.pathExists(PathConstants.backupDir)) {
                    Snackbar.make(fragment.getView(), fragment.getString(R.string.backup_none), Snackbar.LENGTH_SHORT).show();
                } else if (fragment.backupDir.listFiles().length == 0) {
                    Snackbar.make(fragment.getView(), fragment.getString(R.string.backup_none), Snackbar.LENGTH_SHORT).show();
                } else {
                    final String[] files = fragment.backupDir.list();
                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            fragment.getActivity(),
                            android.R.layout.select_dialog_singlechoice);

                    // Only names with the backup suffix are listed, with underscores shown as
                    // spaces, so "my_backup" plus the suffix appears as "my backup" plus the
                    // suffix.
                    for (String file : files) {
                        if (file.endsWith(".lspeed")) {
                            adapter.add(file.replaceAll("_", " "));
                        }
                    }

                    AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.getActivity());
                    dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which indexes the filtered adapter, not files, so the name is taken
                            // from the adapter.
                            final String item = adapter.getItem(which);
                            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                            builder.setMessage(item);
                            builder.setTitle(fragment.getString(R.string.restore_question));
                            builder.setPositiveButton(fragment.getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            int i;
                                            Object[][] settings = null;
                                            // Spaces are turned back into underscores to rebuild
                                            // the file name, undoing the display change made when
                                            // listing.
                                            File backupFile = new File(PathConstants.backupDir + "/"
                                                    + (item != null ? item.replaceAll(" ", "_") : null));
                                            // Clearing comes before parsing, so the editor writes
                                            // below go into an emptied store.
                                            fragment.actScriptsPrefs4.edit().clear().apply();
                                                // Listing only swapped underscores, so every entry
                                                // keeps the suffix and this check passes for any
                                                // chosen item.
                                                if (item != null && item.endsWith(".lspeed")) {
                                                    String output = fragment.shell.readFile(String.valueOf(backupFile));
                                                    // An empty backup (nothing was stored) restores no rows.
                                                    String[] split = output.isEmpty() ? new String[0] : output.split("\n");
                                                    // The inner four-slot arrays are replaced by the
                                                    // branches below with rows of three or four
                                                    // elements. For example, a five-line file gives five
                                                    // rows.
                                                    settings = new Object[split.length][4];
                                                    i = 0;
                                                    // Each line of a backup is key:value
                                                    for (String s : split) {
                                                        // Only the text before the first colon and the text
                                                        // after it are used. For example,
                                                        // "fstrim_scheduler:60" gives "fstrim_scheduler" and
                                                        // "60".
                                                        String[] split2 = s.split(":");
                                                        // Enable or disable values use the key itself as the
                                                        // script name. For example, "zram:Enabled" becomes
                                                        // {true, "zram", "Enabled", "zram"}, and applyTweak tries
                                                        // "zram_Enabled" first, then "zram", as boot does.
                                                        if (split2[1].equals("Enabled") ||
                                                                split2[1].equals("Disabled") ||
                                                                split2[1].equals("enabled") ||
                                                                split2[1].equals("disabled")) {
                                                            settings[i] = new Object[]{true, split2[0], split2[1], split2[0]};
                                                        } else if (
                                                                split2[0].equals("Boost_Scheduler")
                                                                || split2[0].equals("fstrim_scheduler")
                                                                || split2[0].equals("governor_tuner_time")) {
                                                            // Scheduler lines are scheduled here rather than run
                                                            // by runScripts. A value of "0" schedules nothing.
                                                            // A receiver that already has a schedule is left
                                                            // alone.
                                                            SharedPreferences.Editor editor = fragment.actScriptsPrefs4.edit();
                                                            // Integer.parseInt reads the interval. For example,
                                                            // "Boost_Scheduler:120" stores 120 and schedules
                                                            // BoostReceiver with 120, the minutes the boost
                                                            // listener uses.
                                                            if (split2[0].equals("Boost_Scheduler") && !split2[1].equals("0")) {
                                                                editor.putInt("Boost_Scheduler", Integer.parseInt(split2[1]));
                                                                // An alarm that already exists keeps its old
                                                                // interval, while the preference now holds the
                                                                // restored value.
                                                                if (!fragment.shell.isAlarmScheduled(BoostReceiver.class, fragment.getActivity())) {
                                                                    fragment.shell.scheduleAlarm(BoostReceiver.class, fragment.getActivity(),
                                                                            Integer.parseInt(split2[1]));
                                                                    // The boost script runs only when this restore sets
                                                                    // a new alarm.
                                                                    fragment.applyTweak("Boost_Scheduler");
                                                                }
                                                            }
                                                            if (split2[0].equals("fstrim_scheduler") && !split2[1].equals("0")) {
                                                                editor.putInt("fstrim_scheduler", Integer.parseInt(split2[1]));
                                                                if (!fragment.shell.isAlarmScheduled(FstrimReceiver.class, fragment.getActivity())) {
                                                                    fragment.shell.scheduleAlarm(FstrimReceiver.class, fragment.getActivity(),
                                                                            Integer.parseInt(split2[1]));
                                                                    fragment.applyTweak("fstrim_scheduler");
                                                                }
                                                            }
                                                            if (split2[0].equals("governor_tuner_time") && !split2[1].equals("0")) {
                                                                editor.putInt("governor_tuner_time", Integer.parseInt(split2[1]));
                                                                if (!fragment.shell.isAlarmScheduled(GovernorTunerReceiver.class, fragment.getActivity())) {
                                                                    // The tuner interval gets an alarm but, unlike the
                                                                    // other two schedulers, no applyTweak call.
                                                                    fragment.shell.scheduleAlarm(GovernorTunerReceiver.class, fragment.getActivity(),
                                                                            Integer.parseInt(split2[1]));
                                                                }
                                                            }
                                                            // One apply commits whichever puts above ran. A
                                                            // value of "0" puts nothing.
                                                            editor.apply();
                                                            // This row stores the interval again as an int, its
                                                            // original type, and runs nothing.
                                                            settings[i] = new Object[]{false, split2[0], Integer.parseInt(split2[1])};
                                                        } else if (split2[1].equals("true") || split2[1].equals("false")) {
                                                            // Flags such as "trim_cache:true" are stored back as booleans.
                                                            settings[i] = new Object[]{false, split2[0], Boolean.valueOf(split2[1])};
                                                        } else {
                                                            // Other values run under the same rule. For example,
                                                            // "cpu_optimizer:battery" gives {true, "cpu_optimizer",
                                                            // "battery", "cpu_optimizer"}, applied as
                                                            // "cpu_optimizer_battery".
                                                            settings[i] = new Object[]{true, split2[0], split2[1], split2[0]};
                                                        }
                                                        i++;
                                                    }
                                                }

                                                // The confirmation dialog is dismissed before
                                                // runScripts receives the rows and the
                                                // backup_restored message.
                                                dialog.dismiss();
                                                fragment.runScripts(fragment.getString(R.string.backup_restored), settings);
                                        }
                                    });
                            builder.setNegativeButton(fragment.getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Declining leaves the file unread and
                                            // actScriptsPrefs4 uncleared.
                                            dialog.dismiss();
                                        }
                                    });
                            builder.show();
                        }
                    });
                    dialog.setTitle(R.string.backup_list);
                    // Showing the dialog does not block, so control returns to onClick right away.
                    dialog.show();
                }
            } else {
                // No list follows the request, so the user has to press again after granting.
                fragment.requestStoragePermissions();
            }
            fragment.countClick();
        }
}
