/*
 * Dial pad panel whose keys append to a number shown in a text box. When a listener is set, each
 * key also plays its DTMF tone on that listener's current call. bindViews looks up the views from
 * a root view and registers this view as click handler for all twelve keys. Subclasses such as
 * BottomDialerPanel then wire the call, backspace and hide buttons. The number field and the text
 * box are kept equal by every handler here.
 */
package app.calls;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornenia.icontact.R;
import com.nornenia.icontact.adsworld.App;

import app.common.BasePanel;
import app.call.ui.BaseCallFragment;
import app.call.ui.OutgoingCallFragment;

public class DialPadView extends BasePanel implements View.OnClickListener{
    /**
     * Typed digits, mirrored in numberBox; starts empty.
     */
    public String number = "";
    public TextView numberBox;
    public FrameLayout callButton;
    public ImageView backspaceButton;

    public boolean hideCallButton = false;
    /**
     * True while the panel is shown; close and CallButtonListener clear it.
     */
    public boolean panelOpen = false;
    public View bottomPaddingView;
    public ImageView hideKeypadButton;
    /**
     * When set, it must be an OutgoingCallFragment, since onClick casts it.
     */
    public DtmfListener listener;

    public DialPadView(Context context, boolean hideCallButton){
        super(context);
        this.hideCallButton = hideCallButton;
    }
    
    /**
     * Must be called before numberBox, backspaceButton, callButton or hideKeypadButton are used,
     * since they are assigned only here.
     */
    @Override
    public void bindViews(View rootView) {
        
        ((LinearLayout) rootView.findViewById(R.id.one)).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(R.id.two)).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(R.id.three)).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(R.id.four)).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(R.id.five)).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(R.id.six)).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(R.id.seven)).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(R.id.eight)).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(R.id.nine)).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(R.id.zero)).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(R.id.star)).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(R.id.hash)).setOnClickListener(this);
        bottomPaddingView = rootView.findViewById(R.id.bottomPaddingView);        
        hideKeypadButton = (ImageView) rootView.findViewById(R.id.hide_keypad);
        numberBox = (TextView)rootView.findViewById(R.id.number_box);
        numberBox.setMovementMethod(new ScrollingMovementMethod());
        backspaceButton = (ImageView) rootView.findViewById(R.id.backspace);
        callButton = (FrameLayout) rootView.findViewById(R.id.callbtn);
        // The padding view is shown only on devices without a hardware menu key.
        if(!ViewConfiguration.get(App.instance).hasPermanentMenuKey()){
            bottomPaddingView.setVisibility(View.VISIBLE);
        } else {
            bottomPaddingView.setVisibility(View.GONE);
        }
        
    }

    /**
     * Base close only marks the panel closed; BottomDialerPanel adds the slide-out animation.
     */
    public void close() {
        panelOpen = false;
    }

    @Override
    public void onClick(View view){
        // Starts at '1' because, among the keys bound in bindViews, only the one key has no case
        // and falls to default, which leaves tone unchanged.
        char tone = '1';
        switch (view.getId()) {
            
            case R.id.two:
                // Appends to the text box's text, not to the number field, then writes the result
                // back to both: "12" plus the three key gives "123".
                number = numberBox.getText().toString() + "2"; numberBox.setText(number);tone = '2';break;
            case R.id.three:
                number = numberBox.getText().toString()+ "3"; numberBox.setText(number);tone = '3';break;
            case R.id.four:
                number = numberBox.getText().toString() + "4"; numberBox.setText(number);tone = '4';break;
            case R.id.five:
                number = numberBox.getText().toString()+ "5"; numberBox.setText(number);tone = '5';break;
            case R.id.six:
                number = numberBox.getText().toString() + "6"; numberBox.setText(number);tone = '6';break;
            case R.id.seven:
                number = numberBox.getText().toString() + "7"; numberBox.setText(number);tone = '7';break;
            case R.id.eight:
                number = numberBox.getText().toString()+ "8"; numberBox.setText(number);tone = '8';break;
            case R.id.nine:
                number = numberBox.getText().toString()+ "9"; numberBox.setText(number);tone = '9';break;
            case R.id.zero:
                number = numberBox.getText().toString() + "0"; numberBox.setText(number);tone = '0';break;
            case R.id.star:
                number = numberBox.getText().toString() + "*"; numberBox.setText(number);tone = '*';break;
            case R.id.hash:
                number = numberBox.getText().toString()+ "#"; numberBox.setText(number);tone = '#';break;
            default:
                number = numberBox.getText().toString()+ "1"; numberBox.setText(number);
        }
        if(listener != null) {
            // plays the pressed key's tone on the fragment's current call
            BaseCallFragment fragment = (OutgoingCallFragment) listener;
            CallInfo currentCall = fragment.call;
            // No tone plays when the fragment has no current call.
            if (currentCall != null) {
                // The tone is started and stopped at once, so each press gives only a short tone.
                currentCall.call.playDtmfTone(tone);
                fragment.call.call.stopDtmfTone();
            }
        }
    }

    /**
     * Empty marker type; onClick only needs the listener to be the outgoing call fragment.
     */
    public interface DtmfListener {
    }

}
