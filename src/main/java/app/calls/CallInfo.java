/*
 * Mutable record of one telecom call for the call list, with static helpers that keep a list of
 * these records in step with Call objects. addOrUpdate looks a call up with find, which walks each
 * record and its direct children through matches. A new record is created only when none matches.
 * A record holding details but no Call can be claimed by a Call with the same phone number.
 */
package app.calls;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.telecom.Call;
import android.telecom.PhoneAccount;
import android.telecom.TelecomManager;

import com.nornenia.icontact.adsworld.App;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class CallInfo {
    public Call call;
    public Call.Details details;

    public String name;
    public String number;
    public String accountLabelText;
    public Bitmap photo;
    public boolean onHold = false;
    public boolean incoming = false;
    public boolean ringing = false;
    /**
     * Searched by find one level deep; children of children are not visited.
     */
    public List<CallInfo> children = new ArrayList<>();
    public String direction = CallStrings.callOutType;
    public boolean selected = false;

    /**
     * Converts the connect time to the elapsedRealtime scale used by Chronometer: a call connected
     * 10 s ago gives elapsedRealtime() minus 10000. Returns 0 without a call or details.
     */
    public long elapsedTime(){
        if (call != null && call.getDetails() != null) {
            long base = call.getDetails().getConnectTimeMillis();
            base = System.currentTimeMillis() - base; // elapsed from now
            return SystemClock.elapsedRealtime() - base;
        }
        return 0;
    }

    public static CallInfo addOrUpdate(List<CallInfo> calls, Call call){
        CallInfo callInfo = CallInfo.find(calls, call);
        if (callInfo == null) {
            callInfo = new CallInfo();
            calls.add(callInfo);
        }
        // Details are refreshed on every call, for existing records as well as new ones.
        callInfo.details = call.getDetails();
        callInfo.call = call;
        return callInfo;
    }

    public static boolean matches(CallInfo callInfo, Call call){
        // matches has a side effect: a matching detail-only record gets the Call attached here.
        if (callInfo.call == null && callInfo.details != null) {
            Context context = App.instance;
            String number = CallRouter.getPhoneNumber(callInfo);
            String callNumber = CallRouter.getNumberFromCall(call);
            if(number.equals(callNumber)) {
                callInfo.details = call.getDetails();
                callInfo.call = call;
                return true;
            }
        }
        return (callInfo.call != null && callInfo.call.equals(call));
    }

    public static CallInfo find(List<CallInfo> calls, Call call){
        for (CallInfo callInfo : calls) {
            if (matches(callInfo, call))
                return callInfo;
            if (!callInfo.children.isEmpty()) {
                for (CallInfo child : callInfo.children)
                    if (matches(child, call))
                        return child;
            }
        }
        return null;
    }

    public String accountLabel(){
        // Returns the cached label when one is already found. Returns null when there are fewer
        // than two call-capable accounts or READ_PHONE_STATE is not granted. Otherwise it returns
        // the account label, or "" when the lookup throws, which leaves the cache empty so the
        // next call tries again.
        if(accountLabelText == null && details != null){
            TelecomManager telecomManager = (TelecomManager)App.instance.getSystemService(Context.TELECOM_SERVICE);
            boolean multiSim =
                    ContextCompat.checkSelfPermission(App.instance, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                            telecomManager.getCallCapablePhoneAccounts().size() >= 2;
            if(!multiSim)
                return null;
            try {
                PhoneAccount phoneAccount = telecomManager.getPhoneAccount(details.getAccountHandle());
                accountLabelText = phoneAccount.getLabel().toString();
            } catch (Exception e){}
        }
        return accountLabelText != null ? accountLabelText : "";
    }

}
