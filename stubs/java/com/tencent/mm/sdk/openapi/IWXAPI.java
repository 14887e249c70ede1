/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.*), billing. No WeChat app is reached here: a
 * payment request is answered "user cancelled" (errCode -2) to the app's WXPayEntryActivity, unless
 * a test's own call to WXAPIFactory.setNextPayErrCode chose another answer for the next payment.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Declares only these four calls; the SDK's IWXAPI has more, such as openWXApp.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /**
     * Hands req to WeChat; true when it was handed on. The answer arrives later through
     * handleIntent on the app's entry screen.
     */
    boolean sendReq(BaseReq req);

    /**
     * Passes an answer carried by intent to handler; false when intent carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
