/*
 * A custom view that draws a grey ring, an orange arc over it and optional centred text. update
 * may be called from any thread. It stores the values in volatile fields and asks for a redraw
 * with postInvalidate, and onDraw reads them on the UI thread.
 */
package com.example.zhiyong.EasySearchNews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

//阅读奖励的圆形进度条，进度为0到360度，可在计时线程中更新
public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Sweep angle in degrees; 360 is a full circle.
     */
    private volatile int progress;
    private volatile String text;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    //更新进度和中间的文字（文字可为null）
    public void update(int progress, String text) {
        // Only the upper bound is capped; for example, update(400, ...) draws a full 360-degree
        // ring.
        this.progress = Math.min(progress, 360);
        this.text = text;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the stroke, which is centred on the oval edge,
        // inside the view bounds.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(oval, paint);
        paint.setColor(Color.rgb(0xF9, 0xA8, 0x25));
        // The -90 start places the arc at 12 o'clock, and it sweeps clockwise by progress degrees;
        // for example, 90 fills the top-right quarter.
        canvas.drawArc(oval, -90, progress, false, paint);
        if (text != null) {
            paint.setStyle(Paint.Style.FILL);
            // The text height is a quarter of the view height, and the y at the centre is the
            // baseline, so the text sits slightly above the centre.
            paint.setTextSize(getHeight() / 4f);
            canvas.drawText(text, getWidth() / 2f, getHeight() / 2f, paint);
        }
    }
}
