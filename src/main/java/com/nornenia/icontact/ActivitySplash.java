package com.nornenia.icontact;

import android.annotation.SuppressLint;
import android.app.role.RoleManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telecom.TelecomManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import app.listeners.AssetCatalog;

import ads.AdManager;

import ads.AdNavigator;

import com.nornenia.icontact.adsworld.AppOpenManager;

import startup.AppInitializer;

import v4.PermissionState;

/**
 * Splash screen: picks theme colours, then after a fixed delay opens MainActivity or
 * Permission_Activity, depending only on PermissionState.areGranted.
 */
public class ActivitySplash extends base.ActivityCallback {

    public static final int DEFAULT_POSITION = 0;

    public ImageView imgSplash;
    public TextView txt;

    /**
     * Colours the bars and splash views for night or day mode; any failure is printed and leaves
     * the current colours.
     */
    @SuppressLint("ResourceAsColor")
    public final void setStatus() {
        try {
            if (AssetCatalog.isNightMode(this)) {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
                // 0 clears every system UI flag, so the status bar icons turn light on the dark
                // bar.
                getWindow().getDecorView().setSystemUiVisibility(0);
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_divider_dark));
                imgSplash.setBackgroundColor(Color.parseColor("#000000"));
                txt.setTextColor(getResources().getColor(R.color.colorNavi));
                return;
            }
            imgSplash.setBackgroundColor(Color.parseColor("#ffffff"));
            txt.setTextColor(getResources().getColor(R.color.colorNavi_dark));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorNavi));
            // -1 is the ARGB int 0xFFFFFFFF, an opaque white status bar.
            getWindow().setStatusBarColor(-1);
            // 8192 is View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which makes the icons dark so they
            // stay visible on the white bar.
            getWindow().getDecorView().setSystemUiVisibility(8192);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Must run before setContentView or the platform throws. 1 is Window.FEATURE_NO_TITLE.
            requestWindowFeature(1);
            // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, passed as both the value and the
            // mask.
            getWindow().setFlags(1024, 1024);
            setContentView(R.layout.activity_splash);
            this.imgSplash = (ImageView) findViewById(R.id.splash);
            this.txt = (TextView) findViewById(R.id.tv_title);


            try {
                AppInitializer.initialize(ActivitySplash.this);
                // Both ad references are cleared before navigation starts from this screen.
                AppOpenManager.appOpenAd = null;
                AdManager.firstInterstitial = null;
                // Handler() binds to the main looper because onCreate runs on the UI thread, so
                // the navigation below also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Context context = getApplicationContext();
                        boolean isDefaultDialer = false;
                        try {
                            // Builds under another package prefix are treated as the default
                            // dialer without asking the system.
                            if (context.getPackageName().startsWith("com.nornenia.icontact")) {
                                if (!context.getPackageName().startsWith("com.nornenia.icontact") || Build.VERSION.SDK_INT < 29) {
                                    TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                                    String defaultDialerPackage = telecomManager.getDefaultDialerPackage();
                                    if (defaultDialerPackage.equals(context.getPackageName())) {
                                        isDefaultDialer = true;
                                    }
                                } else {
                                    // API 29+ reports the dialer through the ROLE_DIALER role.
                                    // Older releases compare TelecomManager's default dialer
                                    // package with this package.
                                    RoleManager roleManager = (RoleManager) context.getSystemService(Context.ROLE_SERVICE);
                                    if (roleManager.isRoleAvailable(RoleManager.ROLE_DIALER) && roleManager.isRoleHeld(RoleManager.ROLE_DIALER)) {
                                        isDefaultDialer = true;
                                    }
                                }
                            } else {
                                isDefaultDialer = true;
                            }
                        } catch (Exception e) {
                            // the dialer state stays false when the check fails
                        }
                        Log.e("dfkjdfkjdf", "run: " + !isDefaultDialer);
                        // The same "StrClosed" state is set on both paths before leaving the
                        // splash.
                        if (PermissionState.areGranted(getApplicationContext())) {
                            AppOpenManager.adState = "StrClosed";
                            AdNavigator.navigate(ActivitySplash.this, MainActivity.class, MainActivity.class);
                            return;
                        }
                        AppOpenManager.adState = "StrClosed";
                        AdNavigator.navigate(ActivitySplash.this, Permission_Activity.class, Permission_Activity.class);
                    }
                }, 3000L);
                // Runs right away, while the delayed navigation is still pending.
                setStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
