// Stand-in for the app's ad layer (FullScreenCallback): the app-open ad's full-screen callback,
// never called since no ad is shown.
package ads;

import com.google.android.gms.ads.FullScreenContentCallback;

import com.nornenia.icontact.adsworld.AppOpenManager;

public class FullScreenCallback extends FullScreenContentCallback {

    public FullScreenCallback(AppOpenManager manager) {
    }
}
