/*
 * Stores a list of strings as one joined string in the default shared preferences and splits it
 * back on load. Both directions use the same three-character separator.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public final class StringListPrefs {
    public final SharedPreferences prefs;

    public StringListPrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public final void saveStringList(String key, ArrayList<String> list) {
        // The list ["a", "b"] is stored as "a", the separator, then "b". An element that itself
        // contains the separator would load back as more than one element.
        String encoded = TextUtils.join("\u201a\u2017\u201a", list.toArray(new String[0]));
        prefs.edit().putString(key, encoded).apply();
    }

    /**
     * A missing key reads as "", which TextUtils.split turns into an empty array, so the method
     * returns an empty, modifiable list. A saved empty list, or a list holding one empty string,
     * loads back the same way.
     */
    public final ArrayList<String> loadStringList(String key) {
        String raw = prefs.getString(key, "");
        final String[] split = TextUtils.split(raw, "\u201a\u2017\u201a");
        return new ArrayList<>(Arrays.asList(split));
    }
}
