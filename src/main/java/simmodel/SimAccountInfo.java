/*
 * Immutable wrapper holding one PhoneAccountHandle set at construction; nothing here checks it for
 * null.
 */
package simmodel;

import android.telecom.PhoneAccountHandle;

/**
 * One call-capable SIM account; calls placed through it carry its handle.
 */
public class SimAccountInfo {
    public final PhoneAccountHandle accountHandle;

    public SimAccountInfo(PhoneAccountHandle accountHandle) {
        this.accountHandle = accountHandle;
    }
}
