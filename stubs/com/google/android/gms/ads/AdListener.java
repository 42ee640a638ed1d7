// Stand-in for the Mobile Ads SDK AdListener (not served), a type app.ads.AdView names.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's load, open and close callbacks.
 */
public abstract class AdListener {
}
