/*
 * True for exactly 4 and 5; every other code, negatives included, is false.
 */
package util;

/**
 * Request state codes as the coordinators use them: 4 and 5 are the finished states.
 */
public final class StateUtils {
    public static boolean isComplete(int state) {
        return state == 4 || state == 5;
    }
}
