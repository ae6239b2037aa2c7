package com.ralrario.lspeedandroid.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ralrario.lspeedandroid.R;

import app.core.PathConstants;
import app.core.SystemTweaker;
import app.ui.callbacks.SplashScreenAnimationListener;
import app.ui.callbacks.SplashScreenNavigator;
import app.ui.callbacks.SplashScreenNoBusyboxToast;
import app.helper.DialogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Splash screen that loads preferences, prepares directories and applies the stored theme, then
 * probes device support before moving on.
 */
public class SplashScreenActivity extends AppCompatActivity {

    public SharedPreferences appPrefs;
    public SharedPreferences supportPrefs;
    public SharedPreferences scriptsPrefs;
    public SystemTweaker shell = new SystemTweaker();

    /**
     * Runs the root and feature probe off the UI thread. Every support key and rootGranted=true
     * are written only when DialogUtils.requestRoot(false) returns true.
     */
    public class SupportCheckTask extends AsyncTask<Boolean, Integer, Boolean> {
        public boolean rootGranted = false;
        public final SplashScreenActivity activity = SplashScreenActivity.this;

        @Override
        public Boolean doInBackground(Boolean... booleans) {
            if (DialogUtils.requestRoot(false)) {
                rootGranted = true;

                // The deviceidle service exists only from Android 6.0 (API 23), where Doze was
                // introduced.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    shell.runShellCommand("dumpsys deviceidle whitelist +com.ralrario.lspeedandroid", false, true);

                File busybox = new File(PathConstants.busyboxPath);
                // Busybox is extracted again when the binary is missing, on a first start or after
                // an update. first_start defaults to true, so an empty preferences file also
                // forces extraction.
                if (!busybox.exists() || appPrefs.getBoolean("first_start", true)
                        || appPrefs.getBoolean("app_updated", false)) {
                    if (!extractBusybox(SplashScreenActivity.this, busybox)) {
                        // Cancelling makes AsyncTask skip onPostExecute, so the navigator never
                        // runs after a failed extraction. The activity is finished instead.
                        cancel(true);
                        runOnUiThread(new SplashScreenNoBusyboxToast(this));

                        if (isCancelled())
                            SplashScreenActivity.this.finish();
                    } else
                        appPrefs.edit().putBoolean("app_updated", false).apply();
                }

                /* Support check for UI visibility
                 * Set each feature support to true or to false based on current execution
                 */

                //Dark and AMOLED themes support [isAtLeastLollipop]
                supportPrefs.edit().putBoolean("support_navbar_coloring", Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP).apply();

                //Android Doze support [isAtLeastMarsh]
                supportPrefs.edit().putBoolean("support_doze", Build.VERSION.SDK_INT >= Build.VERSION_CODES.M).apply();

                //Monochrome filter support [isAtLeastLollipop]
                supportPrefs.edit().putBoolean("support_monochrome", Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP).apply();

                //Window scale support [isAtLeastJellyBeanMr1]
                supportPrefs.edit().putBoolean("support_window_animation_scale", Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1).apply();

                //Transition scale support [isAtLeastJellyBeanMr1]
                supportPrefs.edit().putBoolean("support_transition_animation_scale", Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1).apply();

                //Animator duration scale support [isAtLeastJellyBeanMr1]
                supportPrefs.edit().putBoolean("support_animator_duration_scale", Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1).apply();

                //Schedtune boost support
                supportPrefs.edit().putBoolean("support_schedtune_boost", shell.fileExists(PathConstants.stuneBoostPath, true)
                        || shell.fileExists(PathConstants.stuneForegroundBoostPath, true)).apply();

                //Multicore power save support
                supportPrefs.edit().putBoolean("support_multicore_power_save", shell.fileExists(PathConstants.schedMcPowerSavingsPath, true)).apply();

                //FSync support
                supportPrefs.edit().putBoolean("support_fsync", shell.fileExists(PathConstants.fsyncEnabledPath, true)
                        || shell.fileExists(PathConstants.fsyncModulePath, true)
                        || shell.fileExists(PathConstants.dynFsyncActivePath, true)).apply();

                //ZRAM support
                supportPrefs.edit().putBoolean("support_zram", shell.fileExists(PathConstants.zramDir, true)).apply();

                //MPDecision support
                if (shell.runShellCommand("getprop | " + PathConstants.busyboxPath + " grep mpdecision", false, true).contains("mpdecision"))
                    supportPrefs.edit().putBoolean("support_mp_decision", true).apply();
                else supportPrefs.edit().putBoolean("support_mp_decision", false).apply();

                //LMK fast run support
                supportPrefs.edit().putBoolean("support_lmk_fast_run", shell.fileExists(PathConstants.lmkFastRunPath, true)).apply();

                //Low RAM flag support [isAtLeastKitkat]
                supportPrefs.edit().putBoolean("support_low_RAM_flag", Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT).apply();

                //System battery saver support [isAtLeastLollipop]
                supportPrefs.edit().putBoolean("support_system_battery_saver", Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP).apply();

                //SD Card support
                supportPrefs.edit().putBoolean("support_sd_card", (shell.fileExists(PathConstants.sdaDir, true)
                                        && shell.fileExists(PathConstants.mmcblk0Dir, true))
                        || (!shell.fileExists(PathConstants.sdaDir, true)
                                        && shell.fileExists(PathConstants.mmcblk1Dir, true))).apply();

            } else rootGranted = false;

            // This is always true, whether or not root was granted. Only rootGranted tells the two
            // apart.
            return true;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // This runs on the UI thread after all support flags have been written.
            new SplashScreenNavigator(this).run();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Initialize Paths
        PathConstants.initPaths(getFilesDir());

        AssetManager assetManager = this.getAssets();
        //Set input streams
        try {
            // Both streams are opened once per onCreate and kept for extraction. If the ARM asset
            // fails to open, the x86 one is not opened either, and startup carries on.
            PathConstants.armBusyboxStream = assetManager.open("busybox/arm/busybox");
            PathConstants.x86BusyboxStream = assetManager.open("busybox/x86/busybox");
        } catch (IOException e) {
            e.printStackTrace();
        }

        //Preferences
        appPrefs = getSharedPreferences("app_preferences", MODE_PRIVATE);
        supportPrefs = getSharedPreferences("device_support", MODE_PRIVATE);
        scriptsPrefs = getSharedPreferences("act_scripts", MODE_PRIVATE);

        //Create log dir
        File logDir = new File(PathConstants.logDir);
        // The log and binary directories are prepared after initPaths, which sets the paths they
        // are built from.
        shell.prepareDirectory(logDir);

        //Create binary dir
        File binDir = new File(PathConstants.binaryDir);
        shell.prepareDirectory(binDir);

        //Set theme before UI inflate
        switch (appPrefs.getString("theme", "dark")) {
            // setTheme must come before setContentView to affect the inflated layout. An unknown
            // theme value sets no theme and no navigation bar color.
            case "light":
                setTheme(R.style.AppTheme_Light_Transparent);
                // Window.setNavigationBarColor exists only from API 21.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.light_background_color));
                break;
            case "dark":
                setTheme(R.style.AppTheme_Dark_Transparent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.dark_background_color));
                break;
            case "amoled":
                setTheme(R.style.AppTheme_Amoled_Transparent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.amoled_background_color));
        }

