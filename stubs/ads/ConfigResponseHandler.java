// Stand-in for the app's ad layer (ConfigResponseHandler): takes the ad configuration and keeps
// none of it, since no ad is shown.
package ads;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;

import com.nornenia.icontact.adsworld.App;

import org.json.JSONObject;

public class ConfigResponseHandler implements Response.Listener<JSONObject> {

    public ConfigResponseHandler(App app, Context context) {
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.e("ConfigResponseHandler", "ad config ignored");
    }
}
