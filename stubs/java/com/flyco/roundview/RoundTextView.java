/*
 * Stand-in for FlycoRoundView's RoundTextView (com.flyco.roundview), which no registry serves:
 * a TextView; its rounded background comes from the layout here.
 */
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundTextView extends TextView {
    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