        //Set up View
        setContentView(R.layout.activity_splash_screen);

        ImageView logo = findViewById(R.id.launch_screen_icon);
        Animation fadeIn = AnimationUtils.loadAnimation(SplashScreenActivity.this, R.anim.fade_in);
        logo.setAnimation(fadeIn);
        fadeIn.setAnimationListener(new SplashScreenAnimationListener(SplashScreenActivity.this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogUtils.closeSharedSession(true);
        DialogUtils.closeSharedSession(false);
    }

    /* This method checks ABI(s) of the system and then tries to extract appropriate busybox file from the Assets
     *
     * @param busybox is File where method will try to extract busybox from Assets
     * @return boolean that indicates success or fail
     */
    public final boolean extractBusyboxForAbi(File busybox) {
        // Only the first, most preferred ABI is considered.
        String[] abi;

        // Build.SUPPORTED_ABIS exists only from API 21. Older releases expose a single
        // Build.CPU_ABI.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            abi = new String[] {Build.CPU_ABI};
        } else abi = Build.SUPPORTED_ABIS;

        //Keep only the first three chars of the abi's name
        String abiName = abi[0].substring(0, 3).toUpperCase();

        //Extract based on the supported ABI
        InputStream abiExtract;
        // The three-character prefix groups variants: "arm64-v8a" and "armeabi-v7a" both become
        // "ARM", and "x86_64" becomes "X86".
        switch (abiName.toUpperCase()) {
            case "ARM":
                abiExtract = PathConstants.armBusyboxStream;
                break;
            case "X86":
                abiExtract = PathConstants.x86BusyboxStream;
                break;
                // Any other ABI family has no bundled binary and reports failure, which ends the
                // splash screen.
                default: return false;
        }
        return shell.installBinary(abiExtract, busybox);
    }

    /* With this method busybox extraction will take place
     *
     * @param called is the activity that performs the extraction
     * @param busybox is File to which busybox is extracted
     */
    public static boolean extractBusybox (SplashScreenActivity called, File busybox) {
        // This static entry point lets the inner task extract through the activity instance.
        return called.extractBusyboxForAbi(busybox);
    }


    /* Starts an activity and, if requested and animations are enabled, applies a slide transition
     *
     * @param called is the activity from which the transition starts
     * @param intent is Intent used for navigation
     * @param smoothTransition whether the transition should be animated
     */
    public static void startActivityWithAnimation(SplashScreenActivity called, Intent intent, boolean smoothTransition) {
        // overridePendingTransition must follow startActivity directly to apply to this
        // transition. show_animations defaults to true.
        called.startActivity(intent);
        if (smoothTransition && called.appPrefs.getBoolean("show_animations", true))
            called.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }
}
