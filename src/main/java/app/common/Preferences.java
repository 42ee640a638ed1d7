/*
 * A lazily created singleton: getInstance builds the object on first use, under a lock, and
 * returns the same one afterwards. prefs and editor are public and start null, so getBoolean works
 * only once prefs has been assigned.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.nornenia.icontact.R;

import java.util.ArrayList;

import app.listeners.StringListPrefs;

/**
 * Process-wide holder of the "perfutilkey" preferences, which App.onCreate opens once.
 */
public class Preferences {

    public static Preferences instance;

    public boolean initialized;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public static synchronized Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    /**
     * Gives false until the key has been stored.
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * The first quick response under "responseKey", or the first built-in one while none is stored.
     */
    public static String getDefaultResponse(Context context) {
        ArrayList<String> responses = new StringListPrefs(context).loadStringList("responseKey");
        // A stored list of "On my way" then "Call later" gives "On my way"; an empty list gives
        // the response1 string.
        return responses.isEmpty() ? context.getString(R.string.response1) : responses.get(0);
    }
}
