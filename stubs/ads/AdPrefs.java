// Stand-in for the app's ad layer (AdPrefs): the ad settings holder kept by App, no member used.
package ads;

import android.content.Context;

public class AdPrefs {

    public AdPrefs(Context context) {
    }
}
