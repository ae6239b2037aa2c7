/*
 * Runs a one-pass battery optimization with a progress display: onViewCreated hides every
 * suggestion row and the done button, then starts OptimizeBatteryTask. The task works through
 * fixed steps on a background thread, dropping RAM caches as root, turning off auto-rotate when
 * settings may be written, then checking screen timeout, mobile data, Wi-Fi scanning, location,
 * auto sync and haptic feedback. Each check that finds its setting on posts a runnable to the UI
 * thread, and status strings flow through publishProgress to progressText. When the task ends, the
 * summary layout and done button appear.
 */
package app.ui.tweaks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.button.MaterialButton;
import com.ralrario.lspeedandroid.R;

import java.util.concurrent.TimeUnit;

import app.core.PathConstants;
import app.core.PermissionHelper;
import app.core.ScriptFragment;
import app.core.SystemTweaker;

/**
 * Fragment for optimizing battery
 */
public class OptimizeBatteryFragment extends ScriptFragment {
    /**
     * Root shell and settings helper that the task calls from its background thread.
     */
    public SystemTweaker systemUtils = new SystemTweaker();
    /**
     * Permission checks that gate the auto-rotate change and the mobile data check.
     */
    public PermissionHelper permissionHelper = new PermissionHelper();
    public TextView progressText;
    public TextView screenBrightnessText;
    public AppCompatImageView progressIcon;
    public MaterialButton screenTimeoutButton;
    public MaterialButton mobileDataButton;
    public MaterialButton wifiScanningButton;
    public MaterialButton gpsButton;
    public MaterialButton autoSyncButton;
    public MaterialButton vibrationButton;
    public MaterialButton doneButton;
    public LinearLayout screenTimeoutLayout;
    public LinearLayout mobileDataLayout;
    public LinearLayout wifiScanningLayout;
    public LinearLayout gpsLayout;
    public LinearLayout autoSyncLayout;
    public LinearLayout vibrationLayout;
    public LinearLayout optimalPowerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.optimize_battery));
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_optimize_battery, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Same two items as on the about screen are hidden; the chained calls assume both ids are
        // present in the host menu.
        menu.findItem(R.id.reboot_menu).setVisible(false);
        menu.findItem(R.id.action_reset_default).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        screenTimeoutButton = getActivity().findViewById(R.id.optimize_screen_timeout);
        mobileDataButton = getActivity().findViewById(R.id.optimize_mobile_data);
        wifiScanningButton = getActivity().findViewById(R.id.optimize_wifi_scanning);
        gpsButton = getActivity().findViewById(R.id.optimize_gps);
        autoSyncButton = getActivity().findViewById(R.id.optimize_auto_sync);
        vibrationButton = getActivity().findViewById(R.id.optimize_vibration);
        doneButton = getActivity().findViewById(R.id.done);
        progressIcon = getActivity().findViewById(R.id.progress_icon);
        screenTimeoutLayout = getActivity().findViewById(R.id.screen_timeout_layout);
        mobileDataLayout = getActivity().findViewById(R.id.mobile_data_layout);
        wifiScanningLayout = getActivity().findViewById(R.id.wifi_scanning_layout);
        gpsLayout = getActivity().findViewById(R.id.gps_layout);
        autoSyncLayout = getActivity().findViewById(R.id.auto_sync_layout);
        vibrationLayout = getActivity().findViewById(R.id.vibration_layout);
        optimalPowerLayout = getActivity().findViewById(R.id.optimal_power_settings_layout);
        progressText = getActivity().findViewById(R.id.progress_text);
        screenBrightnessText = getActivity().findViewById(R.id.screen_brightness_auto);

        screenTimeoutButton.setOnClickListener(new BannerDismissListener(this));
        mobileDataButton.setOnClickListener(new ServiceDataDisableListener(this));
        // Below API 17 the Wi-Fi scanning button gets no listener, matching the task, which checks
        // scan-always only on API 17 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            wifiScanningButton.setOnClickListener(new RootAccessDismissListener(this));
        gpsButton.setOnClickListener(new LocationSettingsListener(this));
        autoSyncButton.setOnClickListener(new DismissSecureSettingsCardListener(this));
        vibrationButton.setOnClickListener(new ResetSettingListener(this));
        doneButton.setOnClickListener(new BackStackClickListener(this));

        // Every row starts hidden each time the view is created, so only what the task reveals
        // ends up visible.
        screenTimeoutLayout.setVisibility(View.GONE);
        mobileDataLayout.setVisibility(View.GONE);
        wifiScanningLayout.setVisibility(View.GONE);
        gpsLayout.setVisibility(View.GONE);
        autoSyncLayout.setVisibility(View.GONE);
        vibrationLayout.setVisibility(View.GONE);
        optimalPowerLayout.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);

        // A new task starts each time the view is created; on current platforms execute queues
        // AsyncTasks on a single serial background thread.
        new OptimizeBatteryTask().execute();
    }

    public class OptimizeBatteryTask extends AsyncTask<Void, String, Void> {
        /**
         * Outer fragment, reachable by anything that holds this task.
         */
        public final OptimizeBatteryFragment fragment = OptimizeBatteryFragment.this;
        // Taken when the task is made, so the steps still run after the user leaves the screen.
        public final Activity activity = getActivity();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, so the icon is spinning before the
            // first status text arrives.
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
            progressIcon.startAnimation(anim);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Strings come from the captured activity, since the fragment's getActivity can return
            // null once it is detached.
            publishProgress(activity.getString(R.string.optimizing_battery));
            try {
                TimeUnit.MILLISECONDS.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupted pause is only logged and the steps carry on in order. The pauses
                // add up to 3.7 seconds, 1000 + 3×500 + 6×200 ms, plus the time the shell and
                // settings calls take.
                e.printStackTrace();
            }

            //  Clean up old RAM caches
            publishProgress(activity.getString(R.string.cleaning_up_old_ram_caches));
            // sync flushes dirty pages first so that drop_caches=3 can free the page cache along
            // with dentries and inodes; the sysctl commands go through the busybox binary at its
            // configured path.
            systemUtils.runShellCommands(new String[]{"sync", PathConstants.busyboxPath + " sysctl -w vm.drop_caches=3", PathConstants.busyboxPath + " sysctl -w vm.shrink_memory=1"}, true);
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // View changes from this thread are posted with runOnUiThread because Android views
            // may only be touched on the main thread.
            activity.runOnUiThread(new HideAppCacheRunnable(this));

            // Disabling auto rotation
            publishProgress(activity.getString(R.string.disabling_auto_rotate));
            // Without write-settings permission the rotation change is skipped without notice,
            // though its status text is still shown.
            if (permissionHelper.canWriteSettings(activity))
                systemUtils.setAutoRotate(activity, false);
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            publishProgress(activity.getString(R.string.disabling_vibrate_on_touch));
            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            publishProgress(activity.getString(R.string.finishing_touches));
            try {
                TimeUnit.MILLISECONDS.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The timeout is in milliseconds: 30000 passes the 15000 limit and posts the runnable,
            // while exactly 15000 does not.
            if (systemUtils.getScreenOffTimeout(activity) > 15 * 1000)
                activity.runOnUiThread(new ShowCleanButtonRunnable(this));

            try {
                TimeUnit.MILLISECONDS.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // && short-circuits, so mobile data state is read only after READ_PHONE_STATE is
            // confirmed granted.
            if (permissionHelper.hasPermissions(activity, new String[]{"android.permission.READ_PHONE_STATE"}) &&
                    systemUtils.isMobileDataConnected(activity))
                activity.runOnUiThread(new ShowJunkFilesButtonRunnable(this));

            try {
                TimeUnit.MILLISECONDS.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 1 means scan-always is on; any other returned value skips the runnable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (systemUtils.getWifiScanAlwaysEnabled(activity) == 1)
                    activity.runOnUiThread(new RevealShowAnimationsRunnable(this));
            }

            try {
                TimeUnit.MILLISECONDS.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (systemUtils.isLocationEnabled(activity))
                activity.runOnUiThread(new RevealForceEnglishRunnable(this));

            try {
                TimeUnit.MILLISECONDS.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (systemUtils.isAutoSyncEnabled())
                activity.runOnUiThread(new RevealShowToastRunnable(this));

            try {
                TimeUnit.MILLISECONDS.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Compared as a string, so only exactly "1" posts the runnable.
            if (systemUtils.getHapticFeedback(activity).equals("1"))
                activity.runOnUiThread(new RevealFahrenheitRunnable(this));

            // Last status text; onPostExecute then swaps the icon.
            publishProgress(activity.getString(R.string.optimization_done));
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Every publishProgress call here passes a single string, so values[0] holds the whole
            // message.
            progressText.setText(values[0]);

        }

        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            // Once all steps finish, the done icon replaces the spinning one on the UI thread, and
            // only now does the done button become visible.
            progressIcon.setImageResource(R.drawable.ic_done_wizard);
            optimalPowerLayout.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.VISIBLE);
            progressIcon.clearAnimation();
        }
    }
}
