/*
 * Shows the app's main log file as selectable text. The menu can clear it or save a timestamped
 * copy, and three buttons dump logcat, kernel messages and dmesg to external storage through
 * listener classes. loadLogText reads the file as root into logText, and saveLog writes exactly
 * that cached text, so a save always writes what was last loaded. Saving first asks for external
 * storage write permission and resumes in onRequestPermissionsResult once it is granted.
 */
package app.ui.tweaks;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.PathConstants;
import app.core.PermissionHelper;
import app.core.ScriptFragment;
import app.core.SystemTweaker;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

import java.util.Date;

public class LogViewFragment extends ScriptFragment {

    /**
     * Package-private, like progressDialog, so the save listeners can run shell commands and show
     * and dismiss the dialog.
     */
    SystemTweaker shell;
    private String logText;
    private TextView logTextView;
    private PermissionHelper permissionHelper;
    /**
     * Request code matched in onRequestPermissionsResult to recognise this fragment's storage
     * request.
     */
    private int requestCode = 1;
    private MaterialButton saveLogcatButton, saveLastKmsgButton, saveDmesgButton;
    ProgressDialog progressDialog;

    public LogViewFragment() {
        this.shell = new SystemTweaker();
        this.permissionHelper = new PermissionHelper();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_log_view, container, false);
        getActivity().setTitle(R.string.logs_view);
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.log_fragment_overflow_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.clear_log:
                // Clearing deletes the file, recreates it empty, then reloads, so the view
                // switches to the no-logs text.
                shell.deleteDirectory(PathConstants.mainLogFile, true);
                shell.createFileWithMode(PathConstants.mainLogFile, 644, "", true);

                loadLogText();
                return true;

            case R.id.save_log:
                // Only on API 23 and up does this item lead to a permission check or a save. On
                // older releases it is consumed without further action.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!permissionHelper.hasPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermissions(permissions, requestCode);
                    } else {
                        saveLog();
                    }
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem rebootItem = menu.findItem(R.id.reboot_menu);
        rebootItem.setVisible(false);

        MenuItem resetDefaultItem = menu.findItem(R.id.action_reset_default);
        resetDefaultItem.setVisible(false);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        saveLogcatButton = getActivity().findViewById(R.id.save_logcat);
        saveLastKmsgButton = getActivity().findViewById(R.id.save_last_kmsg);
        saveDmesgButton = getActivity().findViewById(R.id.save_dmesg);
        logTextView = getActivity().findViewById(R.id.main_log);
        logTextView.setTextIsSelectable(true);

        saveLogcatButton.setOnClickListener(new LogcatSaveListener(this));
        saveLastKmsgButton.setOnClickListener(new SaveLastKmsgListener(this));
        saveDmesgButton.setOnClickListener(new SaveDmesgListener(this));

        loadLogText();
    }

    /**
     * Reads the whole file as root and caches it in logText for saveLog.
     */
    private void loadLogText() {
        logText = shell.readFileAsRoot(PathConstants.mainLogFile, true, false);

        // Show the log text unless the log file is empty
        logTextView.setText(shell.isFileEmpty(PathConstants.mainLogFile, true) ? getString(R.string.logs_noexists) : logText);
    }

    private void saveLog() {
        // A copy is written only when the cached text is non-empty. An empty log gets the no-save
        // snackbar instead.
        if (logText.length() != 0) {
            Date date = new Date();
            // The name is logsDir, a hyphen, and Date.toString with spaces replaced by
            // underscores. Since that string changes once per second, saves within the same second
            // get the same name.
            String fullLogFileName = PathConstants.logsDir + "-" + date.toString().replaceAll(" ", "_");
            shell.writeTextFileAsRoot(fullLogFileName, logText, false, false, true);

            Snackbar.make(getView(), getString(R.string.logs_saved), Snackbar.LENGTH_SHORT).show();
        } else {
            Snackbar.make(getView(), getString(R.string.logs_no_save), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // Saves only when the reply matches this request and the first result is granted. A denial
        // shows nothing.
        if (requestCode == this.requestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveLog();
        }
    }
}
