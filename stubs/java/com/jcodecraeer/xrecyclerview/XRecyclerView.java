/*
 * Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview), which no registry serves:
 * a RecyclerView that asks its LoadingListener to refresh when pulled down at the top and
 * to load more when scrolled to the end. Only the members the app calls.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class XRecyclerView extends RecyclerView {
    private static final float PULL_DISTANCE = 120;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener listener;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY = -1;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0 && loadingMoreEnabled && !loadingMore && !refreshing && listener != null
                        && !canScrollVertically(1)) {
                    loadingMore = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    /** The spinner styles of the original; the stand-in draws no spinner. */
    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = canScrollVertically(-1) ? -1 : e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
            if (e.getY() - downY > PULL_DISTANCE && !refreshing && listener != null) {
                refreshing = true;
                listener.onRefresh();
            }
            downY = -1;
        }
        return super.onTouchEvent(e);
    }
}
