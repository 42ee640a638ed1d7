/*
 * Static, so one number is shared process-wide, and it is null until set.
 */
package session;

/**
 * Number of the caller shown last on a call screen.
 */
public class CallSession {
    public static String phoneNumber;
}
