/*
 * Drives the FSTrim settings screen: it restores four partition checkboxes and a scheduler spinner
 * from the act_scripts preferences, attaches listener objects that react to changes, and shows the
 * trim log read from disk as root. The static restoreOnBoot, also reached through applyTweak,
 * writes a timestamped line to the main log only when given the scheduler key. loadPrefs from the
 * base class runs before any view is touched, and refreshTrimLog lets other classes redraw the log
 * once the views exist.
 */
package app.ui.tweaks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.ralrario.lspeedandroid.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.PathConstants;
import app.core.ScriptFragment;
import app.core.SystemTweaker;

/**
 * Fragment for changing FSTrim options.
 */
public class FstrimFragment extends ScriptFragment {

    public MaterialButton fstrimNowButton;
    public LinearLayout optionsLayout;
    public MaterialCheckBox trimCacheBox;
    public MaterialCheckBox trimDataBox;
    public MaterialCheckBox trimPersistBox;
    public MaterialCheckBox trimSystemBox;
    public AppCompatSpinner fstrimScheduler;
    public AppCompatImageButton schedulerExplanationButton;
    public LinearLayout collapsingLayout;
    public AppCompatImageView arrowImage;
    public TextView trimLog;

    /**
     * Helper used by updateTrimLog for its root file reads.
     */
    public SystemTweaker systemUtils = new SystemTweaker();
    public SharedPreferences prefs;
    public ProgressDialog progressDialog;

    /**
     * Static entry point for other classes; it works only after onViewCreated has set trimLog on
     * the given fragment.
     */
    public static void refreshTrimLog(FstrimFragment fragment) {
        fragment.updateTrimLog();
    }

    // Logs the activation of the FStrim scheduler; returns whether the key was handled
    public static boolean restoreOnBoot(String key) {
        SystemTweaker tweaker = new SystemTweaker();
        // Bracketed timestamp, hours:minutes:seconds then day-month-year, built fresh on every
        // call with the device's default locale.
        String time = new SimpleDateFormat("[HH:mm:ss dd-MM-yyyy]", Locale.getDefault()).format(new Date());
        boolean applied = false;
        // Any other key writes nothing and returns false, so the caller can tell the key was not
        // handled here.
        if (key.equals("fstrim_scheduler")) {
            tweaker.writeTextFileAsRoot(PathConstants.mainLogFile, time + " FStrim scheduler is activated", true, true, false);
            applied = true;
        }
        return applied;
    }

    public final void updateTrimLog() {
        String log = systemUtils.readFileAsRoot(PathConstants.trimLogFile, true, false);
        // The file is read first and then checked for emptiness in a second root call; an empty
        // file shows the not_trimmed string instead of blank text.
        trimLog.setText(systemUtils.isFileEmpty(PathConstants.trimLogFile, true) ? getString(R.string.not_trimmed) : log);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.fstrim);
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_fstrim, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Unlike the about and battery screens, no menu items are hidden here, so reboot and reset
        // stay as the base class leaves them.
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Base-class preferences load before this fragment opens its own act_scripts store.
        super.loadPrefs();
        prefs = getActivity().getSharedPreferences("act_scripts", Context.MODE_PRIVATE);
        collapsingLayout = getActivity().findViewById(R.id.collapsing_layout);
        optionsLayout = getActivity().findViewById(R.id.fstrim_options_layout);
        trimCacheBox = getActivity().findViewById(R.id.trim_cache);
        trimDataBox = getActivity().findViewById(R.id.trim_data);
        trimPersistBox = getActivity().findViewById(R.id.trim_persist);
        trimSystemBox = getActivity().findViewById(R.id.trim_system);
        fstrimNowButton = getActivity().findViewById(R.id.fstrim_now);
        fstrimScheduler = getActivity().findViewById(R.id.fstrim_scheduler);
        schedulerExplanationButton = getActivity().findViewById(R.id.fstrim_scheduler_explanation);
        arrowImage = getActivity().findViewById(R.id.arrow_image);
        trimLog = getActivity().findViewById(R.id.trim_log);

        // With nothing stored, cache, data and system start checked and persist starts unchecked.
        trimCacheBox.setChecked(prefs.getBoolean("trim_cache", true));
        trimDataBox.setChecked(prefs.getBoolean("trim_data", true));
        trimPersistBox.setChecked(prefs.getBoolean("trim_persist", false));
        trimSystemBox.setChecked(prefs.getBoolean("trim_system", true));

        // Map the stored scheduler interval (minutes) to the spinner position
        int selection = 0;
        // A stored 0 or any value not listed keeps position 0; for example 240 selects position 4,
        // while 90 falls back to 0.
        switch (prefs.getInt("fstrim_scheduler", 0)) {
            case 30:
                selection = 1;
                break;
            case 60:
                selection = 2;
                break;
            case 120:
                selection = 3;
                break;
            case 240:
                selection = 4;
                break;
            case 480:
                selection = 5;
                break;
            case 720:
                selection = 6;
                break;
            case 1440:
                selection = 7;
                break;
        }
        // The spinner is positioned before its selection listener is attached below.
        fstrimScheduler.setSelection(selection);

        fstrimNowButton.setOnClickListener(new FstrimClickListener(this));
        fstrimScheduler.setOnItemSelectedListener(new FstrimScheduleSelectedListener(this));
        trimCacheBox.setOnClickListener(new TrimCacheCheckListener(this));
        trimDataBox.setOnClickListener(new TrimDataCheckListener(this));
        trimPersistBox.setOnClickListener(new TrimPersistCheckListener(this));
        trimSystemBox.setOnClickListener(new TrimSystemCheckListener(this));
        schedulerExplanationButton.setOnClickListener(new FstrimSchedulerHelpListener(this));
        updateTrimLog();
        // Options start collapsed every time the view is created; collapsingLayout's listener,
        // attached next, is what changes that.
        optionsLayout.setVisibility(View.GONE);
        collapsingLayout.setOnClickListener(new ToggleSettingsVisibilityListener(this));
        // Setting these again replaces the listeners attached above with fresh instances of the
        // same classes, because each setter keeps only one listener.
        fstrimScheduler.setOnItemSelectedListener(new FstrimScheduleSelectedListener(this));
        fstrimNowButton.setOnClickListener(new FstrimClickListener(this));
    }

    @Override
    public boolean applyTweak(String key) {
        // Same path as the static boot restore, so only fstrim_scheduler returns true.
        return restoreOnBoot(key);
    }
}
