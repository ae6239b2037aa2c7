package app.ui.tweaks;

import android.view.View;
import android.widget.AdapterView;

import java.util.Objects;

/**
 * Maps spinner positions 0, 1 and 2 to the themes "light", "dark" and "amoled", stored in app
 * preferences.
 */
public class ThemeSelectedListener implements AdapterView.OnItemSelectedListener {
    public final SettingsFragment fragment;

    public ThemeSelectedListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Writes and recreates only when the stored theme differs. After recreate the spinner
        // fires again with the stored theme, and this check stops a second recreate. A missing key
        // counts as "dark", the theme the app shows by default.
        if (position == 0 && !(fragment.appPreferences.getString("theme","dark").equals("light"))) {
            fragment.appPreferences.edit().putString("theme", "light").apply();
            Objects.requireNonNull(fragment.getActivity()).recreate();
        } else if (position == 1 && !(fragment.appPreferences.getString("theme", "dark").equals("dark"))) {
            fragment.appPreferences.edit().putString("theme", "dark").apply();
            Objects.requireNonNull(fragment.getActivity()).recreate();
        } else if (position == 2 && !(fragment.appPreferences.getString("theme", "dark").equals("amoled"))) {
            fragment.appPreferences.edit().putString("theme", "amoled").apply();
            Objects.requireNonNull(fragment.getActivity()).recreate();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
