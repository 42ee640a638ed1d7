/*
 * A wrapper bound to one Activity. Both call and placeCall route the number through
 * DialerUtils.callNumber, so the CALL_PHONE check always comes before a call. handleMissingCall
 * ignores extra and swallows every exception from acceptRingingCall.
 */
package calls;

import android.app.Activity;
import android.content.Context;
import android.telecom.TelecomManager;

import app.media.DialerUtils;

/**
 * Places calls for a screen; the mode argument is not used.
 */
public class CallHelper {

    public final Activity activity;

    public CallHelper(Activity activity, int mode) {
        this.activity = activity;
    }

    public void placeCall(String number) {
        DialerUtils.callNumber(activity, number);
    }

    public void call(String number) {
        placeCall(number);
    }

    /**
     * Answers the ringing call through telecom when the ringing screen holds no call of its own.
     * Without the answer permission nothing happens.
     */
    public static void handleMissingCall(Context context, Object extra) {
        try {
            ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
        } catch (Exception e) {
        }
    }
}
