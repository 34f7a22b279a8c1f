/*
 * Only a plain TextView here, unlike the library's, which draws rounded corners and a stroke from
 * its attributes.
 */
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the round view library's text view: a plain TextView.
 */
public class RoundTextView extends TextView {

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
