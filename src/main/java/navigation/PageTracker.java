/*
 * Writes the given page number under key currentPage in the private USER PREFS file; apply() saves
 * it asynchronously.
 */
package navigation;

import android.content.Context;

/**
 * Remembers the main-screen page last moved to, in the "USER PREFS" file.
 */
public class PageTracker {

    public static void setPage(Context context, int page) {
        context.getSharedPreferences("USER PREFS", Context.MODE_PRIVATE).edit().putInt("currentPage", page).apply();
    }
}
