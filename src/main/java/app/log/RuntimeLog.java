/*
 * Wraps android.util.Log behind a shared "TRuntime." tag prefix. Each method checks Log.isLoggable
 * for its level before it formats anything, so String.format does not run for a level that is off.
 */
package app.log;

import android.os.Build;
import android.util.Log;

public final class RuntimeLog
{
    private static final String PREFIX = "TRuntime.";

    /**
     * Builds the log tag; below API 26 it is cut to 23 characters.
     */
    public static String makeTag(String tag)
    {
        // Before API 26, Log.isLoggable throws for tags longer than 23 characters. The 9-character
        // prefix leaves 14 for the tag, so "ConnectionManager" becomes "TRuntime.ConnectionMana".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            String value = PREFIX + tag;
            if (value.length() > 23 ) {
                value = value.substring(0, 23);
            }
            return value;
        } else {
            return PREFIX + tag;
        }
    }

    public static void debugArgs(String tag, String format, Object... args)
    {
        tag = makeTag(tag);
        // A tag's default level is INFO, so debug output appears only after the tag's level has
        // been lowered on the device.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, args));
        }
    }

    public static void debug(String tag, String format, Object arg)
    {
        tag = makeTag(tag);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, arg));
        }
    }

    public static void info(String tag, String format, Object arg)
    {
        tag = makeTag(tag);
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format(format, arg));
        }
    }

    public static void error(String tag, String message, Throwable throwable)
    {
        tag = makeTag(tag);
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, message, throwable);
        }
    }
}
