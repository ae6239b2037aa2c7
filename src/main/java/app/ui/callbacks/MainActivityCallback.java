/*
 * Back-stack listener that calls the activity's updateDrawerForFragment after every fragment
 * back-stack change.
 */
package app.ui.callbacks;

import androidx.fragment.app.FragmentManager;

import com.ralrario.lspeedandroid.activities.MainActivity;

public class MainActivityCallback implements FragmentManager.OnBackStackChangedListener {
    public final MainActivity activity;

    public MainActivityCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onBackStackChanged() {
        activity.updateDrawerForFragment();
    }
}
