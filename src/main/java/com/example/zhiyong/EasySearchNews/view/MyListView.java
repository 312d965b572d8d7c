/*
 * A ListView that reports the full height of all its rows, for use inside another scrolling
 * container.
 */
package com.example.zhiyong.EasySearchNews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

//放在可滚动列表里的ListView：显示全部条目，不自己滚动
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by 2 keeps the size clear of the MeasureSpec mode bits. AT_MOST with this size
        // lets the list measure every row.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
