// Stand-in for the app's ad start-up on the splash: asks for the app-open ad, which the stand-in
// SDK never loads.
package startup;

import android.app.Activity;

import com.nornenia.icontact.adsworld.AppOpenManager;

public class AppInitializer {

    public static void initialize(Activity activity) {
        AppOpenManager.fetchAd(activity);
    }
}
