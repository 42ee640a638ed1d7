/*
 * Stores and reads one string under "CallerImagePath". applyWallpaper uses commit, so the path is
 * on disk before it returns, and ActivityFakeCall reads it back through getCallerImagePath.
 */
package app.media;

import android.content.Context;

/**
 * Keeps the path of the user's call-screen media, a .jpg/.png image or a video, in the
 * "USER PREFS" file.
 */
public final class ImageHelper {

    public static void applyWallpaper(Context context, String path) {
        context.getSharedPreferences("USER PREFS", Context.MODE_PRIVATE).edit().putString("CallerImagePath", path).commit();
    }

    /**
     * Gives "" until a path has been stored.
     */
    public static String getCallerImagePath(Context context) {
        return context.getSharedPreferences("USER PREFS", Context.MODE_PRIVATE).getString("CallerImagePath", "");
    }
}
