/*
 * One paged call; isShow and loadTip control the loading dialog.
 */
package com.cyvelix.internet.request;

/**
 * 查看反馈页的请求。
 */
public interface LookFeedBackPresenter {
    void getTicketList(boolean isShow, String loadTip, int page, int pageCount);
}
