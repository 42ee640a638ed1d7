// Stand-in for the Mobile Ads SDK FullScreenContentCallback (not served); never called.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's show and dismiss callbacks.
 */
public abstract class FullScreenContentCallback {
}
