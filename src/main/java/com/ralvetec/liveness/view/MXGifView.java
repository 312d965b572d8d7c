/*
 * A View that decodes a raw resource as an android.graphics.Movie and draws it stretched to the
 * view's size. The frame shown is picked from the time elapsed since setMovieResource. Each draw
 * asks for another about 100 ms later, so the gif loops for as long as the view is drawn.
 */
package com.ralvetec.liveness.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Plays a gif from the raw resources, round and round. */
public class MXGifView extends View {
    private static final long FRAME_MILLIS = 100;
    private Movie mMovie;
    private long mStart;

    public MXGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int rawResId) {
        mMovie = Movie.decodeStream(getResources().openRawResource(rawResId));
        mStart = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null || mMovie.width() == 0) {
            return;
        }
        // Clamped to 1 so the modulo below never divides by zero. For example, 2500 ms elapsed on
        // a 1000 ms gif sets the time to 500.
        int duration = Math.max(mMovie.duration(), 1);
        mMovie.setTime((int) ((SystemClock.uptimeMillis() - mStart) % duration));
        canvas.scale((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
        mMovie.draw(canvas, 0, 0);
        postInvalidateDelayed(FRAME_MILLIS);
    }
}
