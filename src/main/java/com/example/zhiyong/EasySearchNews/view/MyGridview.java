/*
 * A GridView that reports the full height of all its cells, for use inside another scrolling
 * container.
 */
package com.example.zhiyong.EasySearchNews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

//放在可滚动页面里的GridView：显示全部格子，不自己滚动
public class MyGridview extends GridView {

    public MyGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec hold the mode, so MAX_VALUE shifted by 2 is the
        // largest size allowed. With AT_MOST, the grid measures the full height of its content.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
