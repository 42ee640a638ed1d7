/*
 * Runs the in-call screen for an outgoing call. It inflates the layout, binds its views on the
 * main thread, and turns taps into telecom actions: hold, mute, audio routing, conference, add
 * call and disconnect. Binding starts in initViews and ends in ViewFinder, which then loads caller
 * details, the profile image, the wake lock, button states, the audio-route receiver and any
 * deferred routing work, in that order. State is shared through public fields: the bound views,
 * the current CallInfo, the bluetoothActive and bluetoothPending flags, and pipFragment, the
 * secondary call view shown during a second call.
 */
package app.call.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nornenia.icontact.ContactSearchActivity;
import com.nornenia.icontact.Dialermodule.Activity.ParentCallAcitvity;
import com.nornenia.icontact.Dialermodule.CallService;
import com.nornenia.icontact.Dialermodule.service.BlockCallService;
import com.nornenia.icontact.Dialermodule.utils.CircleRippleView;
import com.nornenia.icontact.R;
import com.nornenia.icontact.adsworld.App;

import androidx.core.view.ViewCompat;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import app.calls.BottomDialerPanel;
import app.calls.CallInfo;
import app.calls.CallManager;
import app.calls.CallStrings;
import app.calls.DialPadView;
import app.calls.CallRouter;
import app.listeners.AssetCatalog;
import logging.EventLogger;
import app.media.ImageHelper;
import helpers.NotificationHelper;
import helpers.CallActionHandler;

import java.util.List;

/**
 * onClick is the one listener for every control and tells them apart by comparing the tapped view
 * with the bound fields. The fragment is also handed to the keypad panel as its DTMF listener in
 * the keypad branch of onClick.
 */
public class OutgoingCallFragment extends BaseCallFragment implements View.OnClickListener, DialPadView.DtmfListener {
    /**
     * Built on the first keypad tap and reused for every tap after that.
     */
    public BottomDialerPanel keypadDialog;
    /**
     * Written by ProfileLoader on its worker thread from ImageHelper's answer, then used as the
     * file to decode.
     */
    public String callerImagePath;
    public View speakerOptView;
    public LinearLayout speakerOpt;
    public LinearLayout bluetoothOpt;
    public LinearLayout headsetOpt;
    public LinearLayout pipLinerLayout;
    public ImageView dropDown;
    public ImageView profileImage;
    /**
     * Set to true the first time updateAudioRouteUi sees the bluetooth route. Nothing in this
     * class sets it back to false. From then on, the speaker button opens the route chooser
     * instead of toggling the speaker.
     */
    public boolean bluetoothActive = false;
    public RecyclerView contactCircle;
    public LinearLayout blockLayout;

    public LinearLayout keypadButton;
    public LinearLayout declineButton;
    public LinearLayout fullScreenView;

    public LinearLayout conferenceCircle;
    public LinearLayout bluetoothCircle;
    public LinearLayout headsetCircle;
    public LinearLayout speakerCircleOpt;
    public LinearLayout bluetoothCircleOpt;
    public LinearLayout headsetCircleOpt;

    public LinearLayout addCallButton;
    public LinearLayout conferenceButton;
    public LinearLayout speakerButton;
    public LinearLayout holdButton;
    public LinearLayout extraButton;
    public LinearLayout bluetoothLayout;
    public LinearLayout headsetLayout;
    /**
     * Decoded by ProfileLoader. profileDrawable is loaded only as a fallback when this stays null.
     */
    public Bitmap profileBitmap;
    public Drawable profileDrawable;

