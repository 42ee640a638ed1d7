/*
 * Chooses which call screen to show and swaps the call fragments in the content area. onCreate
 * adopts the call that an earlier instance held in CallManager, registers itself as the manager's
 * parentActivity, and then picks the ringing or the in-call fragment from the call's state.
 * showFragment is the single path for swapping, and it releases the old fragment's call receiver
 * before binding the new one. The created flag tells a real screen apart from an instance that
 * never went through onCreate.
 */
package com.nornenia.icontact.Dialermodule.Activity;

import android.app.PictureInPictureParams;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telecom.Call;

import androidx.appcompat.app.AppCompatActivity;

import com.nornenia.icontact.adsworld.App;

import app.call.ui.BaseCallFragment;
import app.call.ui.IncomingCallFragment;
import app.call.ui.OutgoingCallFragment;
import app.calls.CallInfo;
import app.calls.CallManager;

/**
 * Hosts the call screen: the ringing screen for a ringing primaryCall, the in-call screen
 * otherwise. CallManager starts with a detached instance of this class; until the real screen
 * has opened, showing a fragment on it opens the screen instead.
 */
public class ParentCallAcitvity extends AppCompatActivity {
    public BaseCallFragment fragment;
    public CallInfo primaryCall;
    public boolean addingCall = false;
    public boolean created = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so the showFragment call below attaches a fragment here rather than starting
        // another screen.
        created = true;
        CallManager manager = CallManager.instance;
        // With no manager or no tracked call there is nothing to show.
        if (manager == null || manager.calls.isEmpty()) {
            finish();
            return;
        }
        // Takes the call chosen so far over from the placeholder or an earlier screen.
        if (manager.parentActivity != null && manager.parentActivity != this) {
            primaryCall = manager.parentActivity.primaryCall;
        }
        manager.parentActivity = this;
        // Applies only when no earlier instance supplied a call: the pending call wins, otherwise
        // the first tracked call is used.
        if (primaryCall == null) {
            primaryCall = manager.pendingCall != null ? manager.pendingCall : manager.calls.get(0);
        }
        // A call whose Call object is null is treated as ongoing.
        if (primaryCall.call != null && primaryCall.call.getState() == Call.STATE_RINGING) {
            showIncomingCall(false);
        } else {
            showOngoingCall(false);
        }
    }

    public void showIncomingCall(boolean animate) {
        showFragment(new IncomingCallFragment());
    }

    public void showOngoingCall(boolean animate) {
        showFragment(new OutgoingCallFragment());
    }

    public void showFragment(BaseCallFragment next) {
        // A destroyed screen also reopens, and the new instance picks up primaryCall in its
        // onCreate.
        if (!created || isDestroyed()) {
            openScreen();
            return;
        }
        if (fragment != null) {
            fragment.unregisterCallReceiver();
        }
        fragment = next;
        next.bindCall(primaryCall, this);
        // Allows the swap after the state has been saved, such as when the call changes while the
        // screen is in the background. The cost is that this change is not kept in the saved
        // state.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, next).commitAllowingStateLoss();
    }

    public void openScreen() {
        App.instance.startActivity(new Intent(App.instance, ParentCallAcitvity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Called when the last call has ended: the fragment lets go of its receiver and wake lock and
     * the screen closes.
     */
    public void destroyView() {
        if (fragment != null) {
            fragment.unregisterCallReceiver();
        }
        if (created) {
            finish();
        }
    }

    /**
     * Leaving the app keeps the call on screen in a small window.
     */
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && fragment != null) {
            enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        }
    }
}
