/*
 * Static state read and written by several screens, plus a lookup of the SIM accounts that can
 * place calls. The fields keep their values for the life of the process and start as null and
 * false.
 */
package app.callerid;

import android.content.Context;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import java.util.ArrayList;
import java.util.List;

import simmodel.SimAccountInfo;

/**
 * Static caller details shared between screens.
 */
public class CallerLabelHolder {
    /**
     * The number the incoming-call screen showed last.
     */
    public static String label;
    /**
     * While set, the contact picker in mode 12 returns the tapped contact once and clears it.
     */
    public static boolean pickMode;

    /**
     * The call-capable SIM accounts, in the order telecom lists them. Needs READ_PHONE_STATE.
     */
    public static List<SimAccountInfo> getSimAccounts(Context context) {
        // One SimAccountInfo is made per call-capable account handle, and the list is empty when
        // telecom reports none.
        List<SimAccountInfo> accounts = new ArrayList<>();
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        for (PhoneAccountHandle handle : telecomManager.getCallCapablePhoneAccounts()) {
            accounts.add(new SimAccountInfo(handle));
        }
        return accounts;
    }
}
