/*
 * Callback with the same parameters as AbsListView.OnScrollListener.onScroll.
 */
package com.cyvelix.api;

import android.widget.AbsListView;

/**
 * RefreshListView的滚动位置回调。
 */
public interface onScrollChange {
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
