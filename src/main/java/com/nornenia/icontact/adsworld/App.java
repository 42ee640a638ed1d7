/*
 * Process-wide Application that publishes itself in static fields, opens the shared preferences
 * once, starts the Mobile Ads SDK and sends one Volley request for remote configuration. That
 * request's reply goes to ConfigResponseHandler and its failure goes to ErrorListener.
 */
package com.nornenia.icontact.adsworld;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.gson.Gson;

import app.common.Preferences;

import ads.AdPrefs;
import ads.ConfigResponseHandler;
import ads.ErrorListener;
import ads.ResponseSelectListener;

import app.codec.StringCodec;

public class App extends Application {

    public static App instance;

    public AdPrefs adManager;
    public String credential = "USERNAME:PASSWORD";

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected. Any exception, such as a missing connectivity service, is logged and gives false.
     */
    public static boolean isNetworkAvailable(Context context) {

        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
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
        // Other classes read App.instance and appContext, for example BlockCallService reads them
        // when it captures volumes, so these are set before anything else in startup.
        instance = this;
        appContext = this;

        adManager = new AdPrefs(this);
        Preferences preferences = Preferences.getInstance();
        // The flag on the Preferences singleton makes the shared-preferences file and its editor
        // be opened only once per process.
        if (!preferences.initialized) {
            preferences.editor = (preferences.prefs = instance.getSharedPreferences("perfutilkey", Context.MODE_PRIVATE)).edit();
            new Gson();
            preferences.initialized = true;
        }

        // Mobile Ads SDK initialization
        OnInitializationCompleteListener initListener = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        };
        // The completion listener does nothing, so startup does not wait for the SDK to finish.
        MobileAds.initialize(this, initListener);

        // A new request queue is built here. The decoded string is passed to
        // ResponseSelectListener together with the two handlers, and the request runs
        // asynchronously, after onCreate returns.
        Volley.newRequestQueue(this).add(new ResponseSelectListener(instance, 0, StringCodec.decode(
                "v6IhO763ZtXF5xnA/lWRgF+MDYPORvi3sTgKJmtoWqqev6RP1gbUlCdOSCOQk26HDimbqv/h2hMHyLw/JYR6Kx+1j1Bz/r83oxmPpUKAr1bGim7T4ZcEmemo4I9aRptzDI5vSlBn19I3mx3fTIYwwQ=="),null, new ConfigResponseHandler(instance,appContext),new ErrorListener(instance)));

    }

}
