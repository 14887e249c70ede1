/*
 * One call: isShow and loadTip for the loading dialog, then the document id.
 */
package com.cyvelix.internet.request;

/**
 * 文档详情页的请求。
 */
public interface HelpCenterTypeDetailsPresenter {
    void sendGetPostDetailRequest(boolean isShow, String loadTip, String postID);
}
