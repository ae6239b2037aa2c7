/*
 * Dialog button handler that dismisses the clicked dialog; its constructor ignores the host
 * argument.
 */
package app.ui.tweaks;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(BatteryFragment host) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
