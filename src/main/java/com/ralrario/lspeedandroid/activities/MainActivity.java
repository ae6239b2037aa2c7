/*
 * Hosts the app's fragment container. onCreate applies the saved theme, wires the toolbar, drawer
 * and back-stack listener, starts the ads, may show a one-time what's-new sheet, registers three
 * launcher shortcuts and then picks the first fragment from the launch extras. A drawer selection
 * stores a new fragment in pendingFragment and closes the drawer. replaceFragment does the actual
 * swap, and it tags the FAQ screen "faq" so that updateDrawerForFragment and onBackPressed can
 * find it. The toolbar and popup menus run reboot-style commands through the shared tweaker, each
 * behind a yes/no dialog, and the reset action clears the script preferences and relaunches the
 * activity.
 */
package com.ralrario.lspeedandroid.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;
import app.core.AdHelper;
import app.core.SystemTweaker;
import app.ui.callbacks.MainActivityAdListener;
import app.ui.callbacks.MainActivityBannerListener;
import app.ui.callbacks.MainActivityCallback;
import app.ui.callbacks.MainActivityDrawerListener;
import app.ui.tweaks.AboutFragment;
import app.ui.tweaks.BatteryFragment;
import app.ui.tweaks.BugReportFragment;
import app.ui.tweaks.CleanerFragment;
import app.ui.tweaks.DashboardFragment;
import app.ui.tweaks.EntropyFragment;
import app.ui.tweaks.FaqFragment;
import app.ui.tweaks.FstrimFragment;
import app.ui.tweaks.DisplayFragment;
import app.ui.tweaks.ForegroundAppsFragment;
import app.ui.tweaks.GovernorTunerFragment;
import app.ui.tweaks.GpuTunerFragment;
import app.ui.tweaks.IoBlocksFragment;
import app.ui.tweaks.LogViewFragment;
import app.ui.tweaks.MainTweaksFragment;
import app.ui.tweaks.ProfilesFragment;
import app.ui.tweaks.RecommendedFragment;
import app.ui.tweaks.SettingsFragment;

import java.util.ArrayList;
import java.util.Arrays;

