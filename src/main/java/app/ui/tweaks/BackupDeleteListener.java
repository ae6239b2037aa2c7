/*
 * Lets the user pick a saved backup from the backup directory and delete it after a yes/no
 * confirmation. A click first checks storage read and write permissions and asks the fragment to
 * request them if they are missing. With permission, it either reports that there are no backups
 * or lists the .lspeed files in a single-choice dialog. Picking an entry opens a second
 * confirmation dialog, and a yes deletes that file and reports the deletion.
 */
package app.ui.tweaks;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

import java.io.File;

import app.core.PathConstants;

public class BackupDeleteListener implements View.OnClickListener {
    public final ProfilesFragment fragment;

    public BackupDeleteListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.permissions.hasPermissions(fragment.getActivity(), new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE})) {

            // A missing directory and an empty one both count as no backups, so the list dialog is
            // built only when at least one file exists; the list can still be empty if no file
            // ends in .lspeed.
            if (!fragment.shell.pathExists(PathConstants.backupDir) || fragment.backupDir.listFiles().length == 0) {
                Snackbar.make(fragment.getView(), fragment.getString(R.string.backup_none), Snackbar.LENGTH_SHORT).show();
            } else {
                String[] files = fragment.backupDir.list();

                final ArrayAdapter<String> adapter = new ArrayAdapter<>(fragment.getActivity(), android.R.layout.select_dialog_singlechoice);
                for (String file : files) {
                    if (file.endsWith(".lspeed")) {
                        // Underscores are shown as spaces, and the delete handler turns spaces
                        // back into underscores, so my_backup.lspeed is listed as my backup.lspeed
                        // and deleted as my_backup.lspeed.
                        adapter.add(file.replaceAll("_", " "));
                    }
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());

                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        final String item = adapter.getItem(which);
                        final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                        builder.setMessage(item);
                        builder.setTitle(fragment.getString(R.string.delete_question));
                        builder.setPositiveButton(fragment.getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (new File(PathConstants.backupDir + "/" + ((item != null) ? item.replaceAll(" ", "_") : null)).delete()) {
                                            // The fragment's backup date is refreshed only once
                                            // the last file in the directory is gone.
                                            if (fragment.backupDir.listFiles().length == 0) {
                                                fragment.refreshBackupDate();
                                            }
                                            // Only a delete that succeeded is reported.
                                            Snackbar.make(fragment.getView(), fragment.getString(R.string.backup_deleted), Snackbar.LENGTH_SHORT).show();
                                        }
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton(fragment.getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    }
                });

                builder.setTitle(R.string.backup_list);
                builder.show();
            }

        } else {
            fragment.requestStoragePermissions();
        }
        // Runs on every tap, with or without permission and before the user has chosen anything,
        // since showing the dialogs returns at once.
        fragment.countClick();
    }
}
