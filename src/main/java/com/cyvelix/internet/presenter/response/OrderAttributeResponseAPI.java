/*
 * Filled by OrderAttributeContact; the list is empty whenever resultCode is not 0.
 */
package com.cyvelix.internet.presenter.response;

import com.cyvelix.model.UserField;

import java.util.List;

/**
 * 工单属性页收到的结果。resultCode为0时成功，否则message是服务器给的原因。
 */
public interface OrderAttributeResponseAPI {
    void onLoadResult(int resultCode, String message, List<UserField> list);

    void onError();
}
