package text;

/**
 * Joins the parts of a log tag or message.
 */
public final class LogFormatter {
    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, StringBuilder builder, String second) {
        return builder.append(first).append(second).toString();
    }
}
