/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.*), billing. No WeChat app is reached here: a
 * payment request is answered "user cancelled" (errCode -2) to the app's WXPayEntryActivity, unless
 * a test's own call to WXAPIFactory.setNextPayErrCode chose another answer for the next payment.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * A request to WeChat.
 */
public abstract class BaseReq {

    /**
     * The kind of request; answers carry the same type.
     */
    public abstract int getType();
}
