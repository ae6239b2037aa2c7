/*
 * Shows a fixed toast on long press.
 */
package app.ui.tweaks;

import android.view.View;
import android.widget.Toast;

public class ShrugLongClickListener implements View.OnLongClickListener {

    private final AboutFragment fragment;

    public ShrugLongClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        Toast.makeText(fragment.getActivity(), "¯\\_(ツ)_/¯", Toast.LENGTH_SHORT).show();
        // false leaves the long press unconsumed, so a normal click may still follow.
        return false;
    }
}