// Main activity
// Contains fragment container and ads banner views
public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        PopupMenu.OnMenuItemClickListener, FragmentManager.OnBackStackChangedListener {

    // App preferences
    public SharedPreferences appPreferences;
    // System tweaker
    public SystemTweaker tweaker = new SystemTweaker();
    // Confirm dialog for system reboot
    public MaterialAlertDialogBuilder confirmDialog;
    // Confirm listener for restore button and reboot menu iteams
    public DialogInterface.OnClickListener confirmListener;
    // Fragment transaction
    public FragmentTransaction fragmentTransaction;
    // Back button pressed once
    public boolean backPressedOnce;
    // Banner ad
    public AdView bannerAd;
    // DrawerLayout
    public DrawerLayout drawerLayout;
    // Drawer toggle
    public ActionBarDrawerToggle drawerToggle;
    // Settings script preferences
    public SharedPreferences scriptPreferences;
    // Pending fragment
    public Fragment pendingFragment = null;
    // Navigation view
    public NavigationView navigationView;

    /**
     * Switches the toolbar between two modes, keyed only on whether a fragment tagged "faq" can be
     * found. FAQ mode has a locked drawer and an up arrow that pops the back stack. Normal mode
     * has an unlocked drawer and the hamburger. onBackStackChanged calls this, so the mode is
     * re-evaluated after every push or pop.
     */
    public void updateDrawerForFragment() {
        Fragment faqFragment = getSupportFragmentManager().findFragmentByTag("faq");
        boolean isFaqFragment = faqFragment != null;

        // The drawer is locked closed here and unlocked again below, so the
        // drawer cannot be swiped open while the FAQ screen is on top.
        if (isFaqFragment) {
            // FaqFragment is active; lock the drawer, hide the hamburger, and show back arrow
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            // The drawer indicator is turned off before home-as-up is enabled so that the toolbar
            // shows the up arrow and not the hamburger.
            drawerToggle.setDrawerIndicatorEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // With the indicator off, the toggle hands toolbar navigation clicks to this listener.
            // Popping returns to the screen below the FAQ, and the resulting back-stack change
            // brings the hamburger back.
            drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSupportFragmentManager().popBackStack();
                }
            });
        } else {
            // Other fragments are active; unlock the drawer and show hamburger
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            drawerToggle.setDrawerIndicatorEnabled(true);
            // The custom listener is cleared so that a toolbar click opens and closes the drawer
            // again through the toggle.
            drawerToggle.setToolbarNavigationClickListener(null);
        }
    }

    /**
     * Back is handled in a fixed order: an open drawer closes first, then a FAQ screen is popped,
     * and only otherwise does the double-press exit rule apply.
     */
    @Override
    public void onBackPressed() {
        drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
        else {
            Fragment faqFragment = getSupportFragmentManager().findFragmentByTag("faq");
            if (faqFragment != null)
                getSupportFragmentManager().popBackStack();
            else {
                // Example: a press at 0 s shows the toast, a second press at 1.5 s exits, but a
                // second press at 2.5 s finds the flag already reset and shows the toast again.
                if (!backPressedOnce) {
                    backPressedOnce = true;
                    Toast.makeText(this, getString(R.string.double_back_pressed), Toast.LENGTH_SHORT).show();
                    // The Handler resets the flag 2000 ms after the first press, which sets the
                    // window for the second press.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }
                    }, 2000);
                } else
                    super.onBackPressed();
            }
        }
    }

    /**
     * Setup order matters here. The theme is chosen before setContentView so the inflated views
     * pick it up, and the fragment is chosen last, after the drawer and navigation view exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // GetGpuInfo is started on top of this activity every time onCreate runs, including when
        // the activity is recreated.
        startActivity(new Intent(this, GetGpuInfo.class));
        // "act_scripts" is the file that the restore-to-default action
        // clears, while "app_preferences" survives it.
        scriptPreferences = getSharedPreferences("act_scripts", Context.MODE_PRIVATE);
        // Holds the theme, navbar colour, animation flag and what's-new version that are read
        // below. It is not touched by the reset action.
        appPreferences = getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        DialogUtils.requestRoot(false);
        DialogUtils.applyLocale(this, appPreferences);
        // The default is "dark". Any other stored value matches no case and leaves the theme from
        // the manifest in place. The navigation bar is tinted only on Lollipop or later, where
        // setNavigationBarColor exists, and only when "navbar_color" is enabled.
        switch (appPreferences.getString("theme", "dark")) {
            case "light":
                setTheme(R.style.AppTheme_Light_NoActionBar);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                        appPreferences.getBoolean("navbar_color", false))
                    getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.light_color_primary));
                break;
            case "dark":
                setTheme(R.style.AppTheme_Dark_NoActionBar);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                        appPreferences.getBoolean("navbar_color", false))
                    getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.dark_color_primary));
                break;
            case "amoled":
                setTheme(R.style.AppTheme_Amoled_NoActionBar);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                        appPreferences.getBoolean("navbar_color", false))
                    getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.amoled_color_primary));
                break;
        }

        setContentView(R.layout.activity_main);

        // Toolbar
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Drawer layout
        drawerLayout = findViewById(R.id.drawer_layout);
        // Two drawer listeners are attached: MainActivityDrawerListener, which receives this
        // activity, and the toggle, which animates the hamburger icon as the drawer slides.
        drawerLayout.addDrawerListener(new MainActivityDrawerListener(this));
        // The two zeros are the open and close content-description resource ids, so no description
        // string is supplied.
        drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar,
                0, 0);
        drawerLayout.addDrawerListener(drawerToggle);

        // Sync the toggle indicator with the current drawer state
        drawerToggle.syncState();

        // Navigation view
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Back stack listener
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Back-stack changes go to MainActivityCallback, which is given this activity.
        MainActivityCallback backStackCallback = new MainActivityCallback(this);
        fragmentManager.addOnBackStackChangedListener(backStackCallback);

        MainActivityBannerListener mainActivityBannerListener = new MainActivityBannerListener(this);
        MobileAds.initialize(this, mainActivityBannerListener);

        // Banner ad initialization
        bannerAd = findViewById(R.id.banner_ad);
        bannerAd.loadAd(new AdRequest.Builder().build());
        bannerAd.setAdListener(new MainActivityAdListener(this));

        // Ad audio plays at half of the device volume, on the SDK's 0 to 1 scale.
        MobileAds.setAppVolume(0.5F);

        // Initializing ads
        String appId = getString(R.string.app_id);
        MobileAds.initialize(this, appId);

        // Set interstitial ad
        DialogUtils.interstitialAd = new InterstitialAd(this);
        DialogUtils.interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        DialogUtils.interstitialAd.loadAd(adRequest);
        DialogUtils.interstitialAd.setAdListener(new AdHelper());

        /*
         * What's new dialog
         * Shows only when new app version was installed
         * */
        if (!appPreferences.getString("app_version", "v1.0").equals("v2.1.1")) {
            BottomSheetDialog oneTimeExplanation =
                    new BottomSheetDialog(this);
            oneTimeExplanation.setContentView(
                    LayoutInflater.from(this)
                            .inflate(R.layout.bottom_sheet_explanation_dialog, null, false));

            TextView title = oneTimeExplanation
                    .findViewById(R.id.tv_title);
            title.setText(R.string.whats_new);

            TextView tvDetails = oneTimeExplanation
                    .findViewById(R.id.tv_detail);
            tvDetails.setText(R.string.whats_new_list);

            MaterialButton gotItButton = oneTimeExplanation.findViewById(R.id.button_ok);
            gotItButton.setOnClickListener(v -> {
                appPreferences.edit().putString("app_version", "v2.1.1").apply();
                oneTimeExplanation.dismiss();
            });

            oneTimeExplanation.show();
        }

        // Setup app shortcuts dynamically
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                shortcutManager.removeAllDynamicShortcuts();
            }

            // Each shortcut opens SplashScreenActivity with a "fragment" extra of "settings",
            // "logs" or "profiles". These values must match the strings compared when the extras
            // are read further down.
            Intent settingsIntent = new Intent(this, SplashScreenActivity.class)
                    .setAction(Intent.ACTION_VIEW)
                    .putExtra("fragment", "settings");
            Intent logsIntent = new Intent(this, SplashScreenActivity.class)
                    .setAction(Intent.ACTION_VIEW)
                    .putExtra("fragment", "logs");
            Intent profilesIntent = new Intent(this, SplashScreenActivity.class)
                    .setAction(Intent.ACTION_VIEW)
                    .putExtra("fragment", "profiles");

            // The shortcut id is the localized label, so it changes with the app language.
            ShortcutInfo shortcutSettings = new ShortcutInfo.Builder(this, getString(R.string.settings))
                    .setShortLabel(getString(R.string.settings))
                    .setLongLabel(getString(R.string.settings))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_shortcut_settings))
                    .setIntent(settingsIntent)
                    .build();
            ShortcutInfo shortcutLogs = new ShortcutInfo.Builder(this, getString(R.string.logs_view))
                    .setShortLabel(getString(R.string.logs_view))
                    .setLongLabel(getString(R.string.logs_view))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_shortcut_log))
                    .setIntent(logsIntent)
                    .build();
            ShortcutInfo shortcutProfiles = new ShortcutInfo.Builder(this, getString(R.string.profiles))
                    .setShortLabel(getString(R.string.profiles))
                    .setLongLabel(getString(R.string.profiles))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_shortcut_profiles))
                    .setIntent(profilesIntent)
                    .build();

            // Registration is skipped if the system returned no ShortcutManager.
            if (shortcutManager != null) {
                shortcutManager.setDynamicShortcuts(Arrays.asList(shortcutSettings, shortcutLogs, shortcutProfiles));
            }
        }

        // Navigate through drawer menu
        DialogUtils.applyLocale(this, appPreferences);
        // A recognised "fragment" extra always replaces the fragment, even when the activity is
        // recreated from saved state. Without one, a new MainTweaksFragment is created only on a
        // fresh start, and otherwise the fragment manager's restored fragment stays. The getItem
        // indices 11, 0, 10 and 2 are positions in the drawer menu and must follow its order.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String fragment = extras.getString("fragment");
            if (fragment != null && fragment.equals("settings")) {
                // Neither branch adds to the back stack, so the first screen stays at the bottom
                // of the stack and a back press falls through to the exit rule.
                replaceFragment(new SettingsFragment(), false, true);
                navigationView.getMenu().getItem(11).setChecked(true);
            } else if (fragment != null && fragment.equals("profiles")) {
                replaceFragment(new ProfilesFragment(), false, true);
                navigationView.getMenu().getItem(0).setChecked(true);
            } else if (fragment != null && fragment.equals("logs")) {
                replaceFragment(new LogViewFragment(), false, true);
                navigationView.getMenu().getItem(10).setChecked(true);
            } else if (savedInstanceState == null) {
                replaceFragment(new MainTweaksFragment(), false, true);
                navigationView.getMenu().getItem(2).setChecked(true);
            }
        } else if (savedInstanceState == null) {
            replaceFragment(new MainTweaksFragment(), false, true);
            navigationView.getMenu().getItem(2).setChecked(true);
        }
    }

    // Setup overflow menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated overflow menu show.
        getMenuInflater().inflate(R.menu.overflow_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The DialogUtils shared session is closed for both flag values when the activity is
        // destroyed.
        DialogUtils.closeSharedSession(true);
        DialogUtils.closeSharedSession(false);
    }

    /**
     * Handles the reboot popup built in onOptionsItemSelected. Each case replaces confirmListener
     * with a new listener that is used for both buttons, and only BUTTON_POSITIVE does anything. A
     * return of true marks the item as handled, and false lets other handlers see it.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {

            // System reboot confirm dialog
            case R.id.reboot:
                confirmListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {

                            case DialogInterface.BUTTON_POSITIVE:
                                // From API 18 the reboot is sent as "svc power reboot", and older
                                // releases get the plain "reboot" command.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                                    tweaker.runShellCommand("svc power reboot", false, true);
                                else
                                    tweaker.runShellCommand("reboot", false, true);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                confirmDialog = new MaterialAlertDialogBuilder(this);
                confirmDialog.setMessage(getString(R.string.reboot_confirm));
                confirmDialog.setPositiveButton(getString(R.string.yes), confirmListener);
                confirmDialog.setNegativeButton(getString(R.string.no), confirmListener);
                confirmDialog.show();

                return true;

            // Soft reboot
            case R.id.soft_reboot:
                confirmListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {

                            case DialogInterface.BUTTON_POSITIVE:
                                // Sets the ctl.restart property to "zygote" instead of running a
                                // shell command like the other cases.
                                tweaker.setSystemProperty("ctl.restart", "zygote");
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                confirmDialog = new MaterialAlertDialogBuilder(this);
                confirmDialog.setMessage(getString(R.string.soft_reboot_confirm));
                confirmDialog.setPositiveButton(getString(R.string.yes), confirmListener);
                confirmDialog.setNegativeButton(getString(R.string.no), confirmListener);
                confirmDialog.show();

                return true;

            // Reboot into Bootloader
            case R.id.reboot_bootloader:
                confirmListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {

                            case DialogInterface.BUTTON_POSITIVE:
                                tweaker.runShellCommand("reboot bootloader", false, true);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                confirmDialog = new MaterialAlertDialogBuilder(this);
                confirmDialog.setMessage(getString(R.string.bootloader_reboot_confirm));
                confirmDialog.setPositiveButton(getString(R.string.yes), confirmListener);
                confirmDialog.setNegativeButton(getString(R.string.no), confirmListener);
                confirmDialog.show();

                return true;

            // Reboot to recovery
            case R.id.reboot_recovery:
                confirmListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {

                            case DialogInterface.BUTTON_POSITIVE:
                                tweaker.runShellCommand("reboot recovery", false, true);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                confirmDialog = new MaterialAlertDialogBuilder(this);
                confirmDialog.setMessage(getString(R.string.recovery_reboot_confirm));
                confirmDialog.setPositiveButton(getString(R.string.yes), confirmListener);
                confirmDialog.setNegativeButton(getString(R.string.no), confirmListener);
                confirmDialog.show();

                return true;

            // Restart system UI
            case R.id.restart_system_ui:
                confirmListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {

                            case DialogInterface.BUTTON_POSITIVE:
                                // This is the only case that passes true as the first
                                // runShellCommand argument.
                                tweaker.runShellCommand("killall com.android.systemui", true, true);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                confirmDialog = new MaterialAlertDialogBuilder(this);
                confirmDialog.setMessage(getString(R.string.restart_system_ui_confirm));
                confirmDialog.setPositiveButton(getString(R.string.yes), confirmListener);
                confirmDialog.setNegativeButton(getString(R.string.no), confirmListener);
                confirmDialog.show();

                return true;

            default:
                return false;

        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // reboot_menu anchors a PopupMenu to the toolbar view with that id. Its item clicks come
        // back to onMenuItemClick because this activity is the popup's listener.
        switch (item.getItemId()) {

            // Reboot menu
            case R.id.reboot_menu:
                View view = findViewById(R.id.reboot_menu);
                PopupMenu popup = new PopupMenu(this, view);
                popup.setOnMenuItemClickListener(this);
                popup.inflate(R.menu.popup_menu);
                popup.show();
                return true;

            // Restore all to default
            case R.id.action_reset_default:
                confirmListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {

                            case DialogInterface.BUTTON_POSITIVE:
                                // Only the script preferences are cleared. Theme, locale-related
                                // and version settings in appPreferences survive the reset.
                                scriptPreferences.edit().clear().apply();

                                // The activity is restarted by launching its own intent and then
                                // finishing, so the new instance builds all screens from the
                                // emptied preferences and gets the same extras.
                                Intent intent = getIntent();
                                startActivity(intent);
                                finish();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                confirmDialog = new MaterialAlertDialogBuilder(this);
                confirmDialog.setMessage(getString(R.string.reset_confirm));
                confirmDialog.setPositiveButton(getString(R.string.yes), confirmListener);
                confirmDialog.setNegativeButton(getString(R.string.no), confirmListener);
                confirmDialog.show();

                return true;

            default:
                // Unhandled items go to the default AppCompat handling.
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Pops the top back-stack entry. Returning true tells the framework the up navigation was
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Handle the back button click
        getSupportFragmentManager().popBackStack();
        return true;
    }

    /**
     * Keeps the drawer lock and toolbar icon in step with the FAQ screen after each back-stack
     * change.
     */
    @Override
    public void onBackStackChanged() {
        updateDrawerForFragment();
    }

    /**
     * A new fragment instance is created on every selection, even when the current screen is
     * chosen again. An unknown id falls back to MainTweaksFragment. The fragment is only stored in
     * pendingFragment and the drawer is closed. Returning true shows the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.dashboard:
                pendingFragment = new DashboardFragment();
                break;
            case R.id.main_tweaks:
                pendingFragment = new MainTweaksFragment();
                break;
            case R.id.recommended:
                pendingFragment = new RecommendedFragment();
                break;
            case R.id.battery:
                pendingFragment = new BatteryFragment();
                break;
            case R.id.cleaner:
                pendingFragment = new CleanerFragment();
                break;
            case R.id.cpu_tuner:
                pendingFragment = new GovernorTunerFragment();
                break;
            case R.id.entropy:
                pendingFragment = new EntropyFragment();
                break;
            case R.id.faq:
                pendingFragment = new FaqFragment();
                break;
            case R.id.fstrim:
                pendingFragment = new FstrimFragment();
                break;
            case R.id.gpu_tuner:
                pendingFragment = new GpuTunerFragment();
                break;
            case R.id.io_tweaks:
                pendingFragment = new IoBlocksFragment();
                break;
            case R.id.lnet_optimizer:
                pendingFragment = new DisplayFragment();
                break;
            case R.id.log_view:
                pendingFragment = new LogViewFragment();
                break;
            case R.id.about:
                pendingFragment = new AboutFragment();
                break;
            case R.id.settings:
                pendingFragment = new SettingsFragment();
                break;
            case R.id.ram_manager:
                pendingFragment = new ForegroundAppsFragment();
                break;
            case R.id.bug_report:
                pendingFragment = new BugReportFragment();
                break;
            case R.id.profiles:
                pendingFragment = new ProfilesFragment();
                break;

            default:
                pendingFragment = new MainTweaksFragment();
                break;
        }

        drawerLayout.closeDrawer(Gravity.START);

        return true;
    }

    /**
     * Always replaces whatever is in fragment_container. Animations run only when the caller asks
     * for them and "show_animations" is on, which it is by default. Only the back-stack branch
     * tags a FaqFragment as "faq", so a FAQ screen added without the back stack is not found by
     * updateDrawerForFragment or onBackPressed.
     */
    @SuppressLint("CommitTransaction")
    public final void replaceFragment(Fragment fragment, boolean addToBackStack, boolean animations) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (addToBackStack) {

            // Animations
            if (animations && appPreferences.getBoolean("show_animations", true))
                fragmentTransaction.setCustomAnimations(
                        R.anim.enter_from_left,
                        R.anim.exit_to_right);

            fragmentTransaction.replace(R.id.fragment_container, fragment, fragment instanceof FaqFragment ? "faq" : null);

            // Add to back stack
            fragmentTransaction.addToBackStack(null);
            // commit() schedules the transaction instead of running it at once, so the new
            // fragment is not attached yet when this method returns.
            fragmentTransaction.commit();
        } else {

            // Animations
            if (animations && appPreferences.getBoolean("show_animations", true))
                fragmentTransaction.setCustomAnimations(
                        R.anim.enter_from_left,
                        R.anim.exit_to_right);

            fragmentTransaction.replace(R.id.fragment_container, fragment, null);
            fragmentTransaction.commit();
        }

        // pendingFragment is cleared after every call, whichever fragment was passed in.
        pendingFragment = null;
    }
}
