/*
 * Each construction reassigns the shared static preferences handle to the private contact_prefs
 * file; before any instance exists, preferences is null.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the preferences file where the keypad caches its contacts as JSON ("all_contact").
 * preferences is static, so it stays usable once any instance has been made.
 */
public class ContactPrefs {
    public static SharedPreferences preferences;

    public ContactPrefs(Context context) {
        preferences = context.getSharedPreferences("contact_prefs", Context.MODE_PRIVATE);
    }
}
