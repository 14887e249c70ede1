/*
 * Each call takes isShow and loadTip for the loading dialog, followed by its own paging or query
 * arguments.
 */
package com.cyvelix.internet.request;

/**
 * 帮助中心分类页的请求。
 */
public interface HelpCenterTypePresenter {
    void getTicketForumList(boolean isShow, String loadTip, int page, int pageCount);

    void getTicketForumByID(boolean isShow, String loadTip, String forumID, int page, int pageCount);

    void searchDocument(boolean isShow, String loadTip, String queryStr);
}
