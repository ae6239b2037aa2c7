/*
 * Applies the DNS choice from a spinner in DisplayFragment. Position 0 turns it off, and positions
 * 1 and 2 run the matching script. Each branch first compares against the stored dns_optimization
 * value, which defaults to disabled. Selecting the option already stored therefore does nothing
 * and is not counted. Positions above 2 are ignored.
 */
package app.ui.tweaks;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

public class DnsOptimizationSelectionListener implements AdapterView.OnItemSelectedListener {

    private final DisplayFragment fragment;

    public DnsOptimizationSelectionListener(DisplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Disabling only writes the preference and shows an optional snackbar. No script runs
        // here, unlike positions 1 and 2.
        if (position == 0 && !fragment.actScriptsPreferences.getString("dns_optimization", "disabled").equals("disabled")) {
            fragment.actScriptsPreferences.edit().putString("dns_optimization", "disabled").apply();
            if (fragment.appPreferences.getBoolean("show_toast", true)) {
                Snackbar.make(view, fragment.getString(R.string.dns_optimization_disabled), Snackbar.LENGTH_SHORT).show();
            }
            fragment.countClick();
        } else if (position == 1 && !fragment.actScriptsPreferences.getString("dns_optimization", "disabled").equals("google_public")) {
            // For example, if the stored value is already google_public, selecting position 1
            // skips this branch and countClick is not called.
            fragment.runScripts(fragment.getString(R.string.dns_optimization_google_public), new Object[][]{
                    {true, "dns_optimization", "google_public", "dns_optimization_google_public"},
            });
            fragment.countClick();
        } else if (position == 2 && !fragment.actScriptsPreferences.getString("dns_optimization", "disabled").equals("cloud_flare")) {
            fragment.runScripts(fragment.getString(R.string.dns_optimization_cloud_flare), new Object[][]{
                    {true, "dns_optimization", "cloud_flare", "dns_optimization_cloud_flare"},
            });
            fragment.countClick();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
