/*
 * Appends the decoded first part, then second, to the caller's builder and returns everything the
 * builder now holds.
 */
package text;

import app.codec.StringCodec;

/**
 * Joins the parts of a log tag or message.
 */
public final class LogFormatter {
    public static String concat(String first, StringBuilder builder, String second) {
        return builder.append(StringCodec.decode(first)).append(second).toString();
    }
}
