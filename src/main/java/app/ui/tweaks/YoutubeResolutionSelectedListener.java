/*
 * Applies a resolution level chosen in a six-entry spinner and keeps it in actScriptsPreferences
 * under the resolution key. Positions 1 to 5 pass runScripts one row each. The row's value is
 * 480p, 720p, 1080p, 1440p or 4K, and its script name is the key plus an underscore and that
 * value. For example, position 3 gives "1080p" and the key with "_1080p" appended. Position 0
 * stores "disabled" directly and shows a snackbar only when show_toast is on. Each branch that
 * runs ends with countClick, and a position above 5 changes nothing.
 */
package app.ui.tweaks;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

    public class YoutubeResolutionSelectedListener implements AdapterView.OnItemSelectedListener {

        private final MainTweaksFragment fragment;

        public YoutubeResolutionSelectedListener(MainTweaksFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

            // Position 0 only stores "disabled", and no runScripts row is passed for it. Each
            // branch does nothing when the stored value already matches its position.
            if (position == 0 && !fragment.actScriptsPreferences.getString("allow_higher_youtube_resolution",
                    "disabled").equals("disabled")) {
                // Save preference
                fragment.actScriptsPreferences.edit().putString("allow_higher_youtube_resolution",
                        "disabled").apply();
                // Show toast
                if (fragment.appPreferences.getBoolean("show_toast", true)) {
                    // The snackbar is tied to the view that was selected.
                    Snackbar.make(view,
                            fragment.getString(R.string.activate_higher_resolution_disabled), Snackbar.LENGTH_SHORT).show();
                }
                // Refresh fragment
                fragment.countClick();
            } else if (position == 1 && !fragment.actScriptsPreferences.getString("allow_higher_youtube_resolution",
                    "disabled").equals("480p")) {
                // Each level has its own message string resource, passed as the first argument to
                // runScripts.
                fragment.runScripts(fragment.getString(R.string.activate_480p_resolution),
                        new Object[][]{{true, "allow_higher_youtube_resolution", "480p", "allow_higher_youtube_resolution_480p"}});
                fragment.countClick();
            } else if (position == 2 && !fragment.actScriptsPreferences.getString("allow_higher_youtube_resolution",
                    "disabled").equals("720p")) {
                fragment.runScripts(fragment.getString(R.string.activate_720p_resolution),
                        new Object[][]{{true, "allow_higher_youtube_resolution", "720p", "allow_higher_youtube_resolution_720p"}});
                fragment.countClick();
            } else if (position == 3 && !fragment.actScriptsPreferences.getString("allow_higher_youtube_resolution",
                    "disabled").equals("1080p")) {
                // The stored value is compared with equals, so the match is exact and
                // case-sensitive; "1080P" would not count as 1080p.
                fragment.runScripts(fragment.getString(R.string.activate_1080p_resolution),
                        new Object[][]{{true, "allow_higher_youtube_resolution", "1080p", "allow_higher_youtube_resolution_1080p"}});
                fragment.countClick();
            } else if (position == 4 && !fragment.actScriptsPreferences.getString("allow_higher_youtube_resolution",
                    "disabled").equals("1440p")) {
                fragment.runScripts(fragment.getString(R.string.activate_1440p_resolution),
                        new Object[][]{{true, "allow_higher_youtube_resolution", "1440p", "allow_higher_youtube_resolution_1440p"}});
                fragment.countClick();
            } else if (position == 5 && !fragment.actScriptsPreferences.getString("allow_higher_youtube_resolution",
                    "disabled").equals("4K")) {
                // The value is "4K" with a capital K, and the stored string must match it exactly
                // for reselection to be ignored.
                fragment.runScripts(fragment.getString(R.string.activate_4K_resolution),
                        new Object[][]{{true, "allow_higher_youtube_resolution", "4K", "allow_higher_youtube_resolution_4K"}});
                fragment.countClick();
            }
        }

        /**
         * Losing the selection leaves the stored level and scripts untouched.
         */
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

}
