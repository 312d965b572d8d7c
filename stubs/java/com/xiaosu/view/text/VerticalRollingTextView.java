/*
 * Stand-in for VerticalRollingTextView (com.xiaosu.view.text), which no registry serves: shows
 * its adapter's lines one after another, a few seconds each, round and round.
 */
package com.xiaosu.view.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class VerticalRollingTextView extends TextView {
    private static final long LINE_MILLIS = 3000;
    private DataSetAdapter<?> adapter;
    private int current;

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            current = (current + 1) % adapter.getItemCount();
            // Lines change at once here, with no animation, unlike the library's view, which rolls
            // each new line in vertically.
            setText(adapter.getText(current));
            postDelayed(this, LINE_MILLIS);
        }
    };

    public VerticalRollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataSetAdapter(DataSetAdapter<?> adapter) {
        removeCallbacks(roll);
        this.adapter = adapter;
        current = 0;
        setText(adapter.getItemCount() > 0 ? adapter.getText(0) : "");
    }

    public void run() {
        removeCallbacks(roll);
        if (adapter != null && adapter.getItemCount() > 1) {
            postDelayed(roll, LINE_MILLIS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(roll);
        super.onDetachedFromWindow();
    }
}
