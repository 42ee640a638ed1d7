// Stand-in for the Mobile Ads SDK AdSize (not served), as app.ads.AdView uses it.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Both sizes are always 0 here; the SDK converts the ad size to device pixels.
 */
public class AdSize {

    public int getWidthInPixels(Context context) {
        return 0;
    }

    public int getHeightInPixels(Context context) {
        return 0;
    }
}
