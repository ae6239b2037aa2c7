/*
 * Shows a fixed short toast on long press of a view in AboutFragment.
 */
package app.ui.tweaks;

import android.view.View;
import android.widget.Toast;

public class JokeLongClickListener implements View.OnLongClickListener {

    private final AboutFragment fragment;

    public JokeLongClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        Toast.makeText(fragment.getActivity(), "Creates dominating and bone crushing perfection on a daily rate since year 1993.", Toast.LENGTH_SHORT).show();
        // Returning false leaves the long press unconsumed, so a click listener on the same view
        // may still run.
        return false;
    }
}
