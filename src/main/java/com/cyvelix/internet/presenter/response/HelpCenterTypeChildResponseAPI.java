/*
 * Result for one page of the document list; nextPage comes with the items, and onError carries no
 * reason.
 */
package com.cyvelix.internet.presenter.response;

import com.cyvelix.model.HelpCenterItem;

import java.util.List;

/**
 * 帮助中心文档列表页收到的结果。resultCode为0时成功，否则message是服务器给的原因。
 */
public interface HelpCenterTypeChildResponseAPI {
    void onSuccess(int resultCode, String message, int nextPage, List<HelpCenterItem> list);

    void onError();
}
