/*
 * Reacts to the GPU optimizer spinner by storing or applying the profile for the chosen position:
 * 0 default, 1 power_saving, 2 balanced, 3 performance. Each branch first compares against the
 * saved gpu_optimizer value, so choosing the profile already stored does nothing, including when
 * the spinner reports its initial selection.
 */
package app.ui.tweaks;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

public class GpuOptimizerSelectListener implements AdapterView.OnItemSelectedListener {
    public final GpuTunerFragment fragment;

    public GpuOptimizerSelectListener(GpuTunerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            if (!fragment.actScriptsPrefs.getString("gpu_optimizer", "default").equals("default")) {
                // Going back to default only rewrites the preference and runs no script; the
                // snackbar appears only when show_toast is on, which counts as true when unset.
                fragment.actScriptsPrefs.edit().putString("gpu_optimizer", "default").apply();
                if (fragment.appPrefs.getBoolean("show_toast", true))
                    Snackbar.make(view, fragment.getString(R.string.gpu_optimizer_default), Snackbar.LENGTH_SHORT).show();
                fragment.countClick();
            }
        } else if (position == 1) {
            if (!fragment.actScriptsPrefs.getString("gpu_optimizer", "default").equals("power_saving")) {
                // Non-default profiles go through the fragment's runScripts with the label shown
                // to the user and one row carrying the gpu_optimizer key and the new value.
                fragment.runScripts(fragment.getString(R.string.gpu_optimizer_power_saving), new Object[][]{{true, "gpu_optimizer", "power_saving", "gpu_optimizer_power_saving"}});
                fragment.countClick();
            }
        } else if (position == 2) {
            if (!fragment.actScriptsPrefs.getString("gpu_optimizer", "default").equals("balanced")) {
                fragment.runScripts(fragment.getString(R.string.gpu_optimizer_balanced), new Object[][]{{true, "gpu_optimizer", "balanced", "gpu_optimizer_balanced"}});
                fragment.countClick();
            }
        } else if (position == 3) {
            if (!fragment.actScriptsPrefs.getString("gpu_optimizer", "default").equals("performance")) {
                fragment.runScripts(fragment.getString(R.string.gpu_optimizer_performance), new Object[][]{{true, "gpu_optimizer", "performance", "gpu_optimizer_performance"}});
                fragment.countClick();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
