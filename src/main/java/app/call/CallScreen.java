/*
 * Builds the call screen in code around a centred spacer. Caller name, status, photo and typed
 * digits go in a details area above the spacer. The controls go below it: slide-to-answer,
 * end-call button, a full-screen dial pad and a full-screen mode view. setRinging switches between
 * the ringing controls and the in-call controls. DialPad calls showResult to show its typed text
 * or to hand the screen back to the mode view. The constructor also loads a saved list of quick
 * responses, seeding and saving four defaults when the list is empty.
 */
package app.call;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listeners.StringListPrefs;
import app.media.DialerUtils;

import com.nornenia.icontact.R;
import com.nornenia.icontact.custom.BoldText;
import com.nornenia.icontact.custom.MediumText;
import com.makeramen.roundedimageview.RoundedImageView;

import fakecall.ui.AddCallListener;
import fakecall.ui.BaseCallView;
import fakecall.ui.CallModeListener;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Call screen laid out around an invisible centred spacer (id 1993). The caller details sit above
 * the spacer and the call controls below it, and setRinging swaps which controls are
 * visible.
 */
public class CallScreen extends BaseCallView implements View.OnClickListener, DialPad.PadResultListener, CallModeListener, AddCallListener {

    /**
     * Hidden until setRinging(false). Its clicks are handled by onClick.
     */
    public ImageView endCallButton;
    /**
     * Hidden at first. showResult shows or hides it, and setRinging hides it in both states.
     */
    public DialPad padView;
    public SlideToAnswer slideView;
    public CallModeView modeView;
    public StringListPrefs prefs;

    /**
     * Quick-response strings stored under "responseKey" through prefs.
     */
    public ArrayList<String> responses;

    /**
     * Shows the text the dial pad reports through showResult.
     */
    public TextView responseText;

    public CallScreen(Context context) {
        super(context);
        // All sizes scale with screen width. On a 1080 px screen, buttonSize is 216, leftP is
        // (int) 56.16 = 56 and spaceSize is (int) 46.44 = 46.
        int buttonSize = getResources().getDisplayMetrics().widthPixels / 5;
        int leftP = (int) (getResources().getDisplayMetrics().widthPixels * 5.2f / 100);
        int spaceSize = (int) (getResources().getDisplayMetrics().widthPixels * 4.3f / 100);

        View spaceView = new View(getContext());
        // Views built in code have no id by default. The spacer gets one so the BELOW and ABOVE
        // rules of the other children can point at it.
        spaceView.setId(1993);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(spaceSize, spaceSize);
        params.addRule(CENTER_IN_PARENT);
        addView(spaceView, params);


        slideView = new SlideToAnswer(getContext());
        slideView.setVisibility(View.GONE);
        slideView.setAddCallResult(this);
        RelativeLayout.LayoutParams slideParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, buttonSize);
        slideParams.addRule(BELOW, spaceView.getId());
        // The slider sits spaceSize*2 + buttonSize*2 below the spacer (92 + 432 = 524 px on a 1080
        // px screen) and is inset leftP*2 on each side.
        slideParams.setMargins(leftP * 2, spaceSize * 2 + buttonSize * 2, leftP * 2, 0);
        addView(slideView, slideParams);

        LinearLayout messageLayout = new LinearLayout(getContext());

        params.leftMargin = 5;

        ImageView messageIcon = new ImageView(getContext());
        messageIcon.setImageResource(R.drawable.ic_message);

        params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        params.addRule(BELOW, spaceView.getId());
        params.addRule(CENTER_HORIZONTAL);
        params.setMargins(0, (int) (buttonSize + spaceSize * 4.5 - leftP * 2), leftP * 2, 0);

        TextView messageText = new MediumText(getContext());
        messageText.setTextColor(Color.WHITE);
        messageText.setSingleLine();
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageText.setText(getResources().getString(R.string.message));

        // The pad fills the whole screen. This screen registers as its listener, and DialPad casts
        // that listener back to CallScreen to call showResult.
        padView = new DialPad(getContext());
        padView.setVisibility(GONE);
        padView.setPadResult(this);
        Log.e("padnummmm", "init: "+padView );
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(padView, params);

        // Added after the pad, so it draws above the pad when both are visible.
        endCallButton = new ImageView(getContext());
        endCallButton.setVisibility(GONE);
        endCallButton.setOnClickListener(this);
        endCallButton.setImageResource(R.drawable.ic_end_call);

        params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        params.addRule(BELOW, spaceView.getId());
        params.addRule(CENTER_HORIZONTAL);
        // Uses the same top offset as the slider, so the end-call button takes the slider's row
        // once the call is in progress.
        params.setMargins(0, buttonSize * 2 + spaceSize * 2, 0, 0);
        addView(endCallButton, params);



        // The mode view is full screen and stays hidden until setRinging(false).
        modeView = new CallModeView(getContext());
        modeView.setVisibility(View.GONE);
        // Added after the pad and the end-call button, so when visible it draws above both.
        modeView.setModeCallResult(this);
        addView(modeView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout detailsLayout = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams detailsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        detailsParams.addRule(RelativeLayout.ABOVE, spaceView.getId());
        // Fills the area above the spacer, less a bottom margin of buttonSize*2 + spaceSize (432 +
        // 46 = 478 px on a 1080 px screen).
        detailsParams.setMargins(0, 0, 0, (buttonSize * 2) + spaceSize);

        addView(detailsLayout, detailsParams);

        // This thin strip is centred vertically in detailsLayout. The status text sits below it and
        // the name sits above the status, so the pair straddles the middle of detailsLayout.
        View middleStrip = new View(getContext());
        middleStrip.setId(123456);
        RelativeLayout.LayoutParams stripParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, spaceSize);
        stripParams.addRule(RelativeLayout.CENTER_VERTICAL);

