/*
 * Callback matching AbsListView.OnScrollListener.onScrollStateChanged.
 */
package com.cyvelix.api;

import android.widget.AbsListView;

/**
 * RefreshListView的滚动状态回调。
 */
public interface onScrollState {
    void onScrollStateChanged(AbsListView view, int scrollState);
}
