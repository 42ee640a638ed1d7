/*
 * TextView that loads the fonts/medium.otf asset and sets it as its typeface in both the code and
 * the XML constructor, so every instance uses that face however it is created.
 */
package com.nornenia.icontact.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MediumText extends TextView {
    public MediumText(Context context) {
        super(context);
        Typeface myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/medium.otf");

        this.setTypeface(myTypeface);
    }


    public MediumText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/medium.otf");

        this.setTypeface(myTypeface);
    }
}
