/*
 * TextView with only the XML-inflation constructor, which applies the fonts/reguler.otf asset as
 * its typeface.
 */
package com.nornenia.icontact.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Lighttext extends TextView {
    public Lighttext(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/reguler.otf");
        this.setTypeface(myTypeface);
    }
}
