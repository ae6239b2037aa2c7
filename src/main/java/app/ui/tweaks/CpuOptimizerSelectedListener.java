/*
 * Maps four positions of the CPU optimizer spinner to the stored cpu_optimizer value and applies
 * the chosen profile. Position 0 writes "default" directly and shows a snackbar only when
 * show_toast is on. Positions 1 to 3 hand runScripts a single row instead. Each branch runs only
 * when the stored value differs from its own, so reselecting the current profile changes nothing.
 * A position above 3 matches no branch.
 */
package app.ui.tweaks;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

public class CpuOptimizerSelectedListener implements AdapterView.OnItemSelectedListener {

    private final GovernorTunerFragment fragment;

    public CpuOptimizerSelectedListener(GovernorTunerFragment fragment) {
        this.fragment = fragment;
    }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            if (position == 0 && !fragment.scriptPreferences.getString("cpu_optimizer", "default").equals("default")) {
                // Save preference
                fragment.scriptPreferences.edit().putString("cpu_optimizer", "default").apply();

                if (fragment.appPreferences.getBoolean("show_toast", true)) {
                    Snackbar.make(view, fragment.getString(R.string.cpu_optimizer_default),
                            Snackbar.LENGTH_SHORT).show();
                }
                // Refresh fragment
                fragment.countClick();
            } else if (position == 1 && !fragment.scriptPreferences.getString("cpu_optimizer", "default").equals("battery")) {
                // The row holds a flag, the preference key, the value and a script name. Positions
                // 2 and 3 differ only in their value and script name, and each passes its own
                // string resource as the message.
                fragment.runScripts(fragment.getString(R.string.cpu_optimizer_battery), new Object[][]{{true, "cpu_optimizer", "battery", "cpu_optimizer_battery"}});
                fragment.countClick();
            } else if (position == 2 && !fragment.scriptPreferences.getString("cpu_optimizer", "default").equals("balanced")) {
                fragment.runScripts(fragment.getString(R.string.cpu_optimizer_balanced), new Object[][]{{true, "cpu_optimizer", "balanced", "cpu_optimizer_balanced"}});
                fragment.countClick();
            } else if (position == 3 && !fragment.scriptPreferences.getString("cpu_optimizer", "default").equals("performance")) {
                fragment.runScripts(fragment.getString(R.string.cpu_optimizer_performance), new Object[][]{{true, "cpu_optimizer", "performance", "cpu_optimizer_performance"}});
                fragment.countClick();
            }
        }

        /**
         * Losing the selection leaves the stored profile untouched.
         */
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
}
