/*
 * Applies the RAM manager profile picked in the spinner: position 0 stores Default, 1
 * Multitasking, 2 Balanced and 3 Gaming under the RAM_Manager key. A branch acts only when the
 * stored value differs, so reselecting the current profile, or the spinner's initial selection
 * report, changes nothing. A position above 3 is ignored.
 */
package app.ui.tweaks;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

public class RamManagerSelectListener implements AdapterView.OnItemSelectedListener {
    public final ForegroundAppsFragment fragment;

    public RamManagerSelectListener(ForegroundAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            if (!fragment.scriptPreferences.getString("RAM_Manager", "Default").equals("Default")) {
                // Default only rewrites the preference: it runs no script and leaves minfree and
                // lmk_fast_run in place, and the snackbar needs show_toast, which counts as true
                // when unset.
                fragment.scriptPreferences.edit().putString("RAM_Manager", "Default").apply();
                if (fragment.appPreferences.getBoolean("show_toast", true))
                    Snackbar.make(view, fragment.getString(R.string.ram_manager_default), Snackbar.LENGTH_SHORT).show();
                fragment.countClick();
            }
        } else if (position == 1) {
            if (!fragment.scriptPreferences.getString("RAM_Manager", "Default").equals("Multitasking")) {
                // minfree and lmk_fast_run are cleared before each non-default profile runs, as
                // two separate edits that are each written asynchronously.
                fragment.scriptPreferences.edit().remove("minfree").apply();
                fragment.scriptPreferences.edit().remove("lmk_fast_run").apply();
                fragment.runScripts(fragment.getString(R.string.ram_manager_multitask), new Object[][]{{true, "RAM_Manager", "Multitasking", "RAM_Manager_Multitasking"}});
                // countClick is reached only when the profile actually changed.
                fragment.countClick();
            }
        } else if (position == 2) {
            if (!fragment.scriptPreferences.getString("RAM_Manager", "Default").equals("Balanced")) {
                fragment.scriptPreferences.edit().remove("minfree").apply();
                fragment.scriptPreferences.edit().remove("lmk_fast_run").apply();
                fragment.runScripts(fragment.getString(R.string.ram_manager_balanced), new Object[][]{{true, "RAM_Manager", "Balanced", "RAM_Manager_Balanced"}});
                fragment.countClick();
            }
        } else if (position == 3) {
            if (!fragment.scriptPreferences.getString("RAM_Manager", "Default").equals("Gaming")) {
                fragment.scriptPreferences.edit().remove("minfree").apply();
                fragment.scriptPreferences.edit().remove("lmk_fast_run").apply();
                fragment.runScripts(fragment.getString(R.string.ram_manager_gaming), new Object[][]{{true, "RAM_Manager", "Gaming", "RAM_Manager_Gaming"}});
                fragment.countClick();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
