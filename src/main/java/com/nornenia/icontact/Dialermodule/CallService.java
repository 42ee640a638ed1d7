/*
 * Receives calls from the system telecom framework and forwards them to one shared CallManager,
 * creating it on the first call. Each added call is recorded in manager.calls and gets its own
 * state callback. It is then sent either to the ringing path or to the state-update path. Removals
 * and audio changes are passed on as a manager update plus local broadcasts. instance exposes the
 * running service to other code and is null once the service is destroyed.
 */
package com.nornenia.icontact.Dialermodule;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nornenia.icontact.adsworld.App;

import app.calls.CallInfo;
import app.calls.CallManager;
import app.calls.CallStateCallback;
import app.calls.ScreenReceiverRegistrar;

/**
 * The in-call service the system binds while this app is the default dialer. Every call the
 * system hands over goes into CallManager, which drives the call screen, notification, announcer
 * and flash.
 */
public class CallService extends InCallService {
    public static CallService instance;

    public boolean contactLoaded = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /**
     * The call is tracked before onIncomingCall runs, which counts the tracked calls to tell a
     * waiting call from the first one.
     */
    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        // The first call after the process starts creates the manager. The screen receiver is
        // registered through a post on the main thread, so it runs after this method returns.
        if (CallManager.instance == null) {
            CallManager.instance = new CallManager();
            new Handler(Looper.getMainLooper()).post(new ScreenReceiverRegistrar(CallManager.instance));
        }
        CallManager manager = CallManager.instance;
        // Each added call makes this service the manager's context.
        manager.context = this;
        CallInfo info = CallInfo.addOrUpdate(manager.calls, call);
        call.registerCallback(new CallStateCallback(manager));
        if (call.getState() == Call.STATE_RINGING) {
            // The announcer starts before onIncomingCall, and only if one is set.
            if (manager.announcer != null) {
                manager.announcer.start(this, info);
            }
            manager.onIncomingCall(info);
        } else {
            manager.updateCallState(info, call.getState());
        }
        // Until the call screen has opened, parentActivity is the detached placeholder.
        if (manager.parentActivity != null && !manager.parentActivity.created) {
            manager.parentActivity.openScreen();
        }
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        if (CallManager.instance != null) {
            CallManager.instance.onCallRemoved(call);
        }
        // The notification follows the call that remains.
        if (CallManager.instance != null && !CallManager.instance.calls.isEmpty()) {
            // Only the first remaining call is posted; when calls is empty, no notification is
            // posted here.
            CallManager.instance.getNotifier().post(2, CallManager.instance.calls.get(0), false, false, null);
        }
        // The recents lists reload on this.
        LocalBroadcastManager.getInstance(App.instance).sendBroadcast(new Intent("CallDisconnected"));
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState audioState) {
        super.onCallAudioStateChanged(audioState);
        LocalBroadcastManager.getInstance(App.instance).sendBroadcast(new Intent("CallAudioRouteChanged"));
    }
}
