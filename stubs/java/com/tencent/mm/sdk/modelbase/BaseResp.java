/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.*), billing. No WeChat app is reached here: a
 * payment request is answered "user cancelled" (errCode -2) to the app's WXPayEntryActivity, unless
 * a test's own call to WXAPIFactory.setNextPayErrCode chose another answer for the next payment.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request: errCode 0 done, -1 failed, -2 cancelled by the user.
 */
public abstract class BaseResp {

    /**
     * Unlike the SDK's BaseResp, no errStr or transaction here.
     */
    public int errCode;

    /**
     * The type of the request answered.
     */
    public abstract int getType();
}
