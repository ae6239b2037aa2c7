package app.ui.callbacks;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.ralrario.lspeedandroid.activities.MainActivity;

public class MainActivityDrawerListener implements DrawerLayout.d_2 {
    public final MainActivity activity;

    public MainActivityDrawerListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void a(View view, float slideOffset) {
    }

    @Override
    public void a(View view) {
    }

    /**
     * Only this override acts: it swaps in the activity's pending fragment. It does nothing when
     * none is pending; the other overrides ignore their arguments.
     */
    @Override
    public void b(View view) {
        MainActivity mainActivity = activity;
        Fragment fragment = mainActivity.pendingFragment;
        if (fragment != null) {
            mainActivity.replaceFragment(fragment, false, true);
        }
    }

    @Override
    public void a(int n) {
    }
}
