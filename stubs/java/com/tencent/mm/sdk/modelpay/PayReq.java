/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.*), billing. No WeChat app is reached here: a
 * payment request is answered "user cancelled" (errCode -2) to the app's WXPayEntryActivity, unless
 * a test's own call to WXAPIFactory.setNextPayErrCode chose another answer for the next payment.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * A payment of a server-signed order.
 */
public class PayReq extends BaseReq {

    public static final int TYPE = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public int getType() {
        return TYPE;
    }
}
