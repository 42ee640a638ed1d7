/*
 * Shared string constants for call types and task actions. Loading the class runs the static
 * block, which needs App.instance to be set, and CallInfo's direction default loads it.
 */
package app.calls;

import com.nornenia.icontact.adsworld.App;

public class CallStrings {
    public static String callInType = "CallIn";
    public static String callOutType = "CallOut";
    public static String callType = "Call";
    public static String speakerTaskAction = "PUT_CALL_ON_SPEAKER_TASK";
    public static String unmuteTaskAction = "PUT_CALL_ON_UMUTE_TASK";

    public static String invertPickUpAction = "INVERT_CALL_PICK_UP";

    static {
        // makes sure the app's external directories exist
        App app = App.instance;
        app.getExternalFilesDir(".bolo");
        app.getExternalFilesDir("Vani_Call_Rec");
    }
}
