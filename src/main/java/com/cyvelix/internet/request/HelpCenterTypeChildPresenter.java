/*
 * Each call takes isShow and loadTip for the loading dialog, followed by its own paging or query
 * arguments.
 */
package com.cyvelix.internet.request;

/**
 * 帮助中心文档列表页的请求。
 */
public interface HelpCenterTypeChildPresenter {
    void getTicketPostList(boolean isShow, String loadTip, int page, int pageCount);

    void getTicketPostByID(boolean isShow, String loadTip, String postID, int page, int pageCount);

    void searchDocument(boolean isShow, String loadTip, String queryStr);
}
