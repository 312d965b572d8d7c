/*
 * Keeps a FrameLayout at a 480:640 width-to-height ratio by growing one dimension of the offered
 * size, so the content covers the whole space and may extend past it.
 */
package com.ralvetec.liveness.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 保证宽高比的FrameLayout
 */
public class FixedAspectRatioFrameLayout extends FrameLayout {

    private int mAspectRatioWidth = 480;
    private int mAspectRatioHeight = 640;

    public FixedAspectRatioFrameLayout(Context context) {

        super(context);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Offered 1080x1920: calcHeight = 1080*640/480 = 1440 < 1920, so width becomes 480*1920/640 =
     * 1440, giving 1440x1920. Offered 1080x1200: 1440 >= 1200, so height becomes 1440.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originalWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int width = originalWidth;
        int height = originalHeight;
        
        int calcHeight = originalWidth * mAspectRatioHeight / mAspectRatioWidth;
        if (calcHeight < originalHeight) {
            width = mAspectRatioWidth * originalHeight / mAspectRatioHeight;
        } else {
            height = calcHeight;
        }

        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

}
