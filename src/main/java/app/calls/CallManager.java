/*
 * Tracks the calls of an in-call session and drives what they show and do: notifications through
 * CallNotifier, a camera-flash blink for ringing calls, the announcer, and the fragments of the
 * parent call activity. onIncomingCall and refreshCall each post a notification twice: first with
 * both boolean flags true, then again from the completion callback with both false. refreshCall
 * also passes the call to updateCallState and stops the flash on a background thread.
 * updateCallState picks a screen action from the telecom Call state and the number of tracked
 * calls. onCallRemoved drops the ended call's entry and, once CallService reports no calls, tears
 * down the session's wake lock, announcer, activity, notifier, screen receiver and flash, and
 * clears the static instance.
 */
package app.calls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.telecom.Call;
import android.telecom.PhoneAccountHandle;
import android.util.Log;

import com.nornenia.icontact.Dialermodule.Activity.ParentCallAcitvity;
import com.nornenia.icontact.Dialermodule.CallService;
import com.nornenia.icontact.Dialermodule.service.BlockCallService;
import com.nornenia.icontact.adsworld.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import app.call.ui.BaseCallFragment;
import app.call.ui.CallWaitingFragment;
import app.call.ui.OutgoingCallFragment;
import helpers.CallActionHandler;
import helpers.FlashController;
import app.common.Preferences;
import notification.CallNotifier;

public class CallManager {

    /**
     * Created and registered by ScreenReceiverRegistrar; onCallRemoved unregisters it from
     * App.instance and nulls it, and stays null when the registrar never ran.
     */
    public BroadcastReceiver screenReceiver;
    public CallNotifier notifier;

    /**
     * Static handle that other classes use to reach the current manager. onCallRemoved sets it to
     * null at teardown, and CallStateCallback.onCallDestroyed creates a new manager when it finds
     * it null.
     */
    public static CallManager instance;
    /**
     * Calls tracked in this session. CallStateCallback moves conference members out of this list
     * into their parent's children.
     */
    public List<CallInfo> calls = new ArrayList<>();

    /**
     * Finished and set to null once a call turns active or the session ends. Nothing in this class
     * creates a new one afterwards.
     */
    public CallAnnouncer announcer = new CallAnnouncer();

    /**
     * Call that updateCallState parks while no parent activity exists; it is cleared when the
     * activity takes a call as its primary.
     */
    public CallInfo pendingCall = null;

    /**
     * While this is non-null, updateCallState drives the screen; onCallRemoved destroys its view
     * and sets it to null.
     */
    public ParentCallAcitvity parentActivity = new ParentCallAcitvity();

    /**
     * Guards pendingCall so only the first update that arrives without an activity is kept;
     * onCallRemoved resets it.
     */
    public boolean pendingFlash = false;
    /**
     * True while the ringing blink started in onIncomingCall runs. It is read and written under
     * the manager's lock, and stopFlashing only acts while it is true.
     */
    public boolean flashActive = false;
    /**
     * Passed to FlashController.getInstance by the flash code; cleared to null at teardown.
     */
    public Context context;

    public PowerManager.WakeLock wakeLock;
    /**
     * Phone account of the last incoming call handled on the ringing path (fewer than two tracked
     * calls); cleared at teardown.
     */
    public PhoneAccountHandle accountHandle;

    /**
     * Does nothing when there is no notifier. Otherwise it clears the notifier and unregisters its
     * two receivers, each in its own try, so a failure on one does not skip the other. It then
     * resets the notifier's call and state fields and drops it, so the next getNotifier call
     * builds a fresh one.
     */
    public final void releaseCalls() {

        if (notifier != null) {
            notifier.clear();
            // Both unregister calls below go through this context, so it falls back to the
            // application instance when none is set.
            if (notifier.context == null) {
                notifier.context = App.instance;
            }
            try {
                if (notifier.primaryReceiver != null) {
                    notifier.context.unregisterReceiver(notifier.primaryReceiver);
                }
            } catch (Exception ignored) {
            }
            try {
                if (notifier.secondaryReceiver != null) {
                    notifier.context.unregisterReceiver(notifier.secondaryReceiver);
                }
            } catch (Exception ignored) {
            }
            notifier.current = null;
            notifier.lastState = -5;
            notifier = null;
        }

    }

