/*
 * HttpSubscriber calls onSuccess with the body, or onError with the failure text.
 */
package com.cyvelix.internet.api;

/**
 * 一次HTTP请求的结果：onSuccess收到服务器返回的JSON字符串，onError收到失败的原因。
 */
public interface HttpResultCallBack {
    void onError(String error);

    void onSuccess(String jsonStr);
}
