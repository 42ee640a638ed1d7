/*
 * Builds a phone keypad in code and reports key presses to the call screen. Key 5 is anchored near
 * a centred spacer, and every other key is placed relative to key 5 or key 0 in a 3-by-4 grid,
 * with a hide label under the right column. Each key's view id is also its code: 60–69 for digits,
 * 70 for star, 71 for hash and 72 for hide. onClick maps the id to changeText, which edits the
 * shared input buffer and sends the whole buffer to CallScreen.showResult. The hide label sends
 * showResult(true, "") instead.
 */
package app.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calllog.ContactLookup;
import app.media.DialerUtils;

import com.nornenia.icontact.R;
import com.nornenia.icontact.custom.MediumText;

public class DialPad extends RelativeLayout implements View.OnClickListener {

    /**
     * Cast to CallScreen wherever it is used, so it must be a CallScreen set through setPadResult
     * before any key is tapped.
     */
    public PadResultListener listener;
    /**
     * Characters typed so far. Only changeText edits it, and hiding the pad does not clear it.
     */
    public StringBuilder input = new StringBuilder();

    public  DialPad(Context ctx) {
        super(ctx);

        int keySize = getResources().getDisplayMetrics().widthPixels / 5;
        // Horizontal margin around key 5, 7.2% of width: (int) 77.76 = 77 px on a 1080 px screen.
        int marginP = (int) (getResources().getDisplayMetrics().widthPixels * 7.2f / 100);
        int spaceSize = (int) (getResources().getDisplayMetrics().widthPixels * 4.3f / 100);

        View spaceView = new View(getContext());
        // Id 1 is outside the 60–72 range used by the keys, so the RelativeLayout rules stay
        // unambiguous.
        spaceView.setId(1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(spaceSize, spaceSize);
        params.addRule(CENTER_IN_PARENT);
        addView(spaceView, params);

        // Key 5 is created first because every other key's position rules point at num5 or num0.
        ImageView num5 = createKey(65);
        params = new RelativeLayout.LayoutParams(keySize, keySize);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_BOTTOM, spaceView.getId());
        params.setMargins(marginP, spaceSize, marginP, spaceSize);
        addView(num5, params);

        ImageView num2 = createKey(62);
        params = new RelativeLayout.LayoutParams(keySize, keySize);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ABOVE, num5.getId());
        addView(num2, params);

        ImageView num1 = createKey(61);
        params = new RelativeLayout.LayoutParams(keySize, keySize);
        // START_OF and LEFT_OF place the key the same way in a left-to-right layout, so 1 ends up
        // above 4.
        params.addRule(START_OF, num5.getId());
        params.addRule(ABOVE, num5.getId());
        addView(num1, params);

        ImageView num3 = createKey(63);
        params = new RelativeLayout.LayoutParams(keySize, keySize);
        params.addRule(RIGHT_OF, num5.getId());
        params.addRule(ABOVE, num5.getId());
        addView(num3, params);

        ImageView num4 = createKey(64);
        params = new RelativeLayout.LayoutParams(keySize, keySize);
        params.addRule(LEFT_OF, num5.getId());
        // ALIGN_TOP with key 5 puts 4 and 6 in key 5's row.
        params.addRule(ALIGN_TOP, num5.getId());
        addView(num4, params);

        ImageView num6 = createKey(66);
        params = new RelativeLayout.LayoutParams(keySize, keySize);
        params.addRule(RIGHT_OF, num5.getId());
        params.addRule(ALIGN_TOP, num5.getId());
        addView(num6, params);

        ImageView num8 = createKey(68);
        params = new RelativeLayout.LayoutParams(keySize, keySize);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(BELOW, num5.getId());
        addView(num8, params);

        ImageView num7 = createKey(67);
        params = new RelativeLayout.LayoutParams(keySize, keySize);
        params.addRule(LEFT_OF, num5.getId());
        params.addRule(BELOW, num5.getId());
        addView(num7, params);

        ImageView num9 = createKey(69);
        params = new RelativeLayout.LayoutParams(keySize, keySize);
        params.addRule(RIGHT_OF, num5.getId());
        params.addRule(BELOW, num5.getId());
        addView(num9, params);

        ImageView num0 = createKey(60);
        params = new RelativeLayout.LayoutParams(keySize, keySize);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(BELOW, num8.getId());
        // Vertical margins of spaceSize separate 0 from the 7-8-9 row above it.
        params.setMargins(0, spaceSize, 0, spaceSize);
        addView(num0, params);

        ImageView numStar = createKey(70);
        params = new RelativeLayout.LayoutParams(keySize, keySize);
        params.addRule(LEFT_OF, num5.getId());
        params.addRule(ALIGN_TOP, num0.getId());
        addView(numStar, params);

