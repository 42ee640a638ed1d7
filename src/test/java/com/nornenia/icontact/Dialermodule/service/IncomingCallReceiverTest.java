/*
 * Checks that a phone-state broadcast sent through the application reaches the dialer module's
 * receiver, and that the receiver hands the shared EventLogger a context.
 */
package com.nornenia.icontact.Dialermodule.service;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import logging.EventLogger;
import testing.Calls;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallReceiverTest {

    @Test
    public void phoneStateBroadcastGivesTheLoggerItsContext() {
        // EventLogger.instance is shared across tests, so it is cleared first. A context left by
        // an earlier test would otherwise pass the assertion without the broadcast ever arriving.
        EventLogger.instance.context = null;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Calls.idle();
        assertNotNull(EventLogger.instance.context);
    }
}
