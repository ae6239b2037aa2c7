/*
 * Shows a fixed toast on long press of a view in AboutFragment. Returning false leaves the press
 * unconsumed, so a click listener on the same view may still run.
 */
package app.ui.tweaks;

import android.view.View;
import android.widget.Toast;

public class ThanksLongClickListener implements View.OnLongClickListener {

    private final AboutFragment fragment;

    public ThanksLongClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        Toast.makeText(fragment.getActivity(), "Have you thanked your breath for being alive today?", Toast.LENGTH_SHORT).show();
        return false;
    }
}