        ImageView numHash = createKey(71);
        params = new RelativeLayout.LayoutParams(keySize, keySize);
        params.addRule(RIGHT_OF, num5.getId());
        params.addRule(ALIGN_TOP, num0.getId());
        addView(numHash, params);

        TextView hideLabel = new MediumText(getContext());
        // Id 72 routes this label to the hide case in onClick.
        hideLabel.setId(72);
        hideLabel.setOnClickListener(this);
        hideLabel.setText(getResources().getString(R.string.hide));
        hideLabel.setTextColor(Color.WHITE);
        hideLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        hideLabel.setGravity(Gravity.CENTER);
        
        params = new RelativeLayout.LayoutParams(keySize, keySize);
        params.addRule(BELOW, num0.getId());
        params.addRule(RIGHT_OF, num5.getId());
        // Placed below 0 in the right column.
        addView(hideLabel, params);
    }

    @SuppressLint("ResourceType")
    public void changeText(String text, boolean isFull, boolean isCutLastChar) {

        if (isFull) {
            input.delete(0, input.length());
        } else {
            if (isCutLastChar) {
                if (input.length() > 0) {
                    input.delete(input.length() - 1, input.length());
                }
            } else {

                ((CallScreen) listener).showResult(false,input.append(text).toString());
                Log.e("chnagetextttt", "changeText: "+ input.toString() );
            }
        }

        // Skips the lookup on an empty buffer, for example right after isFull clears it.
        if (input.length() == 0) {
            return;
        }

        String[] contact = ContactLookup.lookupContact(getContext(), input.toString());
        contact[0].isEmpty();
    }

    /**
     * Maps an id from 60 to 71 to its drawable. Any other id leaves the key without an image but
     * still gives it the id, the number background and this click listener. The id is kept so
     * onClick can read the key's code back from the view.
     */
    public final ImageView createKey(int index) {
        ImageView key = new ImageView(getContext());
        int src = 0;
        switch (index)
        {
            case 60: //0
                src= R.drawable.num0_plus;
                key.setImageResource(src);
                break;
            case 61: //1
                src= R.drawable.num1;
                key.setImageResource(src);
                break;
            case 62: //2
                src= R.drawable.num2;
                key.setImageResource(src);
                break;
            case 63: //3
                src= R.drawable.num3;
                key.setImageResource(src);
                break;
            case 64://4
                src= R.drawable.num4;
                key.setImageResource(src);
                break;
            case 65: //5
                src= R.drawable.num5;
                key.setImageResource(src);
                break;
            case 66: //6
                src= R.drawable.num6;
                key.setImageResource(src);
                break;
            case 67: //7
                src= R.drawable.num7;
                key.setImageResource(src);
                break;
            case 68: //8
                src= R.drawable.num8;
                key.setImageResource(src);
                break;
            case 69: //9
                src= R.drawable.num9;
                key.setImageResource(src);
                break;
            case 70: //star
                src= R.drawable.num_star;
                key.setImageResource(src);
                break;
            case 71:
                src= R.drawable.num_th;
                key.setImageResource(src);
                break;
        }

        key.setId(index);
        key.setBackground(DialerUtils.createNumberBackground(getContext()));
        key.setOnClickListener(this);
        return key;
    }

    @Override
    public void onClick(View v) {
        Log.e("viewopaddddd", "onClick: "+"AAAA" );
        // Dispatches on view id. 70 appends "*", 71 appends "#", 72 hides the pad, 3 drops the
        // last character, and 2 and 4 are ignored. Any other id falls to the digit case.
        switch (v.getId()) {
            case 70:
                Log.e("viewopaddddd", "onClick: "+"AAAA  11"+"" );
                changeText("*", false, false);
                break;
            case 72:
                ((CallScreen) listener).showResult(true,"");
                break;
            case 71:
                Log.e("viewopaddddd", "onClick: "+"AAAA  33"+"" );
                changeText("#", false, false);
                break;
            case 3:
                Log.e("viewopaddddd", "onClick: "+"AAAA  44"+"" );
                changeText("", false, true);
                break;
            case 2:
                break;
            case 4:
                break;
            default:
                Log.e("viewopaddddd", "onClick: "+"AAAA  22"+"" );
                // key ids 60-69 stand for the digits 0-9
                changeText("" + (v.getId() - 60), false, false);
                v.getId();
                break;
        }

    }

    /**
     * The listener is stored as-is. changeText and onClick later cast it to CallScreen.
     */
    public void setPadResult(PadResultListener listener) {
        this.listener = listener;
    }

    /**
     * Declares no methods. Results reach the screen through the CallScreen cast instead.
     */
    public interface PadResultListener {
    }
}
