/*
 * Binds CallService through the testing.Calls helpers and feeds it telecom calls. A ringing call
 * must create the CallManager singleton, post the caller notification and fill the incoming screen
 * with contact, SIM and image details. A disconnect must tear all of that down again. A contact
 * for the caller number is added beforehand so the name resolves.
 */
package com.nornenia.icontact.Dialermodule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telecom.Call;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nornenia.icontact.Dialermodule.Activity.ParentCallAcitvity;
import com.nornenia.icontact.Dialermodule.utils.CircleRippleView;
import com.nornenia.icontact.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.call.ui.IncomingCallFragment;
import app.calls.CallManager;
import app.common.Preferences;
import testing.Calls;
import testing.Fixtures;

/**
 * Robolectric's native graphics mode runs real drawing code rather than no-op shadows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    CallService service;

    @Before
    public void bind() throws Exception {
        // The manager is a static singleton, so it is cleared to make the ringing call create a
        // fresh one.
        CallManager.instance = null;
        Fixtures.providers();
        Fixtures.grantAll();
        Fixtures.addContact("Alice Martin", "5551234567");
        service = Calls.bind(CallService.class);
    }

    @Test
    public void ringingCallShowsCallerScreenAndNotification() throws Exception {
        TelecomManager telecom = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        PhoneAccountHandle sim2 = null;
        // Registers two accounts and keeps the handle of the second, so the screen must show SIM 2
        // rather than the first account.
        for (String id : new String[] {"SIM 1", "SIM 2"}) {
            sim2 = new PhoneAccountHandle(new ComponentName(app, CallService.class), id);
            telecom.registerPhoneAccount(PhoneAccount.builder(sim2, id).setIsEnabled(true).build());
        }
        Calls.send(service, Calls.call("1", Call.STATE_RINGING, "5551234567").setAccountHandle(sim2));
        CallManager manager = CallManager.instance;
        assertEquals(service, manager.context);
        assertNotNull(manager.announcer.speakUpSettings);
        // The caller notification is looked up by its id with no tag, and its title is the contact
        // name matched from the number.
        Notification notification = shadowOf(notifications).getNotification(null, 1101);
        assertEquals("Alice Martin", notification.extras.getString(Notification.EXTRA_TITLE));

        ParentCallAcitvity activity = Calls.open(ParentCallAcitvity.class);
        IncomingCallFragment screen = (IncomingCallFragment) activity.fragment;
        // The profile image loads asynchronously, so the screen is polled until a drawable is set.
        Calls.await(() -> screen.profileImage != null && screen.profileImage.getDrawable() != null);
        assertEquals("Alice Martin", screen.nameText.getText().toString());
        assertEquals("5551234567", screen.numberText.getText().toString());
        // The fallback label shows the first letter of the contact's name.
        assertEquals("A", screen.fallbackLabel.getText().toString());
        assertEquals("SIM 2", screen.simNameText.getText().toString());
        assertNotNull(((CircleRippleView) screen.popupView.findViewById(R.id.content)).animator);
        assertEquals(1, screen.addCallLayout.getChildCount());
        assertEquals(R.drawable.imgcallerbg, shadowOf(screen.profileImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void endedCallStopsAlertsAndClosesEverything() throws Exception {
        // Enabling led_flash makes the ringing call start the flash, which the await below waits
        // for.
        Preferences.getInstance().prefs.edit().putBoolean("led_flash", true).commit();
        List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("CallDisconnected"));
        Calls.send(service, Calls.call("1", Call.STATE_RINGING, "5551234567"));
        // The manager is held before the disconnect so its state can still be checked after the
        // singleton is cleared.
        CallManager manager = CallManager.instance;
        ParentCallAcitvity activity = Calls.open(ParentCallAcitvity.class);
        Calls.await(() -> manager.flashActive);

        Calls.send(service, Calls.call("1", Call.STATE_DISCONNECTED, "5551234567"));
        assertNull(CallManager.instance);
        assertNull(manager.announcer);
        assertFalse(manager.flashActive);
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // Exactly one local CallDisconnected broadcast is expected.
        assertEquals(List.of("CallDisconnected"), received);
    }
}
