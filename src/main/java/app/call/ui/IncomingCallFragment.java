/*
 * Shows the incoming-call screen and lets the user answer or reject by swiping. initViews finds
 * the views, seeds the quick-response list, starts a background load of the caller image and adds
 * a SwipeAnswerLayout. Its SwipeView turns a vertical drag into answerCall or rejectCall. While
 * untouched, SwipeView bounces its icon with a Handler-driven animation, and drawing reads the
 * shared offsetY, bounds and paint alphas. CallWallpaperLoader runs on its own thread, fills
 * callerBitmap or callerBackground, then messages a Handler made in initViews. Picture-in-picture
 * changes switch between the full-screen and small layouts.
 */
package app.call.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.telecom.Call;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenia.icontact.Dialermodule.utils.CircleRippleView;
import com.nornenia.icontact.R;
import com.nornenia.icontact.adsworld.App;
import com.nornenia.icontact.custom.MediumText;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.listeners.AssetCatalog;
import app.listeners.StringListPrefs;

import app.calls.CallInfo;
import app.calls.CallStrings;
import app.calls.CallRouter;

import app.media.ImageHelper;

import app.calllog.SimInfo;

import fakecall.ui.AddCallListener;

import ui.list.RingingQuickResponseAdapter;

import app.callerid.CallerLabelHolder;
import app.codec.StringCodec;
import calls.CallHelper;
import helpers.CallActionHandler;
import app.common.Preferences;

import java.util.ArrayList;

/**
 * Fields used here but not declared, such as popupView, call, context, numberText, photoView and
 * fallbackLabel, are inherited from BaseCallFragment; initViews assigns most view fields, so
 * methods that touch them expect it to have run.
 */
public class IncomingCallFragment extends BaseCallFragment {

    public RelativeLayout addCallLayout;
    public FrameLayout fullScreenLayout;
    public LinearLayout pipLayout;
    public View acceptArea;
    public View declineArea;
    public ImageView declineButton;
    public ImageView acceptButton;
    public ImageView quickResponseButton;
    public ImageView profileImage;
    public FrameLayout rootFrame;
    /**
     * Written by CallWallpaperLoader on its worker thread, together with callerBitmap and
     * callerBackground; the three stay null until that thread reaches them.
     */
    public String callerImagePath;
    public Drawable callerBackground;
    public Bitmap callerBitmap;
    /**
     * Loaded once in initViews and handed as-is to each quick-response adapter, so every dialog
     * shows the same list instance.
     */
    public ArrayList<String> responses;
    public StringListPrefs responseStore;
    public VideoView videoView;
    public ImageView whatsappButton;

    /**
     * Static, so it holds only the most recently opened dialog across all instances of this
     * fragment; each click on the quick-response button replaces it.
     */
    public static BottomSheetDialog quickResponseDialog;