        detailsLayout.addView(middleStrip, stripParams);

       statusText = new MediumText(getContext());
        // The explicit id lets nameText (ABOVE) and photoView (ALIGN_BOTTOM) anchor to the status
        // line.
        statusText.setId(121214);
        statusText.setTextColor(Color.WHITE);
        statusText.setGravity(Gravity.CENTER_HORIZONTAL);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        statusParams.addRule(BELOW, middleStrip.getId());
        statusParams.setMargins(spaceSize, 0, spaceSize, 0);

        detailsLayout.addView(statusText, statusParams);

        photoView = new RoundedImageView(getContext());
        photoView.setOval(true);
        photoView.setImageResource(R.mipmap.ic_launcher);
        photoView.setId(12485);
        // The photo is 90% of a button, (int) 194.4 = 194 px when buttonSize is 216.
        int contactImgSize = (int) (buttonSize * 0.9);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(contactImgSize, contactImgSize);

        // Bottom-aligned with the status text and pinned to the right edge, lifted by a third of
        // spaceSize.
        layoutParams.addRule(ALIGN_BOTTOM, statusText.getId());
        Log.e("nameeeeeeeeeee", "init: "+statusText.getId() );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0,0,spaceSize,spaceSize/3);

        detailsLayout.addView(photoView, layoutParams);


       // Shows the digits typed on the pad, placed buttonSize * 2 down from the top of detailsLayout.
       responseText = new MediumText(getContext());
        responseText.setVisibility(View.VISIBLE);
        responseText.setSingleLine();
        responseText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.0f);
        responseText.setGravity(Gravity.CENTER_HORIZONTAL);
        responseText.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams responseParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        responseParams.setMargins(spaceSize, buttonSize * 2, spaceSize, 0);

        // Kept left of the photo so a long entry cannot run under it.
        responseParams.addRule(RelativeLayout.LEFT_OF,photoView.getId());

        detailsLayout.addView(responseText, responseParams);



         nameText = new BoldText(getContext());
        nameText.setTextColor(Color.WHITE);
        nameText.setSingleLine();
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.0f);
        nameText.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Stacked directly above the status text and left of the photo, so the name and status
        // read as one block beside the photo.
        nameParams.addRule(ABOVE, statusText.getId());
        nameParams.addRule(RelativeLayout.LEFT_OF,photoView.getId());
        nameParams.setMargins(spaceSize, 0, spaceSize, 0);
        detailsLayout.addView(nameText, nameParams);

        Log.e("nameeeee", "init: "+nameText );
        Log.e("nameeeee", "init: "+nameParams );

        prefs = new StringListPrefs(getContext());
        // When the stored list is empty, four default strings are added and written back under the
        // same key, so the next load finds them.
        responses = prefs.loadStringList("responseKey");
        if (responses.size() <= 0) {
            responses.add(getContext().getString(R.string.response1));
            responses.add(getContext().getString(R.string.response2));
            responses.add(getContext().getString(R.string.response3));
            responses.add(getContext().getString(R.string.response4));
            prefs.saveStringList("responseKey", responses);
        }
    }

    @Override
    public void setRinging(boolean flag) {

        if (flag) {
            slideView.setVisibility(VISIBLE);
            endCallButton.setVisibility(GONE);
            modeView.setVisibility(GONE);
            padView.setVisibility(GONE);
        } else {
            slideView.setVisibility(GONE);
            endCallButton.setVisibility(View.VISIBLE);
            modeView.setVisibility(VISIBLE);
            padView.setVisibility(GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Only endCallButton acts here. It passes code 7 to DialerUtils.sendCallBroadcast with
        // this view's context.
        if (v != endCallButton) {
            return;
        }
        DialerUtils.sendCallBroadcast(this.getContext(), 7);
    }

    /**
     * isCancel is true when the pad's hide label is tapped: the mode view zooms back in and the
     * pad zooms out. Otherwise a key was pressed, and the pad stays shown with data on
     * responseText. data must not be null, since toString is called on it.
     */
    public void showResult(boolean isCancel, String data) {

        if (isCancel) {
            modeView.setVisibility(View.VISIBLE);
            padView.setVisibility(View.GONE);

            modeView.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.zoom_in));
            padView.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.zoom_out));


            // On hide, data is "" from DialPad, so the typed text is cleared from the screen.
            responseText.setText(data.toString());
            // callControl must be set by this point, or this call throws.
            Objects.requireNonNull(callControl);
            Log.e("screenresultttt", "onViewClick:  111       "+responseText);
        } else {
            padView.setVisibility(View.VISIBLE);

            responseText.setVisibility(View.VISIBLE);

            // data is the pad's whole buffer, not the last key. After pressing 1 then 2, it is
            // "12".
            responseText.setText(data.toString());
            Log.e("screenresultttt", "onViewClick: "+data);
        }
    }
}
