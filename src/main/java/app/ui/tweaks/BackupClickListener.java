/*
 * Saves every entry of the fragment's actScriptsPrefs4 preferences as a named backup file when the
 * button is clicked. With both storage permissions granted, it prepares the backup folders and
 * shows a dialog asking for a name. The OK handler turns the preferences into text, writes it
 * through fragment.shell and then refreshes the backup date. Without the permissions it asks the
 * fragment to request them instead. State lives on the shared ProfilesFragment, including
 * backupName and lastBackupPath, which every OK press overwrites.
 */
package app.ui.tweaks;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

import app.core.PathConstants;

import java.util.Map;

public class BackupClickListener implements View.OnClickListener {

    public final ProfilesFragment fragment;

    public BackupClickListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        if (fragment.permissions.hasPermissions(
                fragment.getActivity(),
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
        )) {
            // prepareDirectory makes one level only, so the LSpeed folder above it comes first.
            fragment.shell.prepareDirectory(fragment.backupDir.getParentFile());
            fragment.shell.prepareDirectory(fragment.backupDir);

            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setTitle(fragment.getString(R.string.name_backup));

            final EditText input = new EditText(fragment.getActivity());
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            builder.setView(input);

            builder.setPositiveButton(fragment.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Spaces become underscores before the empty check, so "my backup" becomes
                    // "my_backup". An all-space name such as "  " becomes "__", which is not empty
                    // and is still written.
                    fragment.backupName = input.getText().toString().replaceAll(" ", "_");
                    if (!fragment.backupName.isEmpty()) {
                        // Example: the name my_backup gives PathConstants.backupDir +
                        // "/my_backup.lspeed".
                        fragment.lastBackupPath = PathConstants.backupDir + "/" + fragment.backupName + ".lspeed";
                        Map<String, ?> allSettings = fragment.actScriptsPrefs4.getAll();

                        // Each preference becomes one key:value line, such as "Profile:Battery\n".
                        // Values are turned into text by StringBuilder.append(Object), and lines
                        // follow whatever order the returned map iterates in.
                        StringBuilder scripts = new StringBuilder();
                        for (Map.Entry<String, ?> entry : allSettings.entrySet()) {
                            scripts.append(entry.getKey());
                            scripts.append(":");
                            scripts.append(entry.getValue());
                            scripts.append("\n");
                        }

                        fragment.shell.writeTextFile(fragment.lastBackupPath, scripts.toString(), false);
                        Snackbar.make(fragment.getView(), fragment.getString(R.string.backup_created), Snackbar.LENGTH_SHORT).show();

                        fragment.refreshBackupDate();
                    }
                }

            });
            builder.setNegativeButton(fragment.getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        } else {
            fragment.requestStoragePermissions();
        }
        // show() returns at once, so this runs before the user presses a dialog button, and it
        // also runs when permissions were missing.
        fragment.countClick();
    }
}
