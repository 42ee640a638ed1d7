// Stand-in for the Mobile Ads SDK's internal log helper, as app.ads.AdView uses it.
package common;

import android.util.Log;

public class AdLog {

    public static void error(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
