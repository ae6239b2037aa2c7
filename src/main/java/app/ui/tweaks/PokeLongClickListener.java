/*
 * Shows a fixed toast on long press.
 */
package app.ui.tweaks;

import android.view.View;
import android.widget.Toast;

public class PokeLongClickListener implements View.OnLongClickListener {

    private final AboutFragment fragment;

    public PokeLongClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        Toast.makeText(fragment.getActivity(), "Stop poking meeeee!", Toast.LENGTH_SHORT).show();
        // Returning false leaves the long press unconsumed, so the view may still treat the touch
        // as a normal click.
        return false;
    }
}
