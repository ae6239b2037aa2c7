/*
 * Checks whether the app holds given permissions, asks the user for runtime ones, and grants
 * others by running `pm grant` through a shell session. hasPermissions is the common check behind
 * the single-permission helpers. The boolean overload of grantPermissions picks the shared root or
 * non-root session from DialogUtils and hands it to the session overload.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.helper.DialogUtils;

/**
 * Checks the app's permissions, asks for the runtime ones and grants the system ones through
 * root with `pm grant`.
 */
public class PermissionHelper {

    /**
     * True when WRITE_SECURE_SETTINGS has been granted.
     */
    public boolean hasSecureSettingsPermission(Context context) {
        return hasPermissions(context, new String[]{Manifest.permission.WRITE_SECURE_SETTINGS});
    }

    public boolean hasDumpPermission(Context context) {
        return hasPermissions(context, new String[]{Manifest.permission.DUMP});
    }

    /**
     * True when the app may change Settings.System values.
     */
    public boolean canWriteSettings(Context context) {
        // Before Android M there is no per-app write-settings switch, so the check always passes
        // there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    public boolean hasPermissions(Context context, String[] permissions) {
        // Stops at the first permission that is not granted; an empty array yields true.
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    public void requestPermission(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public void grantPermissions(boolean isRoot, String[] permissions) {
        // Uses the shared session rather than a fresh one, so the session stays open for later
        // callers and is not closed here.
        grantPermissions(isRoot ? DialogUtils.openSession(false) : DialogUtils.openUserSession(false), permissions);
    }

    public void grantPermissions(ShellSession session, String[] permissions) {
        // Each grant runs as its own command and its output is discarded; a closed session makes
        // every grant a no-op.
        for (String permission : permissions)
            session.run("pm grant com.ralrario.lspeedandroid " + permission);
    }
}
