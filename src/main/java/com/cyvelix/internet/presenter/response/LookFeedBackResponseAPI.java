/*
 * Result for one page of the feedback list; onError carries no reason.
 */
package com.cyvelix.internet.presenter.response;

import com.cyvelix.model.Requester;

import java.util.List;

/**
 * 查看反馈页收到的结果。注意参数顺序：code、下一页、message、列表。
 */
public interface LookFeedBackResponseAPI {
    void onSuccess(int resultCode, int nextPage, String message, List<Requester> list);

    void onError();
}
