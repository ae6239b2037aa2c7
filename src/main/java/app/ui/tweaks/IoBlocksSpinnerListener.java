/*
 * Handles the I/O blocks spinner. Positions 0 to 3 map to "disabled", "power_saving", "balanced"
 * and "performance" under "io_blocks_optimization" in the fragment's actScriptsPreferences. A
 * branch runs only when the stored value would change.
 */
package app.ui.tweaks;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

public class IoBlocksSpinnerListener implements AdapterView.OnItemSelectedListener {

    private final IoBlocksFragment fragment;

    public IoBlocksSpinnerListener(IoBlocksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        final String key = "io_blocks_optimization";

        // An absent value counts as "disabled". Position 0 writes "disabled" directly and shows a
        // snackbar when show_toast is on (default true), without running a script.
        if (position == 0 && !fragment.actScriptsPreferences.getString(key,
                "disabled").equals("disabled")) {
            fragment.actScriptsPreferences.edit().putString(key, "disabled").apply();

            if (fragment.appPreferences.getBoolean("show_toast", true)) {
                Snackbar.make(view, fragment.getString(R.string.io_blocks_optimization_disabled),
                        Snackbar.LENGTH_SHORT).show();
            }

            // countClick follows every real change in each branch, but not a reselection of the
            // current value.
            fragment.countClick();
        } else if (position == 1 && !fragment.actScriptsPreferences.getString(key,
                "disabled").equals("power_saving")) {
            // Each row is flag, key, value and script key. Position 2, for example, passes
            // "balanced" and "io_blocks_optimization_balanced".
            fragment.runScripts(fragment.getString(R.string.io_blocks_optimization_power_saving),
                    new Object[][] { {true, key,
                            "power_saving", "io_blocks_optimization_power_saving"} });

            fragment.countClick();
        } else if (position == 2 && !fragment.actScriptsPreferences.getString(key,
                "disabled").equals("balanced")) {
            fragment.runScripts(fragment.getString(R.string.io_blocks_optimization_balanced),
                    new Object[][] { {true, key,
                            "balanced", "io_blocks_optimization_balanced"} });

            fragment.countClick();
        } else if (position == 3 && !fragment.actScriptsPreferences.getString(key,
                "disabled").equals("performance")) {
            fragment.runScripts(fragment.getString(R.string.io_blocks_optimization_performance),
                    new Object[][] { {true, key,
                            "performance", "io_blocks_optimization_performance"} });

            fragment.countClick();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