    /**
     * Lazily creates a notifier on App.instance, so callers get a new one after releaseCalls has
     * set the field to null.
     */
    public CallNotifier getNotifier() {

        if (notifier == null) {
            notifier = new CallNotifier(App.instance);
        }

        return notifier;
    }


    /**
     * When more than one call is already tracked, the new call goes through refreshCall instead
     * of the ringing alerts.
     */
    public final void onIncomingCall(final CallInfo callInfo) {


        // The direction is set before either branch, so refreshCall's direction check also sees
        // it.
        callInfo.direction = CallStrings.callInType;
        // Sizes 0 and 1 take the ringing path: two notification posts, the announcement, and the
        // flash blink when it is enabled.
        if (calls.size() > 1) {
            refreshCall(callInfo, true);
        } else {

            if (callInfo.call != null) {
                // The completion callback re-posts the same call with both flags false once the
                // first post finishes; refreshCall follows the same pattern with type 2.
                getNotifier().post(0, callInfo, true, true, new CallNotifier.CompletionCallback() {
                    public void onComplete() {
                        if (callInfo != null) {
                            getNotifier().post(0, callInfo, false, false, null);
                        }
                    }
                });

            }
            if (callInfo.call != null) {
                // NotifyRunnable hands the announcement to the main thread, so this thread only
                // schedules it.
                new Thread(new NotifyRunnable(this, callInfo)).start();
                new Thread(new Runnable() {
                    public void run() {

                        // The preference is read before taking the lock; its default of false
                        // means there is no blink unless the setting is on.
                        boolean blinkEnabled = Preferences.getInstance().prefs.getBoolean("led_flash", false);
                        // Under the same lock as stopFlashing, so a call that stopped ringing
                        // first is not blinked for.
                        synchronized (CallManager.this) {
                            if (blinkEnabled && callInfo.call.getState() == Call.STATE_RINGING) {

                                // flashActive is set in the same locked block so that
                                // stopFlashing, which only acts when the flag is true, can turn
                                // this blink off.
                                FlashController.getInstance(context).blink(800, -1);
                                flashActive = true;
                            }
                        }

                    }
                }).start();
            }


            // Taken only on the ringing path; a call refreshed through refreshCall leaves the
            // stored handle unchanged.
            accountHandle = callInfo.details.getAccountHandle();
        }


        String callType = CallStrings.callType;
    }

