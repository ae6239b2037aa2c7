/*
 * Shows a short fixed toast on long click and returns false, so this listener leaves the long
 * click unconsumed.
 */
package app.ui.tweaks;

import android.view.View;
import android.widget.Toast;

public class FoodToastListener implements View.OnLongClickListener {

    public final AboutFragment fragment;

    public FoodToastListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View view) {
        Toast.makeText(fragment.getActivity(), "tlayudas con quesillo :P", Toast.LENGTH_SHORT).show();
        return false;
    }
}
