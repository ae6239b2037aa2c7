/*
 * Shows the kernel's available entropy, refreshed once a second while the fragment is resumed,
 * together with its read and write wakeup thresholds. It applies entropy profiles by running shell
 * scripts stored as assets. onViewCreated restores the saved profile into the spinner, wires the
 * spinner and explanation button, and creates the Handler. onResume uses that Handler to start the
 * refresh loop and onPause uses it to stop it. After a profile script finishes, the runScripts
 * callback rereads the wakeup thresholds so the display follows the change.
 */
package app.ui.tweaks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;

import com.ralrario.lspeedandroid.R;

import java.util.Locale;

import app.core.PathConstants;
import app.core.ScriptFragment;
import app.core.SystemTweaker;

/**
 * Shows the entropy pool state and applies entropy profiles.
 */
public class EntropyFragment extends ScriptFragment {
    public AppCompatSpinner entropySpinner;
    public AppCompatImageButton explanationButton;
    public TextView entropyInfo, wakeupThreshold;
    public SharedPreferences prefs;
    public SystemTweaker sysInfo = new SystemTweaker();
    public Handler handler;
    /**
     * Reposts itself every 1000 ms, so once posted it repeats until onPause removes it.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            updateEntropy(EntropyFragment.this);

            handler.postDelayed(this, 1000L);
        }
    };

    /**
     * Called from refreshTask on every tick. updateWakeupThreshold below is called from the script
     * task's callback.
     */
    public static void updateEntropy(EntropyFragment fragment) {
        fragment.showEntropyValue();
    }

    public static void updateWakeupThreshold(EntropyFragment fragment) {
        fragment.showWakeupThreshold();
    }

    /**
     * Both values come from root reads and are shown unparsed through one formatted resource
     * string.
     */
    public final void showWakeupThreshold() {
        // Read file and set value text
        String readWake = sysInfo.readFileAsRoot(PathConstants.randomReadWakeupPath, true, false);
        String writeWake = sysInfo.readFileAsRoot(PathConstants.randomWriteWakeupPath, true, false);
        this.wakeupThreshold.setText(getString(R.string.wakeup_threshold_parameter, readWake, writeWake));
    }

    public final void showEntropyValue() {
        int parsed;
        // Anything Integer.parseInt rejects is treated as 0 rather than breaking the refresh loop.
        try {
            parsed = Integer.parseInt(sysInfo.readFileAsRoot(PathConstants.entropyAvailPath, true, false));
        } catch (NumberFormatException ignore) {
            parsed = 0;
        }
        // parsed / 40.96 equals parsed * 100 / 4096, a percentage of 4096. For example, 2048 gives
        // "2048(50.00%)" and 0 gives "0(0.00%)". Locale.US keeps the decimal separator a period.
        String output = parsed + "(" + String.format(Locale.US, "%.2f", parsed / 40.96) + "%)";

        this.entropyInfo.setText(output);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.entropy);
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_entropy, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The handler is null until onViewCreated sets it. Removing the callbacks stops the
        // one-second loop while the fragment is paused.
        if (handler != null) {
            handler.removeCallbacks(this.refreshTask);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting restarts the loop on every resume. The null check skips this when no handler
        // exists yet.
        if (handler != null) {
            handler.post(this.refreshTask);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.loadPrefs();

        // Profile state is kept in the "act_scripts" preferences file and read below with
        // "default" as the fallback.
        prefs = getActivity().getSharedPreferences("act_scripts", Context.MODE_PRIVATE);

        entropyInfo = getActivity().findViewById(R.id.entropy_information);
        wakeupThreshold = getActivity().findViewById(R.id.wakeup_threshold);
        entropySpinner = getActivity().findViewById(R.id.entropy);
        explanationButton = getActivity().findViewById(R.id.entropy_explanation);

        // Select the saved entropy profile
        switch (prefs.getString("entropy", "default")) {
            // Spinner positions 0 to 4 map to default, light, enlarger, moderate and aggressive.
            // An unrecognized stored value leaves the spinner at its current selection.
            case "default":
                entropySpinner.setSelection(0);
                break;

            case "light":
                entropySpinner.setSelection(1);
                break;

            case "enlarger":
                entropySpinner.setSelection(2);
                break;

            case "moderate":
                entropySpinner.setSelection(3);
                break;

            case "aggressive":
                entropySpinner.setSelection(4);
                break;
        }

        entropySpinner.setOnItemSelectedListener(new EntropySpinnerListener(this));
        explanationButton.setOnClickListener(new EntropyInfoListener(this));

        showWakeupThreshold();
        // onViewCreated runs on the UI thread, where runOnUiThread executes immediately. The
        // Handler is therefore bound to the main looper and already set when onResume first posts
        // refreshTask.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                setHandler(EntropyFragment.this, new Handler());
            }
        });
    }

    /**
     * Assigns the fragment's handler and returns the same instance.
     */
    public static Handler setHandler(EntropyFragment fragment, Handler handler) {
        fragment.handler = handler;
        return handler;
    }

    @Override
    public void runScripts(String scriptName, Object[]... options) {
        // Rereads the wakeup thresholds once the script task reports completion.
        Callback callback = new Callback() {
            @Override
            public void onDone(Void result) {
                updateWakeupThreshold(EntropyFragment.this);
            }
        };
        // The ScriptTask built with the content view and script name is used only when both are
        // non-null and "show_toast" is on (default true). Otherwise the no-argument task runs.
        ScriptTask task = contentView != null && scriptName != null && appPrefs.getBoolean("show_toast", true)
                ? new ScriptTask(contentView, scriptName)
                : new ScriptTask();
        task.callback = callback;

        task.execute(options);
    }

    @Override
    public boolean applyTweak(String scriptName) {
        return applyEntropyScript(scriptName,getActivity());
    }

    /**
     * Runs the asset script tweaks/entropy_fragment/<id> for exactly four ids and returns true for
     * them; any other id runs nothing and returns false. The result only reports that the id was
     * recognized, not that the shell command succeeded. A null id throws NullPointerException from
     * the string switch.
     */
    public static boolean applyEntropyScript(String id,Context context) {
        SystemTweaker sysInfo = new SystemTweaker();
        final boolean result;

        switch (id) {
            case "entropy_light":
                result = true;
                sysInfo.runShellCommand(sysInfo.readAssetFile("tweaks/entropy_fragment/entropy_light",context), false, true);
                break;

            case "entropy_enlarger":
                result = true;
                sysInfo.runShellCommand(sysInfo.readAssetFile("tweaks/entropy_fragment/entropy_enlarger",context), false, true);
                break;

            case "entropy_moderate":
                result = true;
                sysInfo.runShellCommand(sysInfo.readAssetFile("tweaks/entropy_fragment/entropy_moderate",context), false, true);
                break;

            case "entropy_aggressive":
                result = true;
                sysInfo.runShellCommand(sysInfo.readAssetFile("tweaks/entropy_fragment/entropy_aggressive",context), false, true);
                break;

            default:
                result = false;
                break;
        }
        return result;
    }
}