    /**
     * Handles one state change of a tracked call. It passes the call to updateCallState with state
     * 2, stops the flash off the calling thread, and posts a type 2 notification twice.
     * CallStateCallback calls it on every state change, and onIncomingCall calls it when two or
     * more calls are tracked.
     */
    public void refreshCall(final CallInfo callInfo, boolean applyDisconnect) {

        updateCallState(callInfo, 2);

        // stopFlashing takes the manager's lock, and the separate thread keeps this caller from
        // blocking on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //stop flash blinking
                stopFlashing();
            }
        }).start();


        // post notification
        getNotifier().post(2, callInfo, true, true, new CallNotifier.CompletionCallback() {
            @Override
            public void onComplete() {
                // The callback reaches the notifier through the static instance, which can already
                // be null after teardown; the empty catch absorbs that case.
                try {
                    if (callInfo != null)
                        CallManager.instance.getNotifier().post(2, callInfo, false, false, null);
                } catch (Exception e) {

                }
            }
        });

        if (!callInfo.direction.equals(CallStrings.callOutType)) {
            return;
        }
        String callType = CallStrings.callType;
    }

    /**
     * Removes at most one tracked entry for the ended call. Only when CallService reports no calls
     * left does it release everything the session owns and clear the static instance.
     */
    public void onCallRemoved(Call call) {

        if (call != null) {

            for (int i = 0; i < calls.size(); i++) {

                CallInfo callInfo = calls.get(i);

                // Entries with no Call object are matched by their details instead; a match there
                // has no callback to clear and goes straight to removal.
                if (callInfo.call == null) {
                    if (callInfo.details.equals(call.getDetails())) {

                        if (calls.get(i).call != null) {
                            calls.get(i).call.registerCallback(null);
                        }

                    } else {
                        continue;
                    }

                } else if (callInfo.call.equals(call)) {

                    // For entries that hold a Call, the registered callback is cleared before the
                    // entry is dropped.
                    if (calls.get(i).call != null) {
                        calls.get(i).call.registerCallback(null);
                    }
                } else {
                    continue;
                }

                // break follows remove(i) at once, so the index shift caused by removal never
                // affects the loop.
                calls.remove(i);
                break;
            }
        }

        // With another call still present, for example one of two calls ending, only the list
        // entry goes and the session stays up.
        if (!CallService.instance.getCalls().isEmpty()) {
            return;
        }

        releaseWakeLock();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            BlockCallService.resetCachedValues();
        }

        if (announcer != null) {
            announcer.finish();
            announcer = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            BlockCallService.resetCachedValues();
        }

        if (parentActivity != null) {
            parentActivity.destroyView();
            parentActivity = null;
        }

        accountHandle = null;

        context = null;

        pendingFlash = false;

        // With the static handle gone, CallStateCallback.onCallDestroyed can build a fresh manager
        // for a later call.
        instance = null;

        //Release listeners
        releaseCalls();


        // Unregistered from App.instance, the same context ScreenReceiverRegistrar registered it
        // with; any exception is ignored.
        try {
            if (screenReceiver != null) {
                App.instance.unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }
        } catch (Exception ignored) {
        }


        try {
            // context was set to null above, and stopFlashing passes it to FlashController; any
            // exception here is ignored.
            stopFlashing();
        } catch (Exception e) {
            //silent
        }
    }

    /**
     * Routes a call's new state to the screen. With an outgoing-call fragment showing, it switches
     * between the ongoing, waiting and caller views. With any other fragment, or none, the call
     * becomes the activity's primary call. With no activity, an ended call releases the notifier
     * and any other update is parked. An active call then finishes the announcer.
     */
    public final void updateCallState(CallInfo call, int state) {

        if (parentActivity != null) {

            if (call != null) {

                // getClass() == compares exact classes, so a subclass of OutgoingCallFragment
                // takes the else branch.
                if (parentActivity.fragment != null && parentActivity.fragment.getClass() == OutgoingCallFragment.class) {

                    // Branches read call.call.getState(), so call.call must be non-null on this
                    // path.
                    if (call.call.getState() == Call.STATE_RINGING) {
                        ((OutgoingCallFragment) parentActivity.fragment).showOngoingFragment(call);

                    } else if (instance.calls.size() == 2 && call.call.getState() == Call.STATE_DIALING) {

                        // Reached when exactly two calls are tracked and this one is dialling,
                        // which is a second outgoing call; the speaker is switched on before its
                        // view is shown.
                        CallActionHandler.setSpeaker(true);
                        ((OutgoingCallFragment) parentActivity.fragment).showOngoingFragment(call);
                        // The fragment's own state label is updated only when this call is the one
                        // it shows.
                        if (call.equals(parentActivity.fragment.call)) {
                            parentActivity.fragment.updateCallState(call);
                        }

                    } else {

                        OutgoingCallFragment fragment = (OutgoingCallFragment) parentActivity.fragment;

                        // Calls flagged as ringing and calls inside a conference (those with a
                        // non-null parent) skip all of the view switching below.
                        if (!call.ringing && call.call.getParent() == null) {

                            if (call.call.getState() == Call.STATE_DISCONNECTING || call.call.getState() == Call.STATE_DISCONNECTED) {

                                BaseCallFragment waiting = fragment.pipFragment;
                                // The removeOngoingFragment flag depends on whether the ending call is the
                                // waiting fragment's call or the main fragment's call.
                                if (waiting != null && waiting.call.equals(call)) {
                                    fragment.removeOngoingFragment(call, true);
                                } else if (fragment.pipFragment != null && fragment.call.equals(call)) {
                                    fragment.removeOngoingFragment(call, false);
                                } else {
                                    // Used when there is no waiting view, or the ended call
                                    // matches neither shown call: another tracked call replaces it
                                    // on screen, unless findOtherCall returns the fragment's own
                                    // call.
                                    CallInfo other = fragment.findOtherCall(call);
                                    if (other != null && !other.equals(fragment.call)) {
                                        fragment.loadCallerDetails(other);
                                    }
                                }

                            } else if (call.call.getState() == Call.STATE_ACTIVE || call.call.getState() == Call.STATE_CONNECTING) {

                                // Active and connecting calls load their caller details into the
                                // main view.
                                fragment.loadCallerDetails(call);

                            } else if (call.call.getState() == Call.STATE_HOLDING) {

                                // A held call goes into the waiting view, creating that view only
                                // when another call is active.
                                CallWaitingFragment waiting = fragment.pipFragment;
                                if (waiting == null) {
                                    //show the held call only while another call is active
                                    boolean hasActiveCall = false;
                                    // Scans for a different call in the active state; a held call
                                    // with no active partner stays off screen.
                                    for (CallInfo other : instance.calls) {
                                        if (!other.equals(call) && other.call.getState() == Call.STATE_ACTIVE) {
                                            hasActiveCall = true;
                                            break;
                                        }
                                    }
                                    if (hasActiveCall) {
                                        fragment.showOngoingFragment(call);
                                        // pipFragment is read right after showOngoingFragment,
                                        // so it must be set by then.
                                        fragment.pipFragment.loadCallerDetails(call);
                                    }
                                } else {
                                    // When a waiting view already exists, the held call's details
                                    // load into it directly.
                                    waiting.loadCallerDetails(call);
                                }
                            }

                            // The on-screen call's label follows each state (dialling, on hold,
                            // disconnecting).
                            if (call.equals(fragment.call)) {
                                fragment.updateCallState(call);
                            }

                            // The waiting view is handed every call's update, not only updates for
                            // the call it shows.
                            if (fragment.pipFragment != null) {
                                fragment.pipFragment.updateCallState(call);
                            }
                        }
                    }

                    // Runs after the outgoing-fragment handling. When one of two calls ends and
                    // the other is ringing, the ringing call becomes primary and the incoming
                    // screen is shown. The loop stops at the first other call either way.
                    if (instance.calls.size() == 2 && (call.call.getState() == Call.STATE_DISCONNECTING || call.call.getState() == Call.STATE_DISCONNECTED)) {
                        for (CallInfo other : instance.calls) {
                            if (!other.equals(call)) {
                                if (other.call.getState() == Call.STATE_RINGING) {
                                    parentActivity.primaryCall = other;
                                    instance.pendingCall = null;
                                    parentActivity.showIncomingCall(false);
                                }
                                break;
                            }
                        }
                    }

                } else {

                    // With no fragment, or a fragment that is not exactly an OutgoingCallFragment,
                    // the call becomes primary; the ongoing screen is shown only once the call is
                    // active.
                    parentActivity.primaryCall = call;
                    instance.pendingCall = null;

                    if (call.call.getState() == Call.STATE_ACTIVE) {
                        parentActivity.showOngoingCall(false);
                    }
                }
            }

        } else if (call.call != null && (call.call.getState() == Call.STATE_DISCONNECTING || call.call.getState() == Call.STATE_DISCONNECTED)) {
            // No activity and the call has ended, so only the notifier and its receivers are
            // released.
            releaseCalls();
        } else if (!pendingFlash) {
            // No activity yet: the first such update is kept, and later ones are ignored until
            // onCallRemoved resets pendingFlash.
            pendingFlash = true;
            pendingCall = call;
        }


        // Reached from every branch above, so any call turning active finishes the announcer for
        // the rest of the session.
        if (call.call != null && call.call.getState() == Call.STATE_ACTIVE) {
            //turn off the announcer
            if (announcer != null) {
                announcer.finish();
                announcer = null;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                BlockCallService.resetCachedValues();
            }
        }

    }

    /**
     * Locked together with the blink thread in onIncomingCall and acts only when flashActive is
     * set. It cancels the controller's timer, turns the flash off, calls blink(800, 1) and clears
     * the flag. A second call does nothing because the flag is already false.
     */
    public synchronized void stopFlashing() {

        if (flashActive) {
            FlashController flash = FlashController.getInstance(context);
            Timer timer = flash.timer;
            if (timer != null) {
                timer.cancel();
                Log.d("flash", "Timer cancel");
            }
            if (flash.isOn) {
                flash.setFlash(false);
            }
            flash.setFlash(false);
            Log.d("flash", "turn off call");
            Log.d("flash", "stop blinking");
            FlashController.getInstance(context).blink(800, 1);
            flashActive = false;
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Releases the lock and drops it only when it is held; a lock that is not held stays
     * referenced. Exceptions from release are ignored.
     */
    public void releaseWakeLock() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        } catch (Exception e) {

        }
    }
}
