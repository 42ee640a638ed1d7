// Stand-in for the app's ad layer (AdNavigator): opens the screen with no interstitial before it
// and closes the screen it leaves.
package ads;

import android.app.Activity;
import android.content.Intent;

public class AdNavigator {

    public static void navigate(Activity from, Class<?> target, Class<?> afterAd) {
        from.startActivity(new Intent(from, target));
        from.finish();
    }
}
