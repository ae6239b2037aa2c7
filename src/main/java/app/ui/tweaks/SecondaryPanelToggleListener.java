/*
 * Toggles the host's memory information panel and turns the second arrow over 500 ms: back to 0
 * degrees when hiding the panel, to 180 when showing it.
 */
package app.ui.tweaks;

import android.util.AndroidRuntimeException;
import android.view.View;

public class SecondaryPanelToggleListener implements View.OnClickListener {
    public final ForegroundAppsFragment host;

    public SecondaryPanelToggleListener(ForegroundAppsFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {

        // isShown is also false while an ancestor is hidden, so that case leads to the show
        // branch.
        if (host.memoryInformationLayout.isShown()) {
            try {
                host.arrowImage1.animate().rotation(0).setDuration(500).start();
            } catch (AndroidRuntimeException e) {
                e.printStackTrace();
            }
            host.memoryInformationLayout.setVisibility(View.GONE);
        } else {
            try {
                host.arrowImage1.animate().rotation(180).setDuration(500).start();
            } catch (AndroidRuntimeException e) {
                e.printStackTrace();
            }
            host.memoryInformationLayout.setVisibility(View.VISIBLE);
        }

    }
}
