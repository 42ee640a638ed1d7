package com.nornenia.icontact.adsworld;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.lifecycle.c_2;
import androidx.lifecycle.f_2;
import androidx.lifecycle.g_2;

import g1.d_2;

import ads.FullScreenCallback;

import u5.e_2;
import u5.j_2;

import w5.a_2;

/**
 * The constructor passes this object to g_2.v.s.a, and the lifecycle adapter then delivers onStart
 * to it.
 */
public class AppOpenManager implements d_2 {

    public static a_2 appOpenAd = null;
    public static boolean isShowingAd = false;
    public final App app;
    public static boolean loadFailed;

    public static String activityState = "StrClosed";

    public static a_2.a_3 loadCallback;

    public AppOpenManager(App app) {
        this.app = app;
        g_2.v.s.a(this);
    }


    public static void fetchAd(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("USER PREFS", Context.MODE_PRIVATE);
        sharedPreferences.edit();
        // Returns early if an ad is already held, there is no network, or the stored id is empty.
        // A missing key falls back to "ca", which is not empty, so loading goes ahead.
        if (isAdLoaded() || !App.isNetworkAvailable(activity) ||
                sharedPreferences.getString("admappid", "ca").isEmpty()) {
            return;
        }

        // Unlike in refreshAd, a failure here does not reset loadFailed first or clear appOpenAd.
        loadCallback = new a_2.a_3() {
            @Override
            public void i(a_2 ad) {
                Log.e("@@AppOpenManager", "Loaded");
                appOpenAd = ad;
            }

            @Override
            public void h(j_2 loadAdError) {
                Log.e("@@AppOpenManager", "Error: " + loadAdError.toString());
                loadFailed = true;
            }
        };


        String admappid = sharedPreferences.getString("admappid", "ca");
        e_2 request = new e_2(new e_2.a_2());
        a_2.b(activity, admappid, request, 1, loadCallback);
    }

    public final void refreshAd() {
        SharedPreferences sharedPreferences = app.getSharedPreferences("USER PREFS", Context.MODE_PRIVATE);
        sharedPreferences.edit();
        if (isAdLoaded() || !App.isNetworkAvailable(app) ||
                sharedPreferences.getString("admappid", "ca").isEmpty()) {
            return;
        }

        // Cleared before each new load so the flag describes only this attempt.
        loadFailed = false;

        Log.e("@@AppOpenManager2", " - " + sharedPreferences.getString("admappid", "ca"));
        loadCallback = new a_2.a_3() {
            @Override
            public void i(a_2 ad) {
                Log.e("@@AppOpenManager", "Loaded");
                appOpenAd = ad;
            }

            @Override
            public void h(j_2 loadAdError) {
                Log.e("@@AppOpenManager", "Error: " + loadAdError.toString());
                appOpenAd = null;
                loadFailed = true;
            }
        };

        String admappid = sharedPreferences.getString("admappid", "ca");
        e_2 request = new e_2(new e_2.a_2());
        a_2.b(app, admappid, request, 1, loadCallback);
    }

    @f_2(c_2.b_2.ON_START)
    public void onStart() {

        // The held ad is shown only while activityState equals StrClosed (ignoring case) and no ad
        // is showing. Otherwise a reload starts, and it returns early if an ad is already held.
        if (activityState.equalsIgnoreCase("StrClosed") && !isShowingAd && isAdLoaded()) {
            FullScreenCallback callback = new FullScreenCallback(this);
            appOpenAd.c(callback);
            Log.e("currentActivitytttt", "showAdIfAvailable: " + null);
            appOpenAd.d(null);
        } else {
            Log.e("@@SplashBeta", " - fetchAd going");
            refreshAd();
        }
    }


    /**
     * An ad counts as loaded whenever appOpenAd is non-null.
     */
    public static boolean isAdLoaded() {
        return appOpenAd != null;
    }

}
