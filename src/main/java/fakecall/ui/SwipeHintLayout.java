/*
 * Lays out the incoming-call swipe area: a PulseView centred horizontally at full height, a "swipe
 * up to answer" hint at the top and a "swipe down to reject" hint at the bottom. Both hints get
 * one text colour read from the "USER PREFS" preferences. It is black when Incomcolorcode is 0,
 * and otherwise c_default or white depending on the saved wallpaper names.
 */
package fakecall.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listeners.AssetCatalog;
import com.nornenia.icontact.R;
import com.nornenia.icontact.custom.MediumText;
import app.codec.StringCodec;
import app.calllog.SimInfo;

public class SwipeHintLayout extends RelativeLayout {

    public PulseView pulseView;

    public SwipeHintLayout(Context context) {
        super(context);

        pulseView = new PulseView(getContext());
        pulseView.setId(123321);

        // Same formula as PulseView's diameter, so the pulse view is exactly as wide as its icon.
        int diameter = (int) (getResources().getDisplayMetrics().widthPixels * 25.7/100);
        // Width is diameter and height fills the layout, giving the bobbing icon the full height
        // to move in.
        LayoutParams pvParams = new LayoutParams(diameter, LayoutParams.MATCH_PARENT);
        pvParams.addRule(CENTER_HORIZONTAL);
        addView(pulseView, pvParams);

        // createHintText sets 13 sp; this overrides it with 18 sp.
        TextView swipeUpHint = createHintText(getResources().getString(R.string.swipe_up_to_answer));
        swipeUpHint.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        LayoutParams rlSwipeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlSwipeParams.addRule(CENTER_HORIZONTAL);
        // With a 277 px diameter the margin is 17 px.
        int margin = diameter/16;
        rlSwipeParams.setMargins(0, 0, 0, margin);

        addView(swipeUpHint, rlSwipeParams);


        TextView swipeDownHint = createHintText(getResources().getString(R.string.swipe_down_to_reject));
        swipeDownHint.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        LayoutParams rlSwipeDownParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlSwipeDownParams.addRule(CENTER_HORIZONTAL);
        // Only this hint is pinned to the bottom; the up hint has no vertical rule, so it sits at
        // the top.
        rlSwipeDownParams.addRule(ALIGN_PARENT_BOTTOM);
        rlSwipeDownParams.setMargins(0, 0, 0, margin);

        addView(swipeDownHint, rlSwipeDownParams);

        final SharedPreferences prefs= getContext().getSharedPreferences("USER PREFS" , Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor=prefs.edit();
        // A missing key reads as 1, so the wallpaper checks decide the colour.
        int color = prefs.getInt("Incomcolorcode",1);
        if(color ==0){
            swipeUpHint.setTextColor(getResources().getColor(R.color.blacktxt));
            swipeDownHint.setTextColor(getResources().getColor(R.color.blacktxt));
        }else
        {

            // The text turns white only when both DoneCallWallpaper and CallWallpaper differ from
            // the decoded name; every other case gives c_default.
            String doneWallpaper = prefs.getString("DoneCallWallpaper", "");
            SimInfo[] simInfos = AssetCatalog.entries;
            // customWallpaper is true when the saved wallpaper differs from the decoded name with
            // "0.png" appended. An absent key reads as "", which counts as different.
            boolean customWallpaper = (!doneWallpaper.equals(StringCodec.decode("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1")+"0.png"));
            if(customWallpaper){

                // CallWallpaper defaults to that same name, so a missing key makes customWallpaper
                // false.
                customWallpaper= (!prefs.getString("CallWallpaper",StringCodec.decode("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1")+"0.png").equals(StringCodec.decode("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1")+"0.png"));
                if(!customWallpaper ){
                    swipeUpHint.setTextColor(getResources().getColor(R.color.c_default));
                    swipeDownHint.setTextColor(getResources().getColor(R.color.c_default));
                }else
                {
                    swipeUpHint.setTextColor(getResources().getColor(R.color.white));
                    swipeDownHint.setTextColor(getResources().getColor(R.color.white));
                }

            }else
            {
                swipeUpHint.setTextColor(getResources().getColor(R.color.c_default));
                swipeDownHint.setTextColor(getResources().getColor(R.color.c_default));
            }

        }
    }

    /**
     * Hint defaults are white at 80% alpha and 13 sp; the constructor later replaces the size and
     * colour.
     */
    public final MediumText createHintText(String text) {
        MediumText mediumText = new MediumText(getContext());
        mediumText.setTextColor(Color.WHITE);
        mediumText.setAlpha(0.8f);
        mediumText.setText(text);
        mediumText.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        return mediumText;
    }

    public void setItfAddCall(AddCallListener listener) {
        pulseView.setItfAddCall(listener);
    }
}
