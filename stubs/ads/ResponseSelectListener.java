// Stand-in for the app's ad layer (ResponseSelectListener): the Volley request for the ad
// configuration, a plain JSON object request.
package ads;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import com.nornenia.icontact.adsworld.App;

import org.json.JSONObject;

public class ResponseSelectListener extends JsonObjectRequest {

    public ResponseSelectListener(App app, int method, String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }
}
