/*
 * Maps the virtual memory spinner to the virtual_memory_tweaks value in scriptPreferences.
 * Position 0 removes the key, and positions 1, 2 and 3 pass runScripts one tuple for battery,
 * balanced or performance. Each branch skips when the stored value, read with the fallback
 * "disabled", already equals its own string.
 */
package app.ui.tweaks;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

public class VirtualMemorySpinnerListener implements AdapterView.OnItemSelectedListener {
    public final ForegroundAppsFragment fragment;

    public VirtualMemorySpinnerListener(ForegroundAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
        // Removing the key instead of writing "disabled" still satisfies this guard afterwards,
        // because getString then returns the "disabled" fallback.
        if (position == 0 && !fragment.scriptPreferences.getString("virtual_memory_tweaks", "disabled").equals("disabled")) {
            // Disabled
            fragment.scriptPreferences.edit().remove("virtual_memory_tweaks").apply();

            // The message appears only when show_toast is true or unset.
            if (fragment.appPreferences.getBoolean("show_toast", true)) {
                Snackbar.make(view, fragment.getString(R.string.virtual_memory_tweaks_deactivated), Snackbar.LENGTH_SHORT).show();
            }

            fragment.countClick();
        } else if (position == 1 && !fragment.scriptPreferences.getString("virtual_memory_tweaks", "disabled").equals("battery")) {
            // Save Battery
            // The value stored here must equal the string the guard compares, "battery". Otherwise
            // this branch re-runs on every selection.
            fragment.runScripts(fragment.getString(R.string.virtual_memory_tweaks_battery), new Object[][]{{true,
                    "virtual_memory_tweaks", "battery", "virtual_memory_tweaks_battery"}});

            fragment.countClick();

        } else if (position == 2 && !fragment.scriptPreferences.getString("virtual_memory_tweaks", "disabled").equals("balanced")) {
            // Balanced
            fragment.runScripts(fragment.getString(R.string.virtual_memory_tweaks_balanced), new Object[][]{{true,
                    "virtual_memory_tweaks", "balanced", "virtual_memory_tweaks_balanced"}});

            fragment.countClick();

        } else if (position == 3 && !fragment.scriptPreferences.getString("virtual_memory_tweaks", "disabled").equals("performance")) {
            // Performance
            fragment.runScripts(fragment.getString(R.string.virtual_memory_tweaks_performance), new Object[][]{{true,
                    "virtual_memory_tweaks", "performance", "virtual_memory_tweaks_performance"}});

            // The count happens only when a branch acted. Index 3 is the last one handled, and
            // higher indexes change nothing.
            fragment.countClick();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
