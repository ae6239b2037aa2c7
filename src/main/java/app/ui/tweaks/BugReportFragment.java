/*
 * Screen for emailing a bug report. The user types a description, may tick the logcat box, then
 * taps report. onViewCreated loads two preference files and wires the checkbox and button to
 * listener classes that use this fragment's package-private fields. composeBugReport joins the
 * description, Build details and the stored script settings into the body, attaches the logcat
 * file if the flag is set, then clears the flag, so each attachment choice covers only one report.
 */
package app.ui.tweaks;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;

import app.core.PathConstants;
import app.core.ScriptFragment;
import app.core.SystemTweaker;

import com.google.android.material.button.MaterialButton;
import com.ralrario.lspeedandroid.R;

import java.io.File;
import java.util.Map;

public class BugReportFragment extends ScriptFragment {

    private AppCompatCheckBox attachLogcatCheckBox;
    /**
     * Package-private, like appPreferences, progressDialog and shell, so that listener classes in
     * this package can reach it directly.
     */
    MaterialButton reportButton;
    private AppCompatEditText problemEditText;
    private SharedPreferences actScriptsPrefs;
    SharedPreferences appPreferences;
    ProgressDialog progressDialog;
    SystemTweaker shell;

    public BugReportFragment() {
        this.shell = new SystemTweaker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bug_report, container, false);
        getActivity().setTitle(R.string.bug_report);
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.reboot_menu).setVisible(false);
        menu.findItem(R.id.action_reset_default).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.loadPrefs();

        // Every entry in act_scripts is copied into the report body.
        actScriptsPrefs = getActivity().getSharedPreferences("act_scripts", Context.MODE_PRIVATE);
        appPreferences = getActivity().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);

        attachLogcatCheckBox = getActivity().findViewById(R.id.attach_logcat);
        reportButton = getActivity().findViewById(R.id.report_bug);
        problemEditText = getActivity().findViewById(R.id.describe_problem);

        // The listeners receive this fragment so they can read appPreferences, shell and
        // progressDialog.
        attachLogcatCheckBox.setOnCheckedChangeListener(new AttachLogcatToggleListener(this));
        reportButton.setOnClickListener(new BugReportButtonListener(this));
    }

    /**
     * Builds the email in one pass: a fixed subject, then the description and Build fields, then
     * one key=value line per act_scripts entry in the map's iteration order.
     */
    private void composeBugReport() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:reports@mail.example")); // This ensures only email apps respond
        intent.putExtra(Intent.EXTRA_SUBJECT, "L Speed bug report");
        // getText() is concatenated as is, so an empty description yields a body that starts with
        // two blank lines.
        String body = problemEditText.getText() + "\n\n"
                + "L Speed version: " + "v2.1.1"
                + "\nAndroid SDK: " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")"
                + "\nDevice: " + android.os.Build.DEVICE
                + "\nDevice model: " + android.os.Build.MODEL
                + "\nManufacturer: " + android.os.Build.MANUFACTURER
                + "\nBrand: " + android.os.Build.BRAND
                + "\nHardware: " + android.os.Build.HARDWARE
                + "\nID: " + android.os.Build.ID + "\n";

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(body);
        stringBuilder.append("\n").append("L Speed setup\n");
        // For example, an entry with key dns_optimization and value google_public adds the line
        // dns_optimization=google_public. A string-set value prints in the set's toString form.
        for (Map.Entry<String, ?> preference : actScriptsPrefs.getAll().entrySet()) {
            stringBuilder.append(preference.getKey()).append("=").append(preference.getValue()).append("\n");
        }
        intent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());

        // The file is attached only when the toggle last stored true.
        if (appPreferences.getBoolean("attach_logcat", false)) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(PathConstants.externalStorageDir + "/logcat.txt")));
        }
        // Reset after every compose, so the next report has no attachment unless the box is
        // toggled on again.
        appPreferences.edit().putBoolean("attach_logcat", false).apply();

        try {
            // If starting the chooser throws ActivityNotFoundException, it is caught and a short
            // toast is shown instead.
            startActivity(Intent.createChooser(intent, "Report a bug over email client"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static entry point that lets BugReportButtonListener reach the private composeBugReport.
     */
    public static void sendBugReport(BugReportFragment fragment) {
        fragment.composeBugReport();
    }
}
