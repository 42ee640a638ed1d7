/*
 * Screens each incoming call against the block list and answers the telecom framework with a
 * CallResponse for that call. A blocked number is rejected with no call-log entry and no
 * notification. Any other call is let through, and the current ringer mode, ring volume and music
 * volume are first saved into static fields. Those fields are shared with other classes, and
 * resetCachedValues puts them back to their unset state.
 */
package com.nornenia.icontact.Dialermodule.service;

import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.telecom.Call;
import android.telecom.CallScreeningService;

import com.nornenia.icontact.Dialermodule.CallService;
import com.nornenia.icontact.adsworld.App;

import app.dialer.BlockListManager;

import helpers.NotificationHelper;

import helpers.CallActionHandler;

public class BlockCallService extends CallScreeningService {
    /**
     * -1 means "not captured yet"; these values are set only when a call is allowed through, and
     * resetCachedValues sets them back to -1.
     */
    public static int savedRingVolume = -1;
    public static int savedRingerMode = -1;
    public static int savedMusicVolume = -1;

    @Override
    public void onScreenCall(Call.Details details) {
        String phoneNumber = "";
        // With no details or no handle the number stays empty, and the empty string is still
        // passed to the block-list check.
        if (details != null && details.getHandle() != null) {
            phoneNumber = details.getHandle().getSchemeSpecificPart();
        }
        CallActionHandler.handled = true;
        if (CallService.instance != null) {
            CallService.instance.contactLoaded = false;
        }
        CallResponse.Builder response;
        // A null number skips the check and falls into the allow branch, so the call rings.
        if (phoneNumber != null && BlockListManager.isBlocked(phoneNumber, BlockCallService.this)) {
            response = new CallResponse.Builder();
            response.setDisallowCall(true);
            response.setRejectCall(true);
            response.setSkipCallLog(true);
            response.setSkipNotification(true);
        } else {
            response = new CallResponse.Builder();
            response.setDisallowCall(false);
            response.setRejectCall(false);
            response.setSkipCallLog(false);
            response.setSkipNotification(false);
            // Captured before ringing starts, so these hold the levels as they were before this
            // call.
            savedRingerMode = NotificationHelper.getRingerMode(App.instance);
            savedRingVolume = NotificationHelper.getRingVolume(App.instance);
            savedMusicVolume = NotificationHelper.getStreamVolume(AudioManager.STREAM_MUSIC, App.instance);
            NotificationHelper.getStreamVolume(AudioManager.STREAM_ALARM, App.instance);
            NotificationHelper.getStreamVolume(AudioManager.STREAM_NOTIFICATION, App.instance);
        }
        // Reached on both branches, so every screened call gets exactly one response.
        BlockCallService.this.respondToCall(details, response.build());
    }

    /**
     * Clears all three saved values in one chained assignment.
     */
    public static void resetCachedValues() {
        savedRingerMode = savedRingVolume = savedMusicVolume = -1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }
}
