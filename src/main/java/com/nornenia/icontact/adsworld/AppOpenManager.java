/*
 * Keeps one app-open ad in a static field, loads it when none is held, and shows it when the
 * process comes to the foreground. The lifecycle adapter delivers onStart here. onStart shows the
 * held ad only when the activity state is "StrClosed" and no ad is showing; otherwise it calls
 * refreshAd to load one. Both loaders take the ad unit id from the "admappid" key in "USER PREFS",
 * and a missing key gives "ca". They skip loading while an ad is held, while offline, or when the
 * stored id is empty.
 */
package com.nornenia.icontact.adsworld;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import ads.FullScreenCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * The constructor registers this object on the process lifecycle, and the lifecycle adapter then delivers onStart
 * to it.
 */
public class AppOpenManager implements LifecycleObserver {

    /**
     * Shared by every caller. A non-null value is what isAdLoaded treats as "ready", and only
     * refreshAd's failure path sets it back to null.
     */
    public static AppOpenAd appOpenAd = null;
    public static boolean isShowingAd = false;
    public final App app;
    /**
     * Set true by either loader on failure. Only refreshAd clears it before a new attempt.
     */
    public static boolean loadFailed;

    /**
     * Compared case-insensitively with "StrClosed" in onStart; any other value blocks showing.
     */
    public static String activityState = "StrClosed";

    public static AppOpenAd.AppOpenAdLoadCallback loadCallback;

    public AppOpenManager(App app) {
        this.app = app;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }


    /**
     * Unlike refreshAd, this loader neither resets loadFailed nor clears appOpenAd when loading
     * fails.
     */
    public static void fetchAd(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("USER PREFS", Context.MODE_PRIVATE);
        sharedPreferences.edit();
        if (isAdLoaded() || !App.isNetworkAvailable(activity) ||
                sharedPreferences.getString("admappid", "ca").isEmpty()) {
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                Log.e("@@AppOpenManager", "Loaded");
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e("@@AppOpenManager", "Error: " + loadAdError.toString());
                loadFailed = true;
            }
        };


        String admappid = sharedPreferences.getString("admappid", "ca");
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(activity, admappid, request, 1, loadCallback);
    }

    public final void refreshAd() {
        SharedPreferences sharedPreferences = app.getSharedPreferences("USER PREFS", Context.MODE_PRIVATE);
        sharedPreferences.edit();
        if (isAdLoaded() || !App.isNetworkAvailable(app) ||
                sharedPreferences.getString("admappid", "ca").isEmpty()) {
            return;
        }

        loadFailed = false;

        Log.e("@@AppOpenManager2", " - " + sharedPreferences.getString("admappid", "ca"));
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                Log.e("@@AppOpenManager", "Loaded");
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e("@@AppOpenManager", "Error: " + loadAdError.toString());
                appOpenAd = null;
                loadFailed = true;
            }
        };

        String admappid = sharedPreferences.getString("admappid", "ca");
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(app, admappid, request, 1, loadCallback);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

        // All three conditions must hold to show. Otherwise a load is attempted, and it returns at
        // once if an ad is already held.
        if (activityState.equalsIgnoreCase("StrClosed") && !isShowingAd && isAdLoaded()) {
            FullScreenCallback callback = new FullScreenCallback(this);
            appOpenAd.setFullScreenContentCallback(callback);
            Log.e("currentActivitytttt", "showAdIfAvailable: " + null);
            appOpenAd.show(null);
        } else {
            Log.e("@@SplashBeta", " - fetchAd going");
            refreshAd();
        }
    }


    /**
     * Only checks for null, so an ad counts as loaded from onAdLoaded until something sets the
     * field back to null.
     */
    public static boolean isAdLoaded() {
        return appOpenAd != null;
    }

}
