/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.*), billing. No WeChat app is reached here: a
 * payment request is answered "user cancelled" (errCode -2) to the app's WXPayEntryActivity, unless
 * a test's own call to WXAPIFactory.setNextPayErrCode chose another answer for the next payment.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Told of what WeChat sent to the app: a request, or the answer to the app's own request.
 */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
