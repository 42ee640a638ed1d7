/*
 * Screens calls through BlockCallService using Robolectric's call details builder. A number on the
 * block list must be rejected silently, with its handler notified and CallService's contactLoaded
 * reset, while other numbers pass untouched.
 */
package com.nornenia.icontact.Dialermodule.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.telecom.Call;
import android.telecom.CallScreeningService.CallResponse;

import app.dialer.BlockListManager;

import com.nornenia.icontact.Dialermodule.CallService;

import helpers.CallActionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CallDetailsBuilder;

@RunWith(RobolectricTestRunner.class)
public class BlockCallServiceTest {

    /**
     * Builds an incoming call with a tel URI, screens it, and reads back the response the shadow
     * recorded.
     */
    private static CallResponse screen(BlockCallService service, String number) {
        service.onScreenCall(CallDetailsBuilder.newBuilder().setHandle(Uri.fromParts("tel", number, null))
                .setCallDirection(Call.Details.DIRECTION_INCOMING).build());
        return shadowOf(service).getLastRespondToCallInput().get().getCallResponse();
    }

    @Test
    public void blockedCallersAreRejectedUnloggedAndOthersAllowed() {
        BlockListManager.addToBlockList("+919876543210");
        // Reset first because the flag is static and the assertion below must see this call set
        // it.
        CallActionHandler.handled = false;
        CallService calls = Robolectric.setupService(CallService.class);
        // Set to true so the blocked call can be seen clearing it.
        calls.contactLoaded = true;
        BlockCallService service = Robolectric.setupService(BlockCallService.class);

        CallResponse blocked = screen(service, "+919876543210");
        assertTrue(blocked.getDisallowCall() && blocked.getRejectCall() && blocked.getSkipCallLog()
                && blocked.getSkipNotification());
        assertTrue(CallActionHandler.handled);
        assertFalse(calls.contactLoaded);

        CallResponse other = screen(service, "+915550001111");
        // An unblocked number gets a response with every restricting flag off.
        assertFalse(other.getDisallowCall() || other.getRejectCall() || other.getSkipCallLog()
                || other.getSkipNotification());
    }
}
