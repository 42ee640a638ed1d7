/*
 * Full-screen launch screen: it starts app setup, clears two static ad fields and schedules one
 * handoff three seconds later on a Handler. onCreate must look up imgSplash and titleText before
 * setStatus runs, because setStatus writes to both views. Any failure there is caught and printed,
 * which leaves the layout's default colours. The delayed runnable reads the permission state and
 * the "USER PREFS" file only when it fires, so changes made during those three seconds are seen.
 */
package com.nornenia.icontact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.AssetCatalog;

import ads.AdManager;

import ads.AdNavigator;

import com.nornenia.icontact.adsworld.AppOpenManager;

import startup.AppInitializer;

import permission.PermissionState;

/**
 * Splash screen: picks theme colours, then after a fixed delay opens MainActivity when
 * PermissionState.areGranted, else StartUpActivity on the first start and Permission_Activity later.
 */
public class ActivitySplash extends AppCompatActivity {

    public static final int DEFAULT_POSITION = 0;

    public ImageView imgSplash;
    public TextView titleText;

    /**
     * Night mode gets a black navigation bar and splash background, colorNavi title text and flags
     * cleared to 0, so the status bar icons stay light on the dark bar. Day mode gets the opposite
     * set. The early return keeps the two sets from mixing.
     */
    @SuppressLint("ResourceAsColor")
    public final void setStatus() {
        try {
            if (AssetCatalog.isNightMode(this)) {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
                getWindow().getDecorView().setSystemUiVisibility(0);
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_divider_dark));
                imgSplash.setBackgroundColor(Color.parseColor("#000000"));
                titleText.setTextColor(getResources().getColor(R.color.colorNavi));
                return;
            }
            imgSplash.setBackgroundColor(Color.parseColor("#ffffff"));
            titleText.setTextColor(getResources().getColor(R.color.colorNavi_dark));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorNavi));
            getWindow().setStatusBarColor(Color.WHITE);
            // The light status bar flag makes the icons dark so they stay visible on the white bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Must run before setContentView or the platform throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_splash);
            this.imgSplash = (ImageView) findViewById(R.id.splash);
            this.titleText = (TextView) findViewById(R.id.tv_title);


            try {
                AppInitializer.initialize(ActivitySplash.this);
                AppOpenManager.appOpenAd = null;
                AdManager.firstInterstitial = null;
                // new Handler() binds to the looper of the calling thread, here the main thread,
                // so run executes on the UI thread 3000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Context context = getApplicationContext();
                        // isDefaultDialer is only logged; the route depends on areGranted and the
                        // first-time flag alone.
                        boolean isDefaultDialer = PermissionState.isDefaultDialer(context);
                        Log.e("dfkjdfkjdf", "run: " + !isDefaultDialer);
                        // activityState is set to "StrClosed" on every route before navigating.
                        if (PermissionState.areGranted(getApplicationContext())) {
                            AppOpenManager.activityState = "StrClosed";
                            AdNavigator.navigate(ActivitySplash.this, MainActivity.class, MainActivity.class);
                            return;
                        }
                        AppOpenManager.activityState = "StrClosed";
                        // The start-up screen comes first until it has been shown once.
                        if (getSharedPreferences("USER PREFS", MODE_PRIVATE).getBoolean("isFirstTime", true)) {
                            AdNavigator.navigate(ActivitySplash.this, StartUpActivity.class, StartUpActivity.class);
                            return;
                        }
                        AdNavigator.navigate(ActivitySplash.this, Permission_Activity.class, Permission_Activity.class);
                    }
                }, 3000L);
                // Colours are applied at once, long before the delayed runnable fires.
                setStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
