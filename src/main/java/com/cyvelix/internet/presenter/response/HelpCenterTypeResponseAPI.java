/*
 * Two success paths, one for search and one for the forum list, each with a next page, plus an
 * onError that carries no reason.
 */
package com.cyvelix.internet.presenter.response;

import com.cyvelix.model.HelpCenterItem;

import java.util.List;

/**
 * 帮助中心分类页收到的结果。code为0时成功，否则message是服务器给的原因。
 */
public interface HelpCenterTypeResponseAPI {
    void onSearchSuccess(int code, String message, int nextPage, List<HelpCenterItem> list);

    void onLoadTicketForum(int code, String message, int nextPage, List<HelpCenterItem> list);

    void onError();
}
