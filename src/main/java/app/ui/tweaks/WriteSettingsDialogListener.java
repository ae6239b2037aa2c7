/*
 * Dialog button handler that sends the user to the system screen for letting this app modify
 * system settings. On releases before API 23 the click does nothing. If no activity handles the
 * intent, it logs the stack trace and shows a short exception toast.
 */
package app.ui.tweaks;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.ralrario.lspeedandroid.R;

import app.util.CommonUtils;

public class WriteSettingsDialogListener implements DialogInterface.OnClickListener {
    public final BatteryFragment fragment;

    public WriteSettingsDialogListener(BatteryFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The "package:" URI carrying this app's package name opens the screen for this app
            // rather than the general list.
            intent.setData(Uri.parse(CommonUtils.newBuilder("package:").append(fragment.getActivity().getPackageName()).toString()));
            try {
                fragment.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.exception_message), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
