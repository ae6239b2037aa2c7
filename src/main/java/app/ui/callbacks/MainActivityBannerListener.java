package app.ui.callbacks;

import com.ralrario.lspeedandroid.activities.MainActivity;

/**
 * Callback with no effect; the activity argument is accepted but not stored.
 */
public class MainActivityBannerListener implements d.b.b.a.a.q.c_2 {

    public MainActivityBannerListener(MainActivity mainActivity) {
    }

    @Override
    public void a(d.b.b.a.a.q.b status) {
    }
}
