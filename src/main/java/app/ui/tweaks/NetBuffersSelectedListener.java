/*
 * Handles the network buffer spinner. A position is acted on only when it differs from the
 * "Net_Buffers" value in the fragment's actScriptsPreferences, and each choice that is acted on
 * also calls countClick.
 */
package app.ui.tweaks;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.snackbar.Snackbar;
import com.ralrario.lspeedandroid.R;

public class NetBuffersSelectedListener implements AdapterView.OnItemSelectedListener {

    public final DisplayFragment fragment;

    public NetBuffersSelectedListener(DisplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView,
                               View view, int position, long id) {
        // Default is stored directly with no script run, and the snackbar appears only when
        // "show_toast" is on. An absent key reads as "Default", so selecting position 0 on fresh
        // preferences does nothing.
        if (position == 0 && fragment.actScriptsPreferences.getString("Net_Buffers", "Default").equals("Default") == false) {
            fragment.actScriptsPreferences.edit().putString("Net_Buffers", "Default").apply();

            if (fragment.appPreferences.getBoolean("show_toast", true)) {
                Snackbar.make(view, fragment.getString(R.string.net_buffer_default), Snackbar.LENGTH_SHORT).show();
            }
            fragment.countClick();
        } else if (position == 1 && fragment.actScriptsPreferences.getString("Net_Buffers", "Default").equals("Small") == false) {
            // Small and Big go through runScripts with a single option row. This listener does not
            // write the preference itself for them.
            fragment.runScripts(fragment.getString(R.string.net_buffer_small),
                    new Object[][]{{true, "Net_Buffers", "Small", "Net_Buffers_Small"}});
            fragment.countClick();
        } else if (position == 2 && fragment.actScriptsPreferences.getString("Net_Buffers", "Default").equals("Big") == false) {
            fragment.runScripts(fragment.getString(R.string.net_buffer_big),
                    new Object[][]{{true, "Net_Buffers", "Big", "Net_Buffers_Big"}});
            fragment.countClick();
        }
    }

    @Override public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
