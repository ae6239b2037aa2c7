package app.ui.callbacks;

import android.view.View;

import com.ralrario.lspeedandroid.activities.NoRoot;

public class NoRootAdListener extends d.b.b.a.a.b {
    public final NoRoot root;

    public NoRootAdListener(NoRoot noRoot) {
        super();
        root = noRoot;
    }

    @Override
    public void a(int n) {
        root.bannerAd.setVisibility(View.GONE);
    }

    @Override
    public void a() {
        root.bannerAd.setVisibility(View.GONE);
    }

    /**
     * Only d() shows the banner; a(int), a() and c() all hide it.
     */
    @Override
    public void d() {
        root.bannerAd.setVisibility(View.VISIBLE);
    }

    @Override
    public void c() {
        root.bannerAd.setVisibility(View.GONE);
    }
}
