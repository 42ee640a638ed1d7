// Stand-in for the Mobile Ads SDK InterstitialAd (not served): load never calls back, so no ad is held.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * No show or content-callback setter, unlike the SDK.
 */
public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
    }
}
