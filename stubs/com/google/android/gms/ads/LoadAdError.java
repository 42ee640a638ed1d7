// Stand-in for the Mobile Ads SDK LoadAdError (not served); the stand-in SDK never reports one.
package com.google.android.gms.ads;

/**
 * Has no code or message, unlike the SDK's error.
 */
public class LoadAdError {
}
