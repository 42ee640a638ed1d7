/*
 * TextView that loads the fonts/bold.otf asset and sets it as its typeface in both the code and
 * the XML constructor, so every instance renders in that face however it is created.
 */
package com.nornenia.icontact.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class BoldText extends TextView {
    public BoldText(Context context) {
        super(context);
        Typeface myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/bold.otf");

        this.setTypeface(myTypeface);
    }


    public BoldText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/bold.otf");

        this.setTypeface(myTypeface);
    }
}
