/*
 * Toggles the host's advanced options panel and turns its arrow over 500 ms: to 0 degrees when
 * hiding the panel, to 180 when showing it.
 */
package app.ui.tweaks;

import android.util.AndroidRuntimeException;
import android.view.View;

public class PanelRotateToggleListener implements View.OnClickListener {
    public final ForegroundAppsFragment host;

    public PanelRotateToggleListener(ForegroundAppsFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {

        // isShown is also false when an ancestor is hidden, so in that case this click takes the
        // show branch.
        if (host.advancedOptionsLayout.isShown()) {
            try {
                host.arrowImage.animate().rotation(0).setDuration(500).start();
            } catch (AndroidRuntimeException e) {
                e.printStackTrace();
            }
            host.advancedOptionsLayout.setVisibility(View.GONE);
        } else {
            try {
                host.arrowImage.animate().rotation(180).setDuration(500).start();
            } catch (AndroidRuntimeException e) {
                e.printStackTrace();
            }
            host.advancedOptionsLayout.setVisibility(View.VISIBLE);
        }

    }
}
