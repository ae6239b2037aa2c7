/*
 * Saves the theme chosen in the intro spinner to "app_preferences" under "theme", mapping
 * positions 0 to 2 to "light", "dark" and "amoled". The listener writes only this preference.
 */
package app.intro.settings;

import android.view.View;
import android.widget.AdapterView;

public class ThemeSelectListener implements AdapterView.OnItemSelectedListener {

    public final AppIntroThirdFragment fragment;

    public ThemeSelectListener(AppIntroThirdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads with default "light", so when nothing is stored, position 0 writes nothing while
        // positions 1 and 2 write their value. Any other position is ignored.
        if (position == 0) {
            if (!fragment.appPrefs2.getString("theme", "light").equals("light"))
                fragment.appPrefs2.edit().putString("theme", "light").apply();
        } else if (position == 1) {
            if (!fragment.appPrefs2.getString("theme", "light").equals("dark"))
                fragment.appPrefs2.edit().putString("theme", "dark").apply();
        } else if (position == 2) {
            if (!fragment.appPrefs2.getString("theme", "light").equals("amoled"))
                fragment.appPrefs2.edit().putString("theme", "amoled").apply();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
