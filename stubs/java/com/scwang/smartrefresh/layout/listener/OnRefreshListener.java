/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which no registry serves:
 * pull down to refresh (through the support library's SwipeRefreshLayout) and load more when
 * the list inside is scrolled to its end. Only the members the app calls.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
