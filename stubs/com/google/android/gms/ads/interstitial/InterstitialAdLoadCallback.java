// Stand-in for the Mobile Ads SDK InterstitialAdLoadCallback (not served); never called.
package com.google.android.gms.ads.interstitial;

/**
 * Lacks the SDK's onAdLoaded and onAdFailedToLoad.
 */
public abstract class InterstitialAdLoadCallback {
}
