/*
 * An AppCompatEditText with only the XML inflation constructor, so it can be created from layouts
 * but not by code alone.
 */
package com.nornenia.icontact.service.Incoming;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Number field of the keypad, inflated from fragment_keypad_layout.
 */
public class AutoResizeEditText extends AppCompatEditText {
    public AutoResizeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