    public LinearLayout muteButton;
    public FrameLayout userImgFrame;
    /**
     * Set when restoreAudioRouting consumes a pending speaker event. It is cleared after the
     * bluetooth route triggers the deferred notification refresh, or when the user taps the
     * speaker button or a route layout.
     */
    public boolean bluetoothPending = false;
    public FrameLayout progressFrame;
    /**
     * Assigned in onActivityCreated and cleared in unregisterCallReceiver. The keypad branch of
     * onClick returns early while it is null.
     */
    public ParentCallAcitvity callActivity;
    public LinearLayout speakerCircle;
    public LinearLayout holdCircle;
    public LinearLayout muteCircle;
    public VideoView videoView;
    /**
     * Secondary call view that shares this fragment's popupView. It is non-null only from
     * showOngoingFragment until removeOngoingFragment or unregisterCallReceiver clears it.
     */
    public CallWaitingFragment pipFragment;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }


    /**
     * Loads the caller picture off the main thread, then tells the given handler it is done by
     * sending message 1.
     */
    public final class ProfileLoader implements Runnable {
        private final Handler handler;

        public ProfileLoader(Context context, Handler handler) {
            this.handler = handler;
        }


        @Override
        public final void run() {
            try {
                // Only an empty path or an image file is loaded; any other path goes straight to the handler
                if ((callerImagePath = ImageHelper.getCallerImagePath(getActivity()))
                        .isEmpty() || callerImagePath.toLowerCase().contains(".jpg")
                        || callerImagePath.toLowerCase().contains(".png")) {
                    try {
                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        // A sample size of 4 keeps every fourth pixel in each direction. A
                        // 1200x1600 photo decodes to 300x400, using one sixteenth of the memory.
                        bmOptions.inSampleSize = 4;
                        profileBitmap = BitmapFactory.decodeFile(callerImagePath, bmOptions);
                    } catch (Exception e) {
                        profileBitmap = null;
                    }
                    if (profileBitmap == null) {
                        try {
                            profileDrawable = getResources().getDrawable(R.drawable.imgcallerbg);
                        } catch (Exception e) {
                            profileDrawable = null;
                        }
                    }
                    // The plain background colour is set only when both the bitmap and the
                    // fallback drawable failed. Night mode picks the dark variant.
                    if (profileDrawable == null
                            && profileBitmap == null) {
                        if (AssetCatalog.isNightMode(getActivity())) {
                            profileImage.setBackgroundColor(getResources().getColor(R.color.colorNavi_dark));
                        } else {
                            profileImage.setBackgroundColor(getResources().getColor(R.color.colorNavi));
                        }
                    }
                }
                // Paths that were skipped reach this line as well as paths that were decoded. Only
                // a thrown exception stops the message.
                handler.sendEmptyMessage(1);
            } catch (SecurityException e) {
            }
        }
    }

    /**
     * Binds every view in popupView and wires up the listeners. The body is posted to the main
     * looper because views may only be touched on the UI thread.
     */
    public class ViewFinder implements Runnable {
        public ViewFinder() {
        }

        @Override
        public void run() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // popupView is set in onCreateView. If that has not run yet, nothing is
                        // bound, no listener is attached and none of the later setup runs.
                        final View rootView = popupView;
                        if (rootView != null) {
                            progressFrame = (FrameLayout) popupView.findViewById(R.id.progress);
                            callTimer = (Chronometer) popupView.findViewById(R.id.chronometer);
                            rippleView = (CircleRippleView) popupView.findViewById(R.id.content);
                            // The ripple starts as soon as it is found. setRippleVisible hides it
                            // later when the call goes on hold or a second call is shown.
                            rippleView.startRipple();
                            // Lookups whose result is not stored bind nothing. They only walk the
                            // view tree.
                            popupView.findViewById(R.id.circle_image_view_liner);
                            simNameText = (TextView) popupView.findViewById(R.id.sim_name);
                            rootLayout = (FrameLayout) popupView.findViewById(R.id.ballFrame);
                            nameText = (TextView) popupView.findViewById(R.id.textView5);
                            numberText = (TextView) popupView.findViewById(R.id.textView7);
                            photoView = (ImageView) popupView.findViewById(R.id.user_img);
                            iconView = (ImageView) popupView.findViewById(R.id.imagespecker);
                            secondaryIconView = (ImageView) popupView.findViewById(R.id.imagehold);
                            backgroundView = (ImageView) popupView.findViewById(R.id.imagemute);
                            fallbackLabel = (TextView) popupView.findViewById(R.id.textView);
                            declineButton = (LinearLayout) popupView.findViewById(R.id.decline);
                            fullScreenView = (LinearLayout) popupView.findViewById(R.id.full_scrren_view);
                            pipLinerLayout = (LinearLayout) popupView.findViewById(R.id.pip_liner_layout);
                            dropDown = (ImageView) popupView.findViewById(R.id.drop_down);

                            secondaryTimer = (Chronometer) popupView.findViewById(R.id.pip_chronometer);
                            nameCopyText = (TextView) popupView.findViewById(R.id.pip_name);
                            numberCopyText = (TextView) popupView.findViewById(R.id.pip_number);

                            speakerCircle = (LinearLayout) popupView.findViewById(R.id.speaker_circle);
                            blockLayout = (LinearLayout) popupView.findViewById(R.id.block_lay);
                            muteCircle = (LinearLayout) popupView.findViewById(R.id.mute_circle);
                            holdCircle = (LinearLayout) popupView.findViewById(R.id.hold_circle);
                            popupView.findViewById(R.id.contact_circle);
                            popupView.findViewById(R.id.add_call_circle);
                            conferenceCircle = (LinearLayout) popupView.findViewById(R.id.conf_circle);

                            bluetoothCircle = (LinearLayout) popupView.findViewById(R.id.bluetooth_circle);
                            headsetCircle = (LinearLayout) popupView.findViewById(R.id.headset_circle);

                            speakerCircleOpt = (LinearLayout) popupView.findViewById(R.id.speaker_circle_opt);
                            bluetoothCircleOpt = (LinearLayout) popupView.findViewById(R.id.bluetooth_circle_opt);
                            headsetCircleOpt = (LinearLayout) popupView.findViewById(R.id.headset_circle_opt);

                            holdButton = (LinearLayout) popupView.findViewById(R.id.linearLayout);
                            speakerButton = (LinearLayout) popupView.findViewById(R.id.linearLayout2);
                            muteButton = (LinearLayout) popupView.findViewById(R.id.linearLayout3);
                            keypadButton = (LinearLayout) popupView.findViewById(R.id.linearLayout4);
                            addCallButton = (LinearLayout) popupView.findViewById(R.id.linearLayout5);
                            conferenceButton = (LinearLayout) popupView.findViewById(R.id.linearLayout6);
                            extraButton = (LinearLayout) popupView.findViewById(R.id.linearLayout9);

                            videoView = (VideoView) popupView.findViewById(R.id.videoview);

                            profileImage = (ImageView) popupView.findViewById(R.id.profile);

                            bluetoothLayout = (LinearLayout) popupView.findViewById(R.id.bluetooth_layout);
                            headsetLayout = (LinearLayout) popupView.findViewById(R.id.headset_layout);
                            popupView.findViewById(R.id.bottomPart);

                            userImgFrame = (FrameLayout) popupView.findViewById(R.id.user_img_frame_layout);

                            // Full-screen overlay that holds the route chooser. A tap anywhere on
                            // it outside the three options closes it.
                            speakerOptView = popupView.findViewById(R.id.speakerOptView);

                            speakerOptView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    setSpeakerOptVisible(false);
                                }
                            });
                            speakerOpt = (LinearLayout) popupView.findViewById(R.id.speaker_opt);
                            bluetoothOpt = (LinearLayout) popupView.findViewById(R.id.bluetooth_opt);
                            headsetOpt = (LinearLayout) popupView.findViewById(R.id.headset_opt);

                            // Every control routes to onClick, so adding a control means adding a
                            // branch there that matches the new field.
                            speakerOpt.setOnClickListener(OutgoingCallFragment.this);
                            bluetoothOpt.setOnClickListener(OutgoingCallFragment.this);
                            headsetOpt.setOnClickListener(OutgoingCallFragment.this);
                            blockLayout.setOnClickListener(OutgoingCallFragment.this);
                            declineButton.setOnClickListener(OutgoingCallFragment.this);
                            holdButton.setOnClickListener(OutgoingCallFragment.this);
                            speakerButton.setOnClickListener(OutgoingCallFragment.this);
                            muteButton.setOnClickListener(OutgoingCallFragment.this);
                            keypadButton.setOnClickListener(OutgoingCallFragment.this);
                            addCallButton.setOnClickListener(OutgoingCallFragment.this);
                            conferenceButton.setOnClickListener(OutgoingCallFragment.this);
                            extraButton.setOnClickListener(OutgoingCallFragment.this);
                            bluetoothLayout.setOnClickListener(OutgoingCallFragment.this);
                            headsetLayout.setOnClickListener(OutgoingCallFragment.this);

                            // Runs after the lookups above, so the view fields that
                            // loadCallerDetails and updateButtons touch are already set.
                            loadCallerDetails(call);

                            if (rootLayout != null) {
                                ViewCompat.setBackgroundTintList(rootLayout, ColorStateList.valueOf(Color.WHITE));
                            }
                            initProfileImage();

                            // Paired with the releaseWakeLock call in unregisterCallReceiver.
                            // Skipping teardown keeps the lock held.
                            acquireWakeLock();
                            updateCallState(call);

                            updateButtons();
                            // Route changes arrive as broadcasts with this action. handleBroadcast
                            // passes them to updateAudioRouteUi.
                            registerCallReceiver(new IntentFilter("CallAudioRouteChanged"));
                            // Runs on the main thread here. This matters because
                            // restoreAudioRouting creates a Handler on the current thread's
                            // looper.
                            restoreAudioRouting();

                            // Hides the padding kept for on-screen navigation buttons on devices
                            // that have none.
                            if (!CallRouter.hasSoftMenuKey()) {
                                popupView.findViewById(R.id.virtualButtonPaddingView).setVisibility(View.GONE);
                            }

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                BlockCallService.resetCachedValues();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    @Override
    public void initViews() {
        // The thread only posts ViewFinder's work to the main looper. Binding therefore happens
        // after initViews has returned.
        new Thread(new ViewFinder()).start();
    }

    @Override
    public void bindCall(final CallInfo callInfo, Context context) {
        // Stores the context and call before the views exist. ViewFinder reads call later to fill
        // in the screen.
        this.context = context;
        call = callInfo;
        updateCallState(callInfo);
    }

    @Override
    public void unregisterCallReceiver() {
        // Undoes what ViewFinder set up: it releases the wake lock, drops the activity reference
        // and cascades to the secondary call view so its receiver is unregistered too.
        super.unregisterCallReceiver();
        if (CallManager.instance != null) {
            CallManager.instance.releaseWakeLock();
        }
        callActivity = null;
        if (pipFragment != null) {
            pipFragment.unregisterCallReceiver();
            pipFragment = null;
        }
        contactCircle = null;
    }

    @Override
    public void loadCallerDetails(CallInfo call) {
        // A null call leaves the screen unchanged and skips the button refresh.
        if (call == null) {
            return;
        }
        super.loadCallerDetails(call);
        if (contactCircle != null) {
            // The contact strip is shown only while the call is on hold.
            if (call.onHold) {
                contactCircle.setVisibility(View.VISIBLE);
            } else {
                contactCircle.setVisibility(View.GONE);
                Log.e("withoutconfff", "setData: ");
            }
        }
        // run() is called directly instead of start(), so updateButtons executes on the calling
        // thread before this method returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateButtons();
            }
        }).run();
    }


    public void initProfileImage() {
        // Shows a placeholder colour at once, then starts ProfileLoader on a new thread. Its
        // Handler is created on the calling thread's looper, so the completion message is handled
        // there.
        try {
            if (AssetCatalog.isNightMode(getActivity())) {
                profileImage.setBackgroundColor(getResources().getColor(R.color.colorNavi_dark));
            } else {
                profileImage.setBackgroundColor(getResources().getColor(R.color.colorNavi));
            }
            new Thread(new ProfileLoader(getActivity(), new Handler(new ProfileCallback(this)))).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean visible) {
        if (visible) {
            try {
                pipLinerLayout.setVisibility(View.VISIBLE);
                fullScreenView.setVisibility(View.GONE);
                if (pipFragment != null) {
                    pipFragment.setNewCallViewVisible(false);
                }
                return;
            } catch (Exception e) {
                return;
            }
        }
        if (pipLinerLayout != null) {
            try {
                pipLinerLayout.setVisibility(View.GONE);
                // The fade targets only fullScreenView, so its siblings change visibility without
                // animation.
                final Transition transition = new Fade();
                transition.setDuration(800L);
                transition.addTarget(fullScreenView);
                transition.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition animator) {
                    }

                    @Override
                    public void onTransitionEnd(Transition animator) {
                        if (pipFragment != null) {
                            pipFragment.setNewCallViewVisible(true);
                        }
                    }

                    @Override
                    public void onTransitionCancel(Transition animator) {
                    }

                    @Override
                    public void onTransitionPause(Transition animator) {
                    }

                    @Override
                    public void onTransitionResume(Transition animator) {
                    }
                });
                // The delayed transition has to begin before the visibility change, so that the
                // change is captured and animated.
                TransitionManager.beginDelayedTransition((ViewGroup) fullScreenView.getParent(), transition);
                fullScreenView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                fullScreenView.setVisibility(View.VISIBLE);
                if (pipFragment != null) {
                    pipFragment.setNewCallViewVisible(true);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Casts the host activity. Hosting this fragment in any other activity throws
        // ClassCastException here.
        callActivity = (ParentCallAcitvity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in popupView. ViewFinder, showOngoingFragment and
        // updateAudioRouteUi all read it.
        return popupView = inflater.inflate(R.layout.outgoing_call_frag, container, false);
    }

    public void restoreAudioRouting() {
        // Consumes the speaker task event at most once: it is removed from pendingEvents, so a
        // second call does nothing. The notification refresh is posted 400 ms later on the calling
        // thread's looper.
        if (EventLogger.instance.pendingEvents.contains(CallStrings.speakerTaskAction)) {
            // Marks that the notification still needs refreshing once updateAudioRouteUi reports
            // the bluetooth route.
            bluetoothPending = true;
            EventLogger.instance.pendingEvents.remove(CallStrings.speakerTaskAction);
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NotificationHelper.refresh(App.instance);
                        } catch (Exception e) {
                        }
                    }
                }, 400L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void updateAudioRouteUi() {
        // Returns early while CallService or its audio state is missing. Otherwise the live route
        // picks the highlighted control: speaker, bluetooth, or headset for any other route.
        if (CallService.instance == null || CallService.instance.getCallAudioState() == null) {
            return;
        }
        if (popupView != null) {
            // Looked up again when missing, because a route broadcast can arrive before ViewFinder
            // has bound these views.
            if (bluetoothLayout == null) {
                bluetoothLayout = (LinearLayout) popupView.findViewById(R.id.bluetooth_layout);
            }
            if (headsetLayout == null) {
                headsetLayout = (LinearLayout) popupView.findViewById(R.id.headset_layout);
            }
            if (dropDown == null) {
                dropDown = (ImageView) popupView.findViewById(R.id.drop_down);
            }

            if (CallService.instance.getCallAudioState().getRoute() == CallAudioState.ROUTE_SPEAKER) {
                updateButtonState(1, true);
                if (speakerButton != null) {
                    speakerButton.setVisibility(View.VISIBLE);
                }
                if (bluetoothLayout != null) {
                    bluetoothLayout.setVisibility(View.GONE);
                }
            } else if (CallService.instance.getCallAudioState().getRoute() == CallAudioState.ROUTE_BLUETOOTH) {
                // Recording bluetoothActive here changes the speaker button into an opener for the
                // route chooser.
                updateButtonState(6, true);
                bluetoothActive = true;
                if (dropDown != null) {
                    dropDown.setVisibility(View.VISIBLE);
                }
                if (bluetoothLayout != null) {
                    bluetoothLayout.setVisibility(View.VISIBLE);
                }
                if (speakerButton != null) {
                    speakerButton.setVisibility(View.GONE);
                }
                // Completes the refresh that restoreAudioRouting deferred. The flag is cleared
                // only when the refresh does not throw.
                if (bluetoothPending) {
                    try {
                        NotificationHelper.refresh(App.instance);
                        bluetoothPending = false;
                    } catch (Exception e) {
                    }
                }
            } else {
                // Earpiece or wired route. Example: after bluetooth has been seen once,
                // bluetoothActive is true, so picking the earpiece shows the headset layout in
                // place of the speaker button.
                updateButtonState(1, false);
                updateButtonState(7, true);
                if (bluetoothActive) {
                    if (speakerButton != null) {
                        speakerButton.setVisibility(View.GONE);
                    }
                    if (bluetoothLayout != null) {
                        bluetoothLayout.setVisibility(View.GONE);
                    }
                    if (headsetLayout != null) {
                        headsetLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (speakerButton != null) {
                        speakerButton.setVisibility(View.VISIBLE);
                    }
                    if (bluetoothLayout != null) {
                        bluetoothLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void updateButtons() {
        // The hold icon follows the telecom Call state. Mute and route controls refresh only when
        // CallService has an audio state; otherwise only the hold icon changes.
        if (call != null && call.call != null && call.call.getState() == Call.STATE_HOLDING) {
            updateButtonState(3, true);
        } else {
            updateButtonState(3, false);
        }
        if (!(CallService.instance == null || CallService.instance.getCallAudioState() == null)) {
            updateAudioRouteUi();
            if (CallService.instance.getCallAudioState().isMuted()) {
                updateButtonState(2, true);
            } else {
                updateButtonState(2, false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // nameText is set only by ViewFinder, so a null value means the views are not bound yet
        // and the refresh is skipped.
        if (nameText != null) {
            updateButtons();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setRippleVisible(boolean visible) {
        if (rippleView == null) {
            return;
        }
        // Hidden when asked, or when the call is on hold. call must be non-null once rippleView is
        // bound.
        if (!visible || call.onHold) {
            rippleView.setVisibility(View.GONE);
        } else {
            rippleView.setVisibility(View.VISIBLE);
        }
    }

    public void showOngoingFragment(CallInfo callInfo) {
        // Builds the secondary call view on the same popupView for a second call. When popupView
        // is null, the new fragment gets no context, call or views, but it is still told to show
        // its panel. The ripple is then hidden and OngoingFragmentTask is posted.
        pipFragment = new CallWaitingFragment();
        CallWaitingFragment callWaitingFragment = pipFragment;
        callWaitingFragment.popupView = popupView;
        if (callWaitingFragment.popupView != null) {
            callWaitingFragment.context = context;
            callWaitingFragment.call = callInfo;
            callWaitingFragment.updateCallState(callInfo);
            callWaitingFragment.initViews();
        }
        pipFragment.setNewCallViewVisible(true);
        setRippleVisible(false);
        new Handler(Looper.getMainLooper()).post(new OngoingFragmentTask(this, false));
        // On API 26 and above, and only while the activity is in picture-in-picture mode, the call
        // action handler is switched into PiP mode too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && callActivity != null && callActivity.isInPictureInPictureMode()) {
            App app = App.instance;
            CallActionHandler.setPipMode(true);
        }
    }

    public final void removeOngoingFragment(CallInfo ignoredCall, boolean remove) {
        // Does nothing when no secondary view exists.
        if (pipFragment == null) {
            return;
        }
        // With remove false and ignoredCall equal to the current call, the screen switches to the
        // secondary call's details and unholds that call. With remove true, as in the conference
        // branch, the view is dropped and no call is unheld.
        if (!remove && ignoredCall.equals(call)) {
            loadCallerDetails(pipFragment.call);
            pipFragment.call.call.unhold();
        }
        pipFragment.setNewCallViewVisible(false);
        pipFragment.unregisterCallReceiver();
        pipFragment = null;
        setRippleVisible(true);
    }

    /**
     * Returns the first call in CallManager's list that is not equal to ignore. Example: with [A,
     * B] and ignore A it returns B; with [A] it returns null. CallManager.instance must be
     * non-null.
     */
    public final CallInfo findOtherCall(final CallInfo ignore) {
        for (final CallInfo c : CallManager.instance.calls) {
            if (!c.equals(ignore)) {
                return c;
            }
        }
        return null;
    }

    @Override
    public void updateCallState(CallInfo c) {
        super.updateCallState(c);
        if (c != null && c.call != null && c.direction.equals(CallStrings.callOutType)) {
            c.call.getState();
        }
    }

    @Override
    public void handleBroadcast(final Intent intent) {
        try {
            // A broadcast with a null action throws inside the try and is ignored.
            if (intent.getAction().equals("CallAudioRouteChanged")) {
                updateAudioRouteUi();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onClick(final View view) {
        // Every branch below needs a bound telecom Call.
        if (call == null) {
            return;
        }
        if (call.call == null) {
            return;
        }
        if (view.equals(holdButton)) {
            // Toggles based on the telecom state at the time of the tap, not on the icon, so the
            // icon always follows the real state.
            if (call.call.getState() == Call.STATE_HOLDING) {
                call.call.unhold();
                updateButtonState(3, false);
                return;
            }
            call.call.hold();
            updateButtonState(3, true);

        } else if (view.equals(speakerButton)) {
            bluetoothPending = false;
            // With bluetooth in use the route chooser is shown instead of toggling the speaker
            if (bluetoothActive) {
                setSpeakerOptVisible(true);
                return;
            } else if (CallService.instance == null || CallService.instance.getCallAudioState() == null) {
                return;
            } else if (CallService.instance.getCallAudioState().getRoute() == CallAudioState.ROUTE_SPEAKER) {
                CallService.instance.setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE);
                updateButtonState(1, false);
                return;
            } else {
                CallService.instance.setAudioRoute(CallAudioState.ROUTE_SPEAKER);
                updateButtonState(1, true);
                return;
            }


        } else if (view.equals(muteButton)) {
            // A missing service or audio state throws. The exception is printed and the tap
            // changes nothing.
            try {
                if (CallService.instance.getCallAudioState().isMuted()) {
                    CallService.instance.setMuted(false);
                    updateButtonState(2, false);
                    return;
                }
                CallService.instance.setMuted(true);
                updateButtonState(2, true);
                return;
            } catch (final Exception ex) {
                ex.printStackTrace();
            }

        } else if (view.equals(keypadButton)) {
            if (callActivity == null) {
                return;
            }
            // The panel is built once with popupView and this fragment as listener. While its
            // animating flag is true, further taps do not replay the slide-in.
            if (keypadDialog == null) {
                keypadDialog = new BottomDialerPanel(context, true, popupView);
                keypadDialog.listener = this;
            }
            BottomDialerPanel panel = keypadDialog;
            if (!panel.animating) {
                panel.dialerView.setVisibility(View.VISIBLE);
                // INVISIBLE hides the bottom controls but keeps their space while the dialer
                // slides up over 200 ms.
                panel.bottomPart.setVisibility(View.INVISIBLE);
                YoYo.with(Techniques.SlideInUp).duration(200L).playOn(panel.dialerView);
                panel.animating = true;
            }
            return;
        } else if (view.equals(addCallButton)) {
            // Tells the activity a call is being added, then opens the contact picker in search
            // mode 13 with request code 5000.
            callActivity.addingCall = true;
            try {
                ContactSearchActivity.searchMode = 13;
                Intent intent = new Intent(getActivity(), ContactSearchActivity.class);
                intent.putExtra("is_new_call", true);
                startActivityForResult(intent, 5000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String callType = CallStrings.callType;
        } else if (view.equals(conferenceButton)) {
            boolean success = false;
            if (call != null) {
                // Merges each conferenceable call into the current call one at a time. Example:
                // two candidates mean two conference() calls, and the current CallInfo plus each
                // matching entry in CallManager are marked ringing.
                List<Call> calls = call.call.getConferenceableCalls();
                if (calls.size() > 0) {
                    call.ringing = true;
                    int i = 0;
                    while (i < calls.size()) {
                        Call call = calls.get(i);
                        this.call.call.conference(call);
                        if (CallManager.instance != null && CallManager.instance.calls != null) {
                            CallInfo c = CallInfo.find(CallManager.instance.calls, call);
                            if (c != null) {
                                c.ringing = true;
                            }
                        }
                        i++;
                    }
                    success = true;
                }
            }
            // After a merge the secondary view is dropped with remove=true, so no call is unheld.
            // The progress frame then shows in place of the ripple.
            if (success && pipFragment != null) {
                removeOngoingFragment(pipFragment.call, true);
                progressFrame.setVisibility(View.VISIBLE);
                rippleView.setVisibility(View.GONE);
            }
            String callType = CallStrings.callType;
        } else if (declineButton.equals(view)) {
            try {
                // Disconnects the call and vibrates as feedback. A failure is printed.
                call.call.disconnect();
                CallRouter.vibrate(context);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (view.equals(speakerOpt)) {
            // Each route option sets its route directly, shows only the matching control in the
            // button bar and closes the chooser. Without CallService the tap is ignored.
            if (CallService.instance == null) {
                return;
            }
            CallService.instance.setAudioRoute(CallAudioState.ROUTE_SPEAKER);
            bluetoothLayout.setVisibility(View.GONE);
            headsetLayout.setVisibility(View.GONE);
            speakerButton.setVisibility(View.VISIBLE);
            setSpeakerOptVisible(false);
            return;
        } else if (view.equals(bluetoothOpt)) {
            if (CallService.instance == null) {
                return;
            }
            CallService.instance.setAudioRoute(CallAudioState.ROUTE_BLUETOOTH);
            bluetoothLayout.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.GONE);
            headsetLayout.setVisibility(View.GONE);
            setSpeakerOptVisible(false);
            return;
        } else if (view.equals(headsetOpt)) {
            if (CallService.instance == null) {
                return;
            }
            CallService.instance.setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE);
            bluetoothLayout.setVisibility(View.GONE);
            speakerButton.setVisibility(View.GONE);
            headsetLayout.setVisibility(View.VISIBLE);
            setSpeakerOptVisible(false);
            return;
        } else if (!view.equals(bluetoothLayout) && !view.equals(headsetLayout)) {
            view.equals(blockLayout);
        } else {
            bluetoothPending = false;
            setSpeakerOptVisible(true);
        }
    }

    public void setSpeakerOptVisible(boolean visible) {
        speakerOptView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void updateButtonState(int button, boolean active) {
        // Codes: 1 speaker, 2 mute, 3 hold, 4 conference, 6 bluetooth, 7 headset; any other code
        // does nothing. Each case treats one non-null view as the sign that the views are bound.
        switch (button) {
            case 1:
                if (speakerCircle != null) {
                    if (active) {

                        iconView.setImageResource(R.drawable.speaker_);
                        speakerCircleOpt.setBackgroundResource(R.drawable.red_outline_circle);
                        headsetCircleOpt.setBackgroundResource(R.drawable.white_outline_circle);
                        bluetoothCircleOpt.setBackgroundResource(R.drawable.white_outline_circle);

                    } else {
                        iconView.setImageResource(R.drawable.speaker_pressed);
                        speakerCircleOpt.setBackgroundResource(R.drawable.white_outline_circle);
                        headsetCircleOpt.setBackgroundResource(R.drawable.red_outline_circle);
                    }
                    return;
                }
                return;
            case 2:
                if (muteCircle != null) {
                    if (active) {
                        backgroundView.setImageResource(R.drawable.micro_pressed);
                        return;
                    } else {
                        backgroundView.setImageResource(R.drawable.micro);
                        return;
                    }
                }
                return;
            case 6:
                if (bluetoothCircle != null) {
                    // An active bluetooth route marks bluetooth as the only highlighted option
                    // among the three.
                    if (active) {
                        bluetoothCircle.setBackgroundResource(R.drawable.red_outline_circle);
                        bluetoothCircleOpt.setBackgroundResource(R.drawable.red_outline_circle);
                        speakerCircleOpt.setBackgroundResource(R.drawable.white_outline_circle);
                        headsetCircleOpt.setBackgroundResource(R.drawable.white_outline_circle);

                    } else {
                        bluetoothCircle.setBackgroundResource(R.drawable.white_outline_circle);
                        bluetoothCircleOpt.setBackgroundResource(R.drawable.white_outline_circle);
                    }
                    return;
                }
                return;
            case 7:
                if (headsetCircle != null) {
                    // An active headset clears the bluetooth option but leaves the speaker option
                    // as case 1 set it. updateAudioRouteUi calls case 1 with false just before
                    // this.
                    if (active) {
                        headsetCircle.setBackgroundResource(R.drawable.red_outline_circle);
                        headsetCircleOpt.setBackgroundResource(R.drawable.red_outline_circle);
                        bluetoothCircleOpt.setBackgroundResource(R.drawable.white_outline_circle);
                    } else {
                        headsetCircle.setBackgroundResource(R.drawable.white_outline_circle);
                        headsetCircleOpt.setBackgroundResource(R.drawable.white_outline_circle);
                    }
                    return;
                }
                return;
            case 4:
                if (conferenceCircle != null) {
                    if (active) {
                        conferenceCircle.setBackgroundResource(R.drawable.red_outline_circle);
                        return;
                    } else {
                        conferenceCircle.setBackgroundResource(R.drawable.white_outline_circle);
                        return;
                    }
                }
                return;
            case 3:
                if (holdCircle != null) {
                    if (active) {
                        secondaryIconView.setImageResource(R.drawable.hold_unpressed);
                        return;
                    } else {
                        secondaryIconView.setImageResource(R.drawable.hold_);
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void setCallerName(String name) {
        super.setCallerName(name);
    }

    @Override
    public void setPhoto(Bitmap photo, String initial) {
        super.setPhoto(photo, initial);
    }


}