    /**
     * Set to true after the first full swipe up or down; it is only checked to avoid setting it
     * twice.
     */
    public boolean answered = false;

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Failures are ignored, for example when rootFrame has not been looked up yet.
            rootFrame.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        } catch (Exception unused) {
        }
    }

    @Override
    public void unregisterCallReceiver() {
        super.unregisterCallReceiver();
    }

    @Override
    public void bindCall(CallInfo call, Context context) {
        // Only stores the call and context; no view is updated here, so initViews must run
        // afterwards for loadCallerDetails to see this call.
        this.context = context;
        this.call = call;
    }

    @Override
    public void setCallerName(String callerName) {
        super.setCallerName(callerName);
    }

    @Override
    public void setCallerNumber(String callerNumberText) {
        // numberCopyText, the small-layout copy, is filled only when the main numberText exists,
        // while the static CallerLabelHolder.label below is set regardless.
        if (numberText != null) {
            numberText.setText(callerNumberText);
            CallerLabelHolder.label = callerNumberText;
            if (numberCopyText != null) {
                numberCopyText.setText(callerNumberText);
            }
        }
        // The label is set whether or not the guarded block above ran.
        if (numberText != null) numberText.setText(callerNumberText);
        CallerLabelHolder.label = callerNumberText;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both buttons are looked up in initViews, so this expects initViews to have run before
        // the activity is created.
        ImageView acceptImage = this.acceptButton;
        ImageView declineImage = this.declineButton;
        // When the invert preference is on, the decline image gets the pressed decline drawable
        // tinted red and the accept image the accept drawable tinted green.
        if (Preferences.getInstance().getBoolean(CallStrings.invertPickUpAction)) {
            declineImage.setImageResource(R.drawable.decline_button_pressed);
            declineImage.setColorFilter(Color.parseColor("#ff0000"));
            acceptImage.setImageResource(R.drawable.ic_call_accept);
            acceptImage.setColorFilter(Color.parseColor("#85D20C"));
        }
    }

    public void answerCall(boolean speaker) {
        // Answering needs the underlying telecom Call; without one, CallHelper.handleMissingCall
        // is used instead, with a null second argument.
        if (call != null && call.call != null) {
            CallActionHandler.answer(1, speaker,
                    context, call.call);
        } else {
            CallHelper.handleMissingCall(context,null);
        }
    }

    public void rejectCall(boolean showMessage) {
        // toDecline may stay null when no call is bound; the null is passed on to
        // CallActionHandler.reject unchanged.
        Call toDecline = null;
        if (call != null)
            toDecline = call.call;

        String message = null;
        if (showMessage) {
            // The default response text is sent only when asked for; the swipe path passes false,
            // so a swipe reject carries a null message.
            message = Preferences.getDefaultResponse(App.instance);
        }
        CallActionHandler.reject(1,
                context, toDecline, message);
    }

    @Override
    public void setPhoto(Bitmap photoBitmap, String photoTxt) {
        // With only a bitmap, the photo is shown and the text label hidden; with only text, the
        // fallback text is shown. When both are given, neither branch runs and the views keep
        // their previous state.
        if (photoBitmap != null || photoTxt != null) {

            if (photoTxt == null) {
                photoView.setImageBitmap(photoBitmap);
                fallbackLabel.setVisibility(View.GONE);
            }
            if (photoBitmap == null) {
                showFallbackText(photoTxt);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in popupView because initViews looks up every child through
        // it, and does nothing while it is null.
        popupView = layoutInflater.inflate(R.layout.incoming_call_new_ui,
                container, false);

        return popupView;
    }

    @Override
    public void initViews() {
        try {
            if (popupView != null) {
                responseStore = new StringListPrefs(getActivity());
                // An empty stored list, as on first use, is filled with the four built-in
                // responses and saved under the same key, so later loads find it non-empty.
                responses = responseStore.loadStringList("responseKey");
                if (responses.size() <= 0) {
                    responses.add(getString(R.string.response1));
                    responses.add(getString(R.string.response2));
                    responses.add(getString(R.string.response3));
                    responses.add(getString(R.string.response4));
                    responseStore.saveStringList("responseKey", responses);

                }
                videoView = popupView.findViewById(R.id.videoview);
                profileImage = popupView.findViewById(R.id.profile);
                rootLayout = popupView.findViewById(R.id.ballFrame);
                fullScreenLayout = popupView.findViewById(R.id.full_scrren_view_layout);
                pipLayout = popupView.findViewById(R.id.pip_liner_layout);
                acceptArea = popupView.findViewById(R.id.acceptArea);
                declineArea = popupView.findViewById(R.id.declineArea);
                declineButton = popupView.findViewById(R.id.imageView16);
                addCallLayout = popupView.findViewById(R.id.calladd);
                acceptButton = popupView.findViewById(R.id.imageView17);
                quickResponseButton = popupView.findViewById(R.id.imageView14);
                ImageView call_icon_incomming = popupView.findViewById(R.id.imageView15);
                fallbackLabel = popupView.findViewById(R.id.textView);
                nameCopyText = popupView.findViewById(R.id.pip_name);
                numberCopyText = popupView.findViewById(R.id.pip_number);
                simNameText = popupView.findViewById(R.id.sim_name);
                whatsappButton = popupView.findViewById(R.id.whatsappBtn);
                // The button is hidden when CallRouter reports the app as not installed.
                if(!CallRouter.isWhatsAppInstalled(context))
                {
                    whatsappButton.setVisibility(View.GONE);
                }
                ImageView block_icon_incoming = popupView.findViewById(R.id.block);
                nameText = popupView.findViewById(R.id.textView5);
                numberText = popupView.findViewById(R.id.textView7);
                photoView = popupView.findViewById(R.id.user_img);
                blurredPhoto = popupView.findViewById(R.id.pip_user_img);
                secondaryLabel = popupView.findViewById(R.id.pip_textView);
                rootFrame = popupView.findViewById(R.id.rootLayout);
                CircleRippleView circleRippleView = popupView.findViewById(R.id.content);
                // The ripple starts as soon as the views are found, before any caller details are
                // loaded.
                circleRippleView.startRipple();
                CallInfo call = super.call;
                if (call != null) {
                    // Caller details are loaded only when bindCall, or the base class, has already
                    // supplied a call.
                    super.loadCallerDetails(call);
                }
                try {
                    // The Handler is created here, so its WallpaperHandler callback runs on the
                    // thread calling initViews, while the loader itself runs on the new thread.
                    new Thread(new CallWallpaperLoader(getActivity(), new Handler(new WallpaperHandler(this)))).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The swipe control is built in code and placed inside the calladd layout rather
                // than taken from the inflated XML.
                SwipeAnswerLayout swipeAnswerLayout = new SwipeAnswerLayout(getActivity());
                addCallLayout.addView(swipeAnswerLayout);
                quickResponseButton.setOnClickListener(view -> {
                    try {
                        // A new dialog is built on every click, with a transparent window so the
                        // card's own rounded background shows; the card drawable follows
                        // AssetCatalog's night-mode check.
                        quickResponseDialog = new BottomSheetDialog(getActivity(), R.style.dialog_style);
                        quickResponseDialog.setContentView(R.layout.quick_response_recycler_popup_layout);
                        quickResponseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        quickResponseDialog.setCancelable(true);
                        RelativeLayout card = quickResponseDialog.findViewById(R.id.cardmain);
                        if (AssetCatalog.isNightMode(getActivity()))
                            card.setBackgroundResource(R.drawable.bgbottommnight);
                        else
                            card.setBackgroundResource(R.drawable.bgbottomm2);
                        // The RecyclerView is looked up and given its adapter after show(), using
                        // the shared responses list.
                        quickResponseDialog.show();
                        ((RecyclerView) quickResponseDialog.findViewById(R.id.rcvMessage))
                                .setAdapter(new RingingQuickResponseAdapter(getActivity(), responses));
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onPictureInPictureModeChanged(boolean showPopup) {
        // The switch to the small layout is immediate. Going back to full screen waits 325 ms, and
        // that post is never cancelled, so it still runs if PiP is entered again within that time.
        if (showPopup) {
            pipLayout.setVisibility(View.VISIBLE);
            fullScreenLayout.setVisibility(View.GONE);
        } else {
            Handler fullScreenHandler = new Handler();
            fullScreenHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pipLayout.setVisibility(View.GONE);
                    fullScreenLayout.setVisibility(View.VISIBLE);
                }
            }, 325);

        }
    }

    /**
     * Hosts the SwipeView centred horizontally at full height, with one hint label at the top and
     * one at the bottom, and picks the label colour from stored wallpaper preferences.
     */
    public class SwipeAnswerLayout extends RelativeLayout {
        public SwipeView swipeView;

        public SwipeAnswerLayout(Context context) {
            super(context);
            swipeView = new SwipeView(getContext());
            swipeView.setId(123321);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // The width matches SwipeView.swipeRange, so the square icon fills the view's width.
            // On a 1080-pixel-wide screen: 1080 × 25.7 / 100 = 277.56, cast to 277, giving a
            // margin of 277 / 16 = 17.
            int width = (int) ((displayMetrics.widthPixels * 25.7) / 100);
            int margin = width / 16;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            addView(swipeView, layoutParams);

            MediumText swipeUpHint = createLabel(getResources().getString(R.string.swipe_up_to_answer));
            swipeUpHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // swipeUpHint has no vertical rule, so it sits at the top. Only swipeDownHint is pinned
            // to the bottom. Both use the same bottom margin.
            layoutParams.setMargins(0,0,0,margin);
            addView(swipeUpHint, layoutParams);

            MediumText swipeDownHint = createLabel(getResources().getString(R.string.swipe_down_to_reject));
            swipeDownHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.setMargins(0,0,0,margin);
            addView(swipeDownHint, layoutParams);
            // Colour choice: Incomcolorcode 0 gives black labels. Otherwise the labels are
            // c_default if DoneCallWallpaper equals the decoded default name plus "0.png", or if
            // CallWallpaper does. Any other wallpaper gives white.
            SharedPreferences prefs = getContext().getSharedPreferences("USER PREFS", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            int imageCode = prefs.getInt("Incomcolorcode", 1);
            if (imageCode == 0) {
                swipeUpHint.setTextColor(getResources().getColor(R.color.black));
                swipeDownHint.setTextColor(getResources().getColor(R.color.black));
            } else {

                String wallpaper = prefs.getString("DoneCallWallpaper", "");
                SimInfo[] simInfos = AssetCatalog.entries;
                if (wallpaper.equals((StringCodec.decode("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1") + "0.png"))) {
                    swipeUpHint.setTextColor(getResources().getColor(R.color.c_default));
                    swipeDownHint.setTextColor(getResources().getColor(R.color.c_default));
                } else {
                    // CallWallpaper falls back to that same default name, so an unset value also
                    // selects c_default.
                    String inCallWallPaper = prefs.getString("CallWallpaper", StringCodec.decode("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1") + "0.png");
                    if (inCallWallPaper.equals((StringCodec.decode("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1") + "0.png"))) {
                        swipeUpHint.setTextColor(getResources().getColor(R.color.c_default));
                        swipeDownHint.setTextColor(getResources().getColor(R.color.c_default));
                    } else {
                        swipeUpHint.setTextColor(getResources().getColor(R.color.white));
                        swipeDownHint.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
        }


        /**
         * The 13 sp size and white colour set here are defaults; both labels above are resized to
         * 18 sp and recoloured after creation.
         */
        public final MediumText createLabel(String text) {
            MediumText textView = new MediumText(getContext());
            textView.setTextColor(Color.WHITE);
            textView.setAlpha(0.8f);
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            return textView;
        }

        public void setItfAddCall(AddCallListener itf) {
            swipeView.setItfAddCall(itf);
        }
    }
    /**
     * Draws a square icon of side swipeRange that follows vertical drags. Dragging up fades in the
     * pad icon and dragging down fades in the end icon, as the ring icon fades out. Reaching the
     * full range in either direction answers or rejects when the finger lifts.
     */
    public class SwipeView extends View {
        public Paint ringPaint;
        public Paint declinePaint;
        public Paint acceptPaint;

        public Bitmap ringBitmap;
        public Bitmap padBitmap;
        public Bitmap endBitmap;
        /**
         * Both the icon's side length and the largest drag distance; it has the same 25.7 percent
         * of screen width as SwipeAnswerLayout's width.
         */
        public int swipeRange;
        public Rect bounds;

        /**
         * touching is true only for a drag that began on the icon. offsetY is positive when the
         * icon is above centre. movingDown and returning pick the current phase of the idle
         * animation.
         */
        public boolean touching;
        public float startY;
        public float offsetY;
        public Handler handler;
        public boolean movingDown;
        public boolean returning;


        public SwipeView(Context context) {
            super(context);
            try {
                movingDown = true;
                returning = true;
                // With a 1080-pixel-wide screen this gives 277, so a drag must travel 277 pixels
                // to count as complete.
                swipeRange = (int) ((getResources().getDisplayMetrics().widthPixels * 25.7) / 100);
                offsetY = 0;
                ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                declinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                acceptPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                ringBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.call_imcoming_);
                padBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_call_pad);
                endBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_end_call);
                // Only the ring icon is visible at first; the other two paints start fully
                // transparent.
                declinePaint.setAlpha(0);
                acceptPaint.setAlpha(0);
                handler = new Handler();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            try {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press counts only inside the vertical band of the icon's resting
                        // position. With height 1000 and range 277, that is y between 361 and 638,
                        // using integer division. Only such a press stops the idle animation.
                        touching = (event.getY() > (getHeight() - swipeRange) / 2 && event.getY() < (getHeight() + swipeRange) / 2);
                        if (touching) {
                            startY = event.getY();
                            movingDown = true;
                            returning = true;
                            offsetY = 0;
                            updateBounds();
                            handler.removeCallbacks(swipeRunnable);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touching) {
                            // Moving the finger up makes startY minus y positive. The result is
                            // clamped to ±swipeRange, so offsetY lands exactly on the limit once
                            // the drag goes past it.
                            offsetY = startY - event.getY();
                            if (offsetY > swipeRange)
                                offsetY = swipeRange;
                            else if (offsetY < -swipeRange)
                                offsetY = -swipeRange;

                            updateBounds();
                            if (offsetY > 0) {
                                declinePaint.setAlpha(0);
                                // The fade is linear in drag distance. With range 277 and offset
                                // 100: accept alpha 255 × 100 / 277 = 92.06, cast to 92, and ring
                                // alpha 255 − 92.06 = 162.94, cast to 162.
                                acceptPaint.setAlpha((int) (255 * offsetY / swipeRange));
                                ringPaint.setAlpha((int) (255 - (255 * offsetY / swipeRange)));
                            } else {
                                acceptPaint.setAlpha(0);
                                declinePaint.setAlpha((int) (255 * -offsetY / swipeRange));
                                ringPaint.setAlpha((int) (255 + (255 * offsetY / swipeRange)));
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (touching) {
                            // A full swipe up answers, a full swipe down rejects; anything else springs back
                            if (offsetY == swipeRange) {
                                Log.e("pppppppppp", "onTouchEvent: ");
                                Log.e("pppppppppp", "answerCall: ");
                                answerCall(false);
                                if (!answered) {
                                    String contentType = CallStrings.callType;
                                    answered = true;
                                }
                            } else if (offsetY == -swipeRange) {
                                Log.e("pppppppppp", "onTouchEvent:11111 ");
                                rejectCall(false);
                                if (!answered) {
                                    String contentType = CallStrings.callType;
                                    answered = true;
                                }
                            } else {
                                // A partial drag restores the ring icon at the centre and restarts
                                // the idle animation from phase one after 800 ms.
                                ringPaint.setAlpha(255);
                                acceptPaint.setAlpha(0);
                                declinePaint.setAlpha(0);
                                touching = false;
                                movingDown =
                                        true;
                                returning = true;
                                offsetY = 0;

                                updateBounds();
                                handler.postDelayed(swipeRunnable, 800);
                            }
                        }

                        break;
                }
                invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        public void setItfAddCall(AddCallListener itf) {
        }

        // Idle hint animation: bounces the icon up and down while it is not being touched
        public Runnable swipeRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The next tick is queued first at a 30 ms interval. The phase ends below
                    // remove it and queue an 800 ms pause instead, so only one callback is
                    // pending.
                    handler.postDelayed(this, 30);
                    if (movingDown) {
                        if (returning) {
                            // Phase one eases the icon up by a sixth of the remaining distance
                            // each tick. With range 277 the target is 277 / 2 = 138, and it stops
                            // at 137. From 0 the first step is 138 / 6 = 23.
                            moveOffset(SwipeView.this, (swipeRange / 2 - offsetY) / 6);
                            if (offsetY >= swipeRange / 2 - 1) {
                                offsetY = swipeRange / 2 - 1;
                                returning = false;
                            }
                        } else {
                            // Phase two drops the icon 2 pixels per tick back to centre, then
                            // pauses 800 ms and switches to the downward half.
                            offsetY -= 2;
                            if (offsetY < 0) {
                                offsetY = 0;
                                handler.removeCallbacks(this);
                                handler.postDelayed(this, 800);
                                movingDown = false;
                            }
                        }
                    } else {
                        if (!returning) {
                            // Phase three eases toward −138 (Java's −277 / 2 truncates toward
                            // zero) and stops at −137, then phase four climbs 2 pixels per tick
                            // back to centre.
                            moveOffset(SwipeView.this, (-swipeRange / 2 - offsetY) / 6);
                            if (offsetY <= -swipeRange / 2 + 1) {
                                offsetY = -swipeRange / 2 + 1;
                                returning = true;
                            }
                        } else {
                            moveOffset(SwipeView.this, 2);
                            if (offsetY > 0) {
                                offsetY = 0;
                                handler.removeCallbacks(this);
                                handler.postDelayed(this, 800);
                                movingDown = true;
                            }
                        }
                    }
                    // Bounds exist only after the first onDraw, so ticks before that change
                    // offsetY without redrawing.
                    if (bounds != null) {
                        updateBounds();
                        invalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        public final void updateBounds() {
            // The icon square stays centred in the view and shifts up by the truncated offset, so
            // a positive offset draws it higher.
            int offset = (int) offsetY;
            bounds.set((getWidth() - swipeRange) / 2,
                    (getHeight() - swipeRange) / 2 - offset,
                    (getWidth() + swipeRange) / 2,
                    (getHeight() + swipeRange) / 2 - offset);
        }

        public float moveOffset(SwipeView view, float dif) {
            // Adds dif to the given view's offset and returns the new value; callers ignore the
            // result.
            return view.offsetY += dif;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            try {
                if (bounds == null) {
                    // The first draw creates the centred square, because the view's size is only
                    // known by then, and starts the idle animation 800 ms later; later draws reuse
                    // it.
                    bounds = new Rect((getWidth() - swipeRange) / 2, (getHeight() - swipeRange) / 2, (getWidth() + swipeRange) / 2, (getHeight() + swipeRange) / 2);
                    handler.postDelayed(swipeRunnable, 800);
                }

                if (!touching) {
                    canvas.drawBitmap(ringBitmap, null, bounds, null);
                } else {
                    // During a drag each icon is drawn with its own paint alpha. An alpha of 2 or
                    // less skips the ring, so a fully swiped icon shows only the pad or end image.
                    if (ringPaint.getAlpha() > 2)
                        canvas.drawBitmap(ringBitmap, null, bounds, ringPaint);
                    if (acceptPaint.getAlpha() != 0)
                        canvas.drawBitmap(padBitmap, null, bounds, acceptPaint);
                    if (declinePaint.getAlpha() != 0)
                        canvas.drawBitmap(endBitmap, null, bounds, declinePaint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The idle hint stops when the view leaves the window, and starts again 800 ms after it
        // is attached again once it has been drawn.
        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            handler.removeCallbacks(swipeRunnable);
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (bounds != null) handler.postDelayed(swipeRunnable, 800);
        }

    }

    /**
     * Loads the caller image off the main thread into the outer fragment's fields and then sends
     * message 1 to the given handler. The context argument is not kept.
     */
    public final class CallWallpaperLoader implements Runnable {
        public final Handler handler;

        public CallWallpaperLoader(Context context, Handler handler) {
            this.handler = handler;
        }

        @Override
        public final void run() {
            try {
                callerImagePath = ImageHelper.getCallerImagePath(getActivity());
                // Decoding is tried only for an empty path or one containing ".jpg" or ".png"
                // anywhere, case-insensitively. Other paths skip straight to sending the message.
                if (callerImagePath.isEmpty() || callerImagePath.toLowerCase().contains(".jpg") || callerImagePath.toLowerCase().contains(".png")) {

                    try {
                        callerBitmap = BitmapFactory.decodeFile(callerImagePath, new BitmapFactory.Options() {
                            {
                                // Decodes at a quarter of the width and height, one sixteenth of
                                // the pixels. An empty or unreadable path makes decodeFile return
                                // null, which leads to the imgcallerbg fallback.
                                inSampleSize = 4;
                            }
                        });
                    } catch (Exception e) {
                        callerBitmap = null;
                    }

                    if (callerBitmap == null) {
                        try {
                            callerBackground = getResources().getDrawable(R.drawable.imgcallerbg);
                        } catch (Exception e) {
                            callerBackground = null;
                        }
                    }
                    // Only when neither the bitmap nor the fallback drawable is available does
                    // profileImage get a plain colour, chosen by AssetCatalog's night-mode check.
                    if (callerBitmap == null && callerBackground == null) {

                        if (AssetCatalog.isNightMode(getActivity()))
                            profileImage.setBackgroundColor(getResources().getColor(R.color.colorNavi_dark));
                        else
                            profileImage.setBackgroundColor(getResources().getColor(R.color.colorNavi));

                    }

                }
            } catch (SecurityException unused) {
                return;
            }
            try {
                // This message is sent in every case except a SecurityException during loading,
                // which returns before reaching it.
                this.handler.sendEmptyMessage(1);
            } catch (SecurityException unused) {
            }
        }
    }


}
