/*
 * Telecom Call.Callback that keeps CallManager's call list and the call screen in step with each
 * call. State changes go through manager.refreshCall; a change to active also routes the call with
 * CallRouter and logs an event. Changes to a call's children move conference members between
 * manager.calls and the parent's children list, and switch the outgoing fragment between a
 * conference list and the single-caller view. A call that leaves a conference is tracked again,
 * updated and given a new callback. A destroyed call with no manager left starts a fresh manager
 * to run onCallRemoved.
 */
package app.calls;

import android.telecom.Call;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.nornenia.icontact.R;
import com.nornenia.icontact.adsworld.App;

import java.util.List;

import app.call.ui.OutgoingCallFragment;
import logging.EventLogger;

public class CallStateCallback extends Call.Callback {
    public final CallManager manager;

    public CallStateCallback(CallManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStateChanged(Call call, int state) {

        super.onStateChanged(call, state);

        // Calls missing from manager.calls are ignored here, for example conference members that
        // onChildrenChanged has moved into their parent.
        CallInfo info = CallInfo.find(manager.calls, call);
        if (info == null) {
            return;
        }

        manager.refreshCall(info, true);

        if (state == Call.STATE_ACTIVE) {
            EventLogger logger = EventLogger.instance;
            App app = App.instance;
            CallRouter.route(info);

            logger.log();
        }
    }

    @Override
    public void onPostDialWait(Call call, String remainingPostDialSequence) {
        super.onPostDialWait(call, remainingPostDialSequence);
    }

    @Override
    public void onChildrenChanged(final Call call, final List<Call> children) {

        super.onChildrenChanged(call, children);

        // An unknown parent call is added to the list first so its children have an entry to
        // attach to.
        CallInfo callInfo = CallInfo.find(manager.calls, call);
        if (callInfo == null) {
            callInfo = CallInfo.addOrUpdate(manager.calls, call);
        }

        // The lists are compared by size only; equal counts end the update.
        if (callInfo.children.size() == children.size()) {
            return;
        }

        // Any change in child count marks the parent as on hold, including a change that empties
        // the list.
        callInfo.onHold = true;

        // When telecom reports no children, all tracked children are cleared at once.
        if (!callInfo.children.isEmpty() && children.isEmpty()) {
            callInfo.children.clear();

        } else if (callInfo.children.size() < children.size()) {

            //Add new children to CallInfo
            for (Call child : children) {

                boolean alreadyListed = false;

                // alreadyListed ends up true when the child is already listed, so only unlisted
                // children are added.
                for (CallInfo existing : callInfo.children) {
                    if (existing.call.equals(child)) {
                        alreadyListed = true;
                        break;
                    }
                }
                if (!alreadyListed) {
                    // The child's entry is taken from the manager list and moved into the parent,
                    // so onStateChanged no longer finds it there.
                    CallInfo childInfo = CallInfo.find(manager.calls, child);

                    callInfo.children.add(childInfo);
                    manager.calls.remove(childInfo);
                }
            }


        } else if (callInfo.children.size() > children.size()) {
            //Remove deleted children from CallInfo
            for (int i = callInfo.children.size() - 1; i >= 0; i--) {
                // The loop walks backwards so that remove(i) does not shift entries that are still
                // to be checked.
                if (!children.contains(callInfo.children.get(i).call)) {
                    callInfo.children.remove(i);
                }
            }
        }

        // With no activity, only the data above is updated.
        if (manager.parentActivity == null) {
            return;
        }

        // Requires the activity's current fragment to be an OutgoingCallFragment; for any other
        // type the cast throws.
        OutgoingCallFragment fragment = (OutgoingCallFragment) manager.parentActivity.fragment;

        Log.e("jordan size", callInfo.children.size() + "");
        //if there are no children for this call, reload root call info
        if (callInfo.children.isEmpty()) {

            // The conference list, if this fragment built one, is hidden and its reference dropped,
            // so the next conference rebuilds it from popupView.
            if (fragment.contactCircle != null) fragment.contactCircle.setVisibility(View.GONE);
            fragment.rippleView.setVisibility(View.VISIBLE);
            fragment.contactCircle = null;

            // Once the conference has emptied, another tracked call, when one differs from the
            // shown call, takes over the main view.
            CallInfo otherCall = fragment.findOtherCall(fragment.call);

            if (otherCall != null && !otherCall.equals(fragment.call)) {
                Log.e("withoutconfff", "setData:1111111 " + otherCall.name);
                fragment.loadCallerDetails(otherCall);
            }
        } else {

            // An existing list is only told to redraw; otherwise a list is built from popupView
            // with an adapter over this call's children.
            if (fragment.contactCircle != null) {
                fragment.contactCircle.getAdapter().notifyDataSetChanged();
            } else {
                fragment.contactCircle = fragment.popupView.findViewById(R.id.rcv);
                fragment.contactCircle.setLayoutManager(new LinearLayoutManager(fragment.context));
                fragment.contactCircle.setAdapter(new CallListAdapter(fragment.context, callInfo.children));
            }

            // The parent's details are shown as the main caller, with the list visible and the
            // ripple and progress views hidden.
            fragment.loadCallerDetails(callInfo);
            fragment.contactCircle.setVisibility(View.VISIBLE);
            fragment.rippleView.setVisibility(View.GONE);
            fragment.progressFrame.setVisibility(View.GONE);
        }


    }

    @Override
    public void onParentChanged(Call call, Call parent) {
        super.onParentChanged(call, parent);

        // Only a call that has just lost its parent and is still live is handled; joining a
        // conference or ending returns at once.
        if (parent != null || call.getState() == Call.STATE_DISCONNECTED || call.getState() == Call.STATE_DISCONNECTING) {
            return;
        }

        boolean inConference = false;

        // inConference turns true when a conference still lists this call as a child, and then
        // nothing is updated.
        for (CallInfo existing : manager.calls) {
            if (existing.children.isEmpty()) {
                continue;
            }

            for (CallInfo child : existing.children) {
                if (child.call.equals(call)) {
                    inConference = true;
                    break;
                }
            }
            if (inConference) {
                break;
            }
        }

        if (inConference) {
            return;
        }

        // A call that is no longer in any conference is put back into manager.calls when it is
        // missing.
        CallInfo callInfo = CallInfo.find(manager.calls, call);

        if (callInfo == null) {
            callInfo = CallInfo.addOrUpdate(manager.calls, call);
        }

        // State 2 matches the value refreshCall passes.
        manager.updateCallState(callInfo, 2);

        if (callInfo.call == null) {
            return;
        }

        // The call gets a callback bound to this same manager, so its later changes reach it.
        callInfo.call.registerCallback(new CallStateCallback(manager));
    }

    @Override
    public void onConferenceableCallsChanged(Call call, List<Call> conferenceable) {
        super.onConferenceableCallsChanged(call, conferenceable);
    }

    @Override
    public void onDetailsChanged(Call call, Call.Details details) {
        super.onDetailsChanged(call, details);
    }

    @Override
    public void onCallDestroyed(Call call) {
        super.onCallDestroyed(call);

        try {

            // Acts only when no manager exists. It creates a fresh one, whose empty list matches
            // nothing, and runs onCallRemoved; that tears everything down and nulls instance again
            // when CallService reports no calls.
            if (CallManager.instance == null) {
                CallManager.instance = new CallManager();
                CallManager.instance.onCallRemoved(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
