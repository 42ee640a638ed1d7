// Stand-in for the app's ad layer (AdManager): no ad is loaded or shown, ad slots are hidden and
// showDialogAd runs its callback at once.
package ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdManager {

    public static InterstitialAd firstInterstitial;
    public static InterstitialAd interstitialAd;
    // 1 opens MainActivity on its settings page.
    public static int startPage;
    public static int adMode;

    public interface AdCloseCallback {
        void onAdClosed();
    }

    public static void loadSecondNative(Context context) {
    }

    public static void displayNativeAd(Context context, TemplateView template, RelativeLayout adLayout, ImageView banner, FrameLayout customFrame) {
        hide(template, adLayout, banner, customFrame);
    }

    public static void displayNativeAdSimple(Context context, TemplateView template) {
        hide(template);
    }

    // No ad is shown, so what waits for its close runs now.
    public static void showDialogAd(Activity activity, AdCloseCallback callback) {
        callback.onAdClosed();
    }

    static void hide(View... slots) {
        for (View slot : slots) {
            if (slot != null) {
                slot.setVisibility(View.GONE);
            }
        }
    }
}
