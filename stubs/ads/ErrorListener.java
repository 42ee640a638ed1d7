// Stand-in for the app's ad layer (ErrorListener): logs a failed ad-configuration request.
package ads;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.nornenia.icontact.adsworld.App;

public class ErrorListener implements Response.ErrorListener {

    public ErrorListener(App app) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("ErrorListener", "ad config request failed: " + error);
    }
}
