/*
 * Draws a countdown ring that shrinks clockwise from the top as time runs out, with the whole
 * seconds left printed in the middle. setTime stores the time left and the total time and redraws,
 * and onDraw derives both the arc and the number from those two values. setTime is
 * package-private, so only classes in this package drive it.
 */
package com.ralvetec.liveness.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The countdown ring of one motion: the arc left and the seconds left. */
public class CircleTimeView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * The total starts at 1, so a ring drawn before setTime has a sweep of 0.
     */
    private long mTotal = 1;
    private long mLeft;

    public CircleTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(4);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    void setTime(long left, long total) {
        mLeft = left;
        mTotal = total;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 4-pixel inset matches the stroke width, which keeps the stroke inside the view's
        // bounds.
        mOval.set(4, 4, getWidth() - 4, getHeight() - 4);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        // The arc starts at -90 degrees, the top. Its sweep is the share of time left. Example:
        // 3000 of 10000 ms gives 108 degrees.
        canvas.drawArc(mOval, -90, 360f * mLeft / mTotal, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(getHeight() / 2.5f);
        // Adding 999 rounds up to whole seconds. Example: 2500 ms shows 3 and 0 ms shows 0. The
        // baseline at 65% of the height roughly centres text whose size is 40% of the height.
        canvas.drawText(String.valueOf((mLeft + 999) / 1000), getWidth() / 2f, getHeight() * 0.65f, mPaint);
    }
}
