package app.ui.callbacks;

import com.ralrario.lspeedandroid.activities.MainActivity;

public class MainActivityCallback implements c.l.a.i.c_2 {
    public final MainActivity activity;

    public MainActivityCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    /**
     * Delegates to the activity so the drawer reflects the current fragment.
     */
    @Override
    public void a() {
        activity.updateDrawerForFragment();
    }
}
