package app.ui.callbacks;

import com.ralrario.lspeedandroid.activities.NoRoot;

/**
 * Callback with no effect; the NoRoot argument is accepted but not stored.
 */
public class NoRootBannerListener implements d.b.b.a.a.q.c_2 {

    public NoRootBannerListener(NoRoot noRoot) {
    }

    @Override
    public void a(d.b.b.a.a.q.b status) {
    }
}
