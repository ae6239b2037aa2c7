/*
 * Handles the entropy spinner. Positions 0 to 4 map to "default", "light", "enlarger", "moderate"
 * and "aggressive" under the "entropy" key in the fragment's prefs. A branch acts only when the
 * chosen value differs from the stored one.
 */
package app.ui.tweaks;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

public class EntropySpinnerListener implements AdapterView.OnItemSelectedListener {

    private final EntropyFragment fragment;

    public EntropySpinnerListener(EntropyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        final String key = "entropy";

        // An absent value counts as "default", so position 0 with nothing saved does nothing.
        // Choosing default only writes the value and shows a snackbar when "show_toast" is on
        // (true if absent). No script runs.
        if (position == 0 && !fragment.prefs.getString(key,
                "default").equals("default")) {
            fragment.prefs.edit().putString(key, "default").apply();
            if (fragment.appPrefs.getBoolean("show_toast", true)) {
                Snackbar.make(v, fragment.getString(R.string.array_entries_default),
                        Snackbar.LENGTH_SHORT).show();
            }
        } else if (position == 1 && !fragment.prefs.getString(key,
                "default").equals("light")) {
            // Other positions give runScripts a label and one row: a flag, the key, the new value
            // and a script key. Position 2 gives {true, "entropy", "enlarger",
            // "entropy_enlarger"}. Reselecting the stored value, or any position above 4, matches
            // no branch.
            fragment.runScripts(fragment.getString(R.string.array_entries_light),
                    new Object[][] { {true, key, "light",
                            "entropy_light"} });
        } else if (position == 2 && !fragment.prefs.getString(key,
                "default").equals("enlarger")) {
            fragment.runScripts(fragment.getString(R.string.array_entries_enlarger),
                    new Object[][] { {true, key, "enlarger",
                            "entropy_enlarger"} });
        } else if (position == 3 && !fragment.prefs.getString(key,
                "default").equals("moderate")) {
            fragment.runScripts(fragment.getString(R.string.array_entries_moderate),
                    new Object[][] { {true, key, "moderate",
                            "entropy_moderate"} });
        } else if (position == 4 && !fragment.prefs.getString(key,
                "default").equals("aggressive")) {
            fragment.runScripts(fragment.getString(R.string.array_entries_aggressive),
                    new Object[][] { {true, key, "aggressive",
                            "entropy_aggressive"} });
        }
    }

    /**
     * Losing the selection changes nothing stored.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
