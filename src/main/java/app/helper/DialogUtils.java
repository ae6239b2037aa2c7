/*
 * Holds the app's two shared shell sessions, one root and one non-root. It hands out either those
 * or fresh sessions, whose owner must close them. The shared sessions are recreated on demand once
 * closed, so a caller can close one and the next request starts a new shell. The rest are small UI
 * helpers: an explanation dialog, opening a link, forcing English, and showing the interstitial
 * held in a static field.
 */
package app.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.ralrario.lspeedandroid.R;

import app.core.ShellSession;

import java.util.Locale;

/**
 * Shell sessions (a shared root and a shared non-root one, or fresh ones that the caller closes),
 * the explanation dialog, links, the force_english locale and the interstitial ad.
 */
public class DialogUtils {

    public static InterstitialAd interstitialAd;
    private static ShellSession rootSession;
    private static ShellSession userSession;

    /**
     * A root session: a new one owned by the caller when fresh, else the shared one.
     */
    public static synchronized ShellSession openSession(boolean fresh) {
        if (fresh) return new ShellSession(true);
        // A shared session that has closed, for instance because its shell exited, is replaced
        // rather than returned dead.
        if (rootSession == null || rootSession.closed) rootSession = new ShellSession(true);
        return rootSession;
    }

    /**
     * A non-root session: a new one owned by the caller when fresh, else the shared one.
     */
    public static synchronized ShellSession openUserSession(boolean fresh) {
        if (fresh) return new ShellSession(false);
        if (userSession == null || userSession.closed) userSession = new ShellSession(false);
        return userSession;
    }

    /**
     * True when a root shell with uid 0 could be opened. A fresh probe is closed right away, while
     * a shared session stays open for later use.
     */
    public static boolean requestRoot(boolean fresh) {
        ShellSession session = openSession(fresh);
        boolean granted = !session.closed;
        if (fresh) closeSession(session);
        return granted;
    }

    public static void closeSession(ShellSession session) {
        if (session != null) session.close();
    }

    public static synchronized void closeSharedSession(boolean root) {
        // Closing leaves the field set; openSession then sees the session is closed and starts a
        // new one on the next call.
        closeSession(root ? rootSession : userSession);
    }

    public static void showExplanation(Activity activity, int title, int explanation) {
        new MaterialAlertDialogBuilder(activity).setTitle(title).setMessage(explanation)
                .setPositiveButton(R.string.ok, null).show();
    }

    public static void openUrl(Activity activity, String url) {
        try {
            // When no app can handle the link, the click silently does nothing.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Shows the app in English when force_english is on.
     */
    public static void applyLocale(Activity activity, SharedPreferences appPrefs) {
        if (!appPrefs.getBoolean("force_english", false)) return;
        Configuration configuration = activity.getResources().getConfiguration();
        configuration.setLocale(Locale.ENGLISH);
        // Changes the activity's resources in place, so only strings and layouts loaded after this
        // call are affected.
        activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
    }

    /**
     * Called after the user applied something: shows the interstitial ad once it has loaded.
     */
    public static void showInterstitial(Activity activity) {
        if (interstitialAd != null && interstitialAd.isLoaded()) interstitialAd.show();
    }
}
