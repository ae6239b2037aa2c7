/*
 * Drives the cleaner screen. It inflates the layout, looks up its buttons and output views, hides
 * the clean buttons and both outputs, and attaches to each button a listener that starts the
 * cleaner service or shows help. While the screen is resumed a broadcast receiver is registered,
 * and every broadcast it receives goes to updateUi, which shows, hides or fills views from the
 * intent's extras. Pausing the screen stops the service and unregisters the receiver.
 */
package app.ui.tweaks;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.ralrario.lspeedandroid.R;
import com.ralrario.lspeedandroid.services.CleanerService;

import app.core.SystemTweaker;

public class CleanerFragment extends Fragment {
    /**
     * Built in onViewCreated and used by onPause to stop the service; it names only the service
     * class and carries no action extra.
     */
    public Intent cleanerServiceIntent;
    public CoordinatorLayout coordinatorLayout;
    public AppCompatImageButton refreshAppCacheButton, cleanAppCacheButton, appCacheExplanationButton,
            refreshJunkFilesButton, cleanJunkFilesButton, junkFilesExplanationButton;
    public TextView appCacheOutput, junkFilesOutput;
    public MaterialButton cacheCleanerButton, dalvikCacheCleanerButton;
    /**
     * Shared with the click listeners, which ask it whether the cleaner service is already running
     * before starting it.
     */
    public SystemTweaker serviceHelper = new SystemTweaker();
    public ProgressDialog progressDialog;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup the Action Bar
        getActivity().setTitle(R.string.cleaner);
        // Marks the fragment as taking part in the activity's options menu.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_cleaner, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop service
        getActivity().stopService(cleanerServiceIntent);

        // Unregistering broadcast receiver
        getActivity().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering broadcast receiver
        getActivity().registerReceiver(updateReceiver, new IntentFilter("com.ralrario.lspeedandroid.services.CleanerService.displayProgress"));
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Initializing service intent
        cleanerServiceIntent = new Intent(getActivity(), CleanerService.class);
        
        // Views are looked up on the activity rather than on the fragment's view, so these ids
        // must already be in the activity's hierarchy when this runs.
        coordinatorLayout = getActivity().findViewById(R.id.activity_main_coordinator_layout);
        
        appCacheOutput = getActivity().findViewById(R.id.app_cache_output);
        // The outputs and clean buttons start hidden, and broadcasts later reveal them through
        // updateUi.
        appCacheOutput.setVisibility(View.GONE);
        
        junkFilesOutput = getActivity().findViewById(R.id.junk_files_output);
        junkFilesOutput.setVisibility(View.GONE);
        
        cleanAppCacheButton = getActivity().findViewById(R.id.clean_app_cache);
        cleanAppCacheButton.setVisibility(View.GONE);
        
        refreshAppCacheButton = getActivity().findViewById(R.id.refresh_app_cache);
        cleanJunkFilesButton = getActivity().findViewById(R.id.clean_junk_files);
        cleanJunkFilesButton.setVisibility(View.GONE);
        
        refreshJunkFilesButton = getActivity().findViewById(R.id.refresh_junk_files);
        cacheCleanerButton = getActivity().findViewById(R.id.cache_cleaner);
        dalvikCacheCleanerButton = getActivity().findViewById(R.id.dalvik_cache_cleaner);
        appCacheExplanationButton = getActivity().findViewById(R.id.clean_app_cache_explanation);
        junkFilesExplanationButton = getActivity().findViewById(R.id.clean_junk_files_explanation);
        
        // Each listener receives this fragment so that, on click, it can use serviceHelper and the
        // activity.
        refreshAppCacheButton.setOnClickListener(new RefreshAppCacheClickListener(this));
        cleanAppCacheButton.setOnClickListener(new CleanAppCacheClickListener(this));
        refreshJunkFilesButton.setOnClickListener(new RefreshJunkFilesClickListener(this));
        cleanJunkFilesButton.setOnClickListener(new CleanJunkFilesListener(this));
        cacheCleanerButton.setOnClickListener(new ClearCachePartitionListener(this));
        dalvikCacheCleanerButton.setOnClickListener(new ClearDalvikCacheListener(this));
        appCacheExplanationButton.setOnClickListener(new AppCacheCleanerHelpListener(this));
        junkFilesExplanationButton.setOnClickListener(new JunkCleanerHelpListener(this));
    }
    
    /**
     * Created once with the fragment, so the same instance is registered in onResume and
     * unregistered in onPause.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUi(intent);
        }
    };
    
    /**
     * Each visibility extra follows one rule: -1 when absent means leave the view unchanged, 0
     * means hide it (GONE), and any other value means show it. For example, an intent with
     * refresh_app_cache=0 and app_cache_cleaner=1 hides the refresh button, shows the clean button
     * and leaves every other view as it was.
     */
    public final void updateUi(Intent intent) {
        int refreshAppCacheStatus = intent.getIntExtra("refresh_app_cache", -1);
        int cleanAppCacheStatus = intent.getIntExtra("app_cache_cleaner", -1);
        int appCacheOutputVisibility = intent.getIntExtra("app_cache_text_view", -1);
        String appCacheOutputValue = intent.getStringExtra("app_cache_output");
        
        int refreshJunkFilesStatus = intent.getIntExtra("refresh_junk_files", -1);
        int cleanJunkFilesStatus = intent.getIntExtra("junk_files_cleaner", -1);
        int junkFilesOutputVisibility = intent.getIntExtra("junk_files_text_view", -1);
        String junkFilesOutputValue = intent.getStringExtra("junk_files_output");
    
        Log.d("Update UI", "Update UI");
        
        if (refreshAppCacheStatus != -1) {
            // Show or hide refresh app cache button
            refreshAppCacheButton.setVisibility(refreshAppCacheStatus == 0 ? View.GONE : View.VISIBLE);
        }
        
        if (cleanAppCacheStatus != -1) {
            cleanAppCacheButton.setVisibility(cleanAppCacheStatus == 0 ? View.GONE : View.VISIBLE);
        }
        
        if (appCacheOutputVisibility != -1) {
            // Show or hide app cache output text view
            appCacheOutput.setVisibility(appCacheOutputVisibility == 0 ? View.GONE : View.VISIBLE);
        }
        
        // Tested with hasExtra rather than for null, so an extra that is present but null still
        // replaces the text.
        if (intent.hasExtra("app_cache_output")) {
            appCacheOutput.setText(appCacheOutputValue);
        }
        
        if (refreshJunkFilesStatus != -1) {
            // Show or hide refresh junk files button
            refreshJunkFilesButton.setVisibility(refreshJunkFilesStatus == 0 ? View.GONE : View.VISIBLE);
        }
        
        if (cleanJunkFilesStatus != -1) {
            cleanJunkFilesButton.setVisibility(cleanJunkFilesStatus == 0 ? View.GONE : View.VISIBLE);
        }
        
        if (junkFilesOutputVisibility != -1) {
            // Show or hide junk files output text view
            junkFilesOutput.setVisibility(junkFilesOutputVisibility == 0 ? View.GONE : View.VISIBLE);
        }
        
        if (intent.hasExtra("junk_files_output")) {
            junkFilesOutput.setText(junkFilesOutputValue);
        }
    }
}
