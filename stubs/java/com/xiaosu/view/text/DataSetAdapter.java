/*
 * Stand-in for VerticalRollingTextView's DataSetAdapter (com.xiaosu.view.text), which no
 * registry serves: the lines to roll, each made text by the app.
 */
package com.xiaosu.view.text;

import java.util.List;

public abstract class DataSetAdapter<T> {
    private final List<T> data;

    public DataSetAdapter(List<T> data) {
        this.data = data;
    }

    protected abstract CharSequence text(T data);

    int getItemCount() {
        return data.size();
    }

    CharSequence getText(int position) {
        return text(data.get(position));
    }
}
