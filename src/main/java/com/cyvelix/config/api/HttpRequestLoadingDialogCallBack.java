/*
 * A pair of app hooks. Each call carries the activity, and the start call also carries the message
 * to show.
 */
package com.cyvelix.config.api;

import android.app.Activity;

/**
 * 自定义的加载框：请求开始时显示，结束时关闭。
 */
public interface HttpRequestLoadingDialogCallBack {
    void onHttpRequestStart(Activity activity, String message);

    void onHttpRequestFinish(Activity activity);
}
