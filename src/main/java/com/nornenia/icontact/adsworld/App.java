package com.nornenia.icontact.adsworld;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;
import android.util.Log;

import b3.n_2;

import b6.r2_2;
import b6.r_2;
import b6.s2_2;
import b6.t2_2;
import b6.u2_2;

import c7.dk;
import c7.g30;
import c7.n30;
import c7.pl_2;
import c7.xt;

import com.google.gson.Gson;

import java.util.Objects;

import common.Preferences;

import ads.AdPrefs;
import ads.ConfigResponseHandler;
import ads.ErrorListener;
import ads.ResponseSelectListener;

import codec.StringCodec;

import z5.b_2;

/**
 * The application publishes itself through instance and appContext so static code elsewhere can
 * reach a context.
 */
public class App extends Application {

    public static App instance;

    public AdPrefs adManager;
    public String credential = "USERNAME:PASSWORD";

    /**
     * Returns true only when an active network is both available and connected. Any exception is
     * logged and counted as offline.
     */
    public static boolean isNetworkAvailable(Context mContext) {

        try {
            ConnectivityManager connectivity = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
            return (activeNetwork != null && activeNetwork.isAvailable()
                    && activeNetwork.isConnected());
        } catch (Exception e) {
            Log.e("Connectivity Exception", e.getMessage());
        }
        return false;
    }

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must be set first, because the preferences setup below reads instance.
        instance = this;
        appContext = this;

        adManager = new AdPrefs(this);
        Preferences preferences = Preferences.getInstance();
        // The preferences file is opened once per process. After initialized is set, later checks
        // skip this step.
        if (!preferences.initialized) {
            preferences.editor = (preferences.sharedPreferences = instance.getSharedPreferences("perfutilkey", 0)).edit();
            new Gson();
            preferences.initialized = true;
        }

        // Mobile Ads SDK initialization
        b_2 initListener = new b_2() {
            @Override
            public void a(z5.a_2 status) {
            }
        };
        u2_2 settingManager = u2_2.b();
        boolean startInit = false;
        // Under the first lock, a call either joins a start already in progress, starts one if
        // none has run, or otherwise calls a() straight away.
        synchronized (settingManager.a) {
            if (settingManager.c) {
                settingManager.b.add(initListener);
            } else if (!settingManager.d) {
                settingManager.c = true;
                settingManager.b.add(initListener);
                startInit = true;
            } else {
                settingManager.a();
            }
        }
        // Only the call that set c runs the startup, and it does so outside the first lock.
        if (startInit) {
            synchronized (settingManager.e) {
                try {
                    settingManager.e(this);
                    settingManager.f.e3(new t2_2(settingManager));
                    settingManager.f.a3(new xt());
                    Objects.requireNonNull(settingManager.g);
                    Objects.requireNonNull(settingManager.g);
                } catch (RemoteException e) {
                    n30.h("MobileAdsSettingManager initialization failed", e);
                }
                dk.c(this);
                // Setup moves to an executor only when both flags are true. Otherwise it runs on
                // this thread.
                if ((Boolean) pl_2.a.f() && (Boolean) r_2.d.c.a(dk.F8)) {
                    n30.b("Initializing on bg thread");
                    g30.a.execute(new r2_2(settingManager, this, 0));
                } else if ((Boolean) pl_2.b.f() && (Boolean) r_2.d.c.a(dk.F8)) {
                    g30.b.execute(new s2_2(settingManager, this, 0));
                } else {
                    n30.b("Initializing on calling thread");
                    settingManager.d(this);
                }
            }
        }

        // Sends a request with the decoded string. Responses go to ConfigResponseHandler and
        // failures go to ErrorListener.
        n_2.a(this).a(new ResponseSelectListener(instance, 0, StringCodec.decode(
                "v6IhO763ZtXF5xnA/lWRgF+MDYPORvi3sTgKJmtoWqqev6RP1gbUlCdOSCOQk26HDimbqv/h2hMHyLw/JYR6Kx+1j1Bz/r83oxmPpUKAr1bGim7T4ZcEmemo4I9aRptzDI5vSlBn19I3mx3fTIYwwQ=="),null, new ConfigResponseHandler(instance,appContext),new ErrorListener(instance)));

    }

}
