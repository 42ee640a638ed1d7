// Stand-in for the Mobile Ads SDK AdSize, as app.ads.AdView uses it.
package adcore;

import android.content.Context;

public class AdSize {

    public int getWidth(Context context) {
        return 0;
    }

    public int getHeight(Context context) {
        return 0;
    }
}
