// Stand-in for the Mobile Ads SDK MobileAds (not served): there is no SDK to start.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /**
     * The listener is never called, unlike in the SDK.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
