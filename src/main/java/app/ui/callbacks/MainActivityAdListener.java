package app.ui.callbacks;

import android.view.View;

import com.ralrario.lspeedandroid.activities.MainActivity;

public class MainActivityAdListener extends d.b.b.a.a.b {
    public final MainActivity activity;

    public MainActivityAdListener(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    /**
     * Hides the banner on any call to a(int), whatever the code; d() shows it again.
     */
    @Override
    public void a(int n) {
        activity.bannerAd.setVisibility(View.GONE);
    }

    @Override
    public void d() {
        activity.bannerAd.setVisibility(View.VISIBLE);
    }
}
