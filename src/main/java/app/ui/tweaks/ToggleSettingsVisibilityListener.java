/*
 * Expands or collapses the FStrim screen's options section on click, turning the arrow image to
 * 180 degrees when opening and back to 0 when closing, over half a second.
 */
package app.ui.tweaks;

import android.util.AndroidRuntimeException;
import android.view.View;

public class ToggleSettingsVisibilityListener implements View.OnClickListener {

    public final FstrimFragment fragment;

    public ToggleSettingsVisibilityListener(FstrimFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // isShown also requires every ancestor to be visible, so with a hidden parent a click
        // takes the opening branch.
        if (fragment.optionsLayout.isShown()) {
            try {
                fragment.arrowImage.animate().rotation(0).setDuration(500).start();
            } catch (AndroidRuntimeException e) {
                e.printStackTrace();
            }

            fragment.optionsLayout.setVisibility(View.GONE);
        } else {
            try {
                fragment.arrowImage.animate().rotation(180).setDuration(500).start();
            } catch (AndroidRuntimeException e) {
                e.printStackTrace();
            }

            fragment.optionsLayout.setVisibility(View.VISIBLE);
        }
    }
}
