// Stand-in for the app's ad layer (AdInterstitialListener): the load callback of the interstitial,
// never called since the stand-in SDK loads no ad.
package ads;

import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdInterstitialListener extends InterstitialAdLoadCallback {
}
