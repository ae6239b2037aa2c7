/*
 * Shows a short "ok ok" toast on long click. Returning false leaves the long click unconsumed by
 * this listener.
 */
package app.ui.tweaks;

import android.view.View;
import android.widget.Toast;

public class OkToastListener implements View.OnLongClickListener {

    public final AboutFragment fragment;

    public OkToastListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View view) {
        Toast.makeText(fragment.getActivity(), "ok ok", Toast.LENGTH_SHORT).show();
        return false;
    }
}
