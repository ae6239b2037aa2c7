/*
 * Drawer listener that acts only when the drawer has closed, showing a fragment the activity
 * queued as pendingFragment. Slide, open and state changes are ignored.
 */
package app.ui.callbacks;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.ralrario.lspeedandroid.activities.MainActivity;

public class MainActivityDrawerListener implements DrawerLayout.DrawerListener {
    public final MainActivity activity;

    public MainActivityDrawerListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onDrawerSlide(View view, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View view) {
    }

    @Override
    public void onDrawerClosed(View view) {
        // Null means no fragment is waiting and closing does nothing; otherwise the swap runs only
        // after the drawer has finished closing.
        Fragment fragment = activity.pendingFragment;
        if (fragment != null) {
            activity.replaceFragment(fragment, false, true);
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
