/*
 * Receives the raw JSON strings for the forum list and for search, or an error text.
 */
package com.cyvelix.internet.api;

/**
 * 帮助中心分类页的数据解析。
 */
public interface OnLoadHelpCenterTypeDataListener {
    void onLoadTicketForum(String jsonStr);

    void onLoadSearchResult(String response);

    void onRequestError(String error);
}
