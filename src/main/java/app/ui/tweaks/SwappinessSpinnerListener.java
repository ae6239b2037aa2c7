/*
 * Maps the swappiness spinner to the swappiness_tendency value in scriptPreferences. Position 0
 * stores "default" directly, and positions 1 to 6 pass runScripts a single tuple for 1, 10, 25,
 * 50, 75 or 100. Each branch first compares the stored value, read with the fallback "default",
 * against its own string. Choosing the current setting therefore does nothing, and countClick runs
 * only when a branch acts.
 */
package app.ui.tweaks;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

public class SwappinessSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final ForegroundAppsFragment fragment;

    public SwappinessSpinnerListener(ForegroundAppsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The branches expect the entry order default, 1, 10, 25, 50, 75, 100, and any other index
     * matches none of them. Example: picking position 2 while "25" is stored passes the guard,
     * since "25" is not "10". It then sends {true, "swappiness_tendency", "10",
     * "swappiness_tendency_10"} with the 10 percent label.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
        // Reset writes the literal "default" instead of removing the key. Either way the guard
        // then reads "default", because that is also the getString fallback.
        if (position == 0 && !fragment.scriptPreferences.getString("swappiness_tendency", "default").equals("default")) {
            // Default
            fragment.scriptPreferences.edit().putString("swappiness_tendency", "default").apply();

            // show_toast counts as true when the key is missing. The message fills the state
            // template with the localized default label.
            if (fragment.appPreferences.getBoolean("show_toast", true)) {
                Snackbar.make(view, fragment.getString(R.string.swappiness_tendency_state, fragment.getString(R.string.default_state)), Snackbar.LENGTH_SHORT).show();
            }
            fragment.countClick();

        } else if (position == 1 && !fragment.scriptPreferences.getString("swappiness_tendency", "default").equals("1")) {
            // 1%
            // The value passed, "1", must match the string the guard compares, or this branch
            // re-applies on every selection. The shown label comes from the matching percent entry
            // string.
            fragment.runScripts(fragment.getString(R.string.swappiness_tendency_state, fragment.getString(R.string.array_entries_1percent)), new Object[][]{{true,
                    "swappiness_tendency", "1", "swappiness_tendency_1"}});

            fragment.countClick();

        } else if (position == 2 && !fragment.scriptPreferences.getString("swappiness_tendency", "default").equals("10")) {
            // 10%
            fragment.runScripts(fragment.getString(R.string.swappiness_tendency_state, fragment.getString(R.string.array_entries_10percent)), new Object[][]{{true,
                    "swappiness_tendency", "10", "swappiness_tendency_10"}});

            fragment.countClick();

        } else if (position == 3 && !fragment.scriptPreferences.getString("swappiness_tendency", "default").equals("25")) {
            // 25%
            fragment.runScripts(fragment.getString(R.string.swappiness_tendency_state, fragment.getString(R.string.array_entries_25percent)), new Object[][]{{true,
                    "swappiness_tendency", "25", "swappiness_tendency_25"}});

            fragment.countClick();

        } else if (position == 4 && !fragment.scriptPreferences.getString("swappiness_tendency", "default").equals("50")) {
            // 50%
            fragment.runScripts(fragment.getString(R.string.swappiness_tendency_state, fragment.getString(R.string.array_entries_50percent)), new Object[][]{{true,
                    "swappiness_tendency", "50", "swappiness_tendency_50"}});

            fragment.countClick();

        } else if (position == 5 && !fragment.scriptPreferences.getString("swappiness_tendency", "default").equals("75")) {
            // 75%
            fragment.runScripts(fragment.getString(R.string.swappiness_tendency_state, fragment.getString(R.string.array_entries_75percent)), new Object[][]{{true,
                    "swappiness_tendency", "75", "swappiness_tendency_75"}});

            fragment.countClick();

        } else if (position == 6 && !fragment.scriptPreferences.getString("swappiness_tendency", "default").equals("100")) {
            // 100%
            fragment.runScripts(fragment.getString(R.string.swappiness_tendency_state, fragment.getString(R.string.array_entries_100percent)), new Object[][]{{true,
                    "swappiness_tendency", "100", "swappiness_tendency_100"}});

            // Position 6 is the last index handled here.
            fragment.countClick();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
