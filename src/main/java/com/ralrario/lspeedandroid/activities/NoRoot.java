/*
 * Sets up a screen with a semi-transparent navigation bar, the saved locale and a banner ad. Back
 * exits only on a second press within 2 seconds, unless exitOnBack is set.
 */
package com.ralrario.lspeedandroid.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.ralrario.lspeedandroid.R;

import app.helper.DialogUtils;
import app.ui.callbacks.NoRootBannerListener;
import app.ui.callbacks.NoRootAdListener;

// If user's device isn't rooted
// Show this activity
public class NoRoot extends AppCompatActivity {

    public SharedPreferences appPreferences;
    public AdView bannerAd;
    /**
     * Set by the first back press and cleared 2000 ms later.
     */
    public boolean backPressedOnce;
    /**
     * When true, the next back press exits at once and resets the flag to false.
     */
    public boolean exitOnBack;

    @Override
    public void onBackPressed() {
        if (exitOnBack) {
            super.onBackPressed();
            exitOnBack = false;
        } else {
            // Example: presses at 0 s and 1 s exit. Presses at 0 s and 3 s show the toast twice.
            if (!backPressedOnce) {
                backPressedOnce = true;
                Toast.makeText(this, getString(R.string.double_back_pressed), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            } else
                super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appPreferences = getSharedPreferences("app_preferences", Context.MODE_PRIVATE);

        // setNavigationBarColor exists only from Lollipop, so older releases keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.semi_transparent));

        DialogUtils.applyLocale(this, appPreferences);

        setContentView(R.layout.activity_no_root);

        // MobileAds is initialised with a NoRootBannerListener before the banner's first request
        // is sent.
        MobileAds.initialize(this, new NoRootBannerListener(this));
        bannerAd = findViewById(R.id.banner_ad);
        bannerAd.loadAd(new AdRequest.Builder().build());
        bannerAd.setAdListener(new NoRootAdListener(this));

        DialogUtils.applyLocale(this, appPreferences);
    }

}
