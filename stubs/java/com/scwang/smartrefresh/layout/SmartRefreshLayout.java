/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which no registry serves:
 * pull down to refresh (the support library's SwipeRefreshLayout shows the pull) and load more
 * when the list inside is scrolled to its end. Only the members the app calls.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private static final float PULL_DISTANCE = 120;
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadingMore;
    private float downY = -1;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    /** A pull down from the top of the list, once let go, refreshes. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = canChildScrollUp() ? -1 : e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
            if (e.getY() - downY > PULL_DISTANCE && refreshListener != null) {
                refreshListener.onRefresh(this);
            }
            downY = -1;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        // Loading more shows no footer in this stub, unlike the library, which shows a footer
        // until finishLoadMore is called.
        loadingMore = false;
        return this;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only a RecyclerView child gets load more here, unlike the library, which also handles
        // other scrolling views such as ListView and ScrollView.
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView list, int dx, int dy) {
                    if (dy > 0 && !list.canScrollVertically(1) && loadMoreListener != null && !loadingMore) {
                        loadingMore = true;
                        loadMoreListener.onLoadMore(SmartRefreshLayout.this);
                    }
                }
            });
        }
    }
}
