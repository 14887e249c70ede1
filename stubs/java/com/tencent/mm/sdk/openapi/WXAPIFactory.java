/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.*), billing. No WeChat app is reached here: a
 * payment request is answered "user cancelled" (errCode -2) to the app's WXPayEntryActivity, unless
 * a test's own call to WXAPIFactory.setNextPayErrCode chose another answer for the next payment.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    /** The user left the payment without paying. */
    private static final int ERR_USER_CANCEL = -2;

    private static final String EXTRA_TYPE = "_wxapi_baseresp_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    private static Integer nextPayErrCode;

    /**
     * For tests only: the errCode the next payment answers, e.g. 0 for paid. Later payments answer
     * cancelled again.
     */
    public static synchronized void setNextPayErrCode(int errCode) {
        nextPayErrCode = errCode;
    }

    private static synchronized int takePayErrCode() {
        int errCode = nextPayErrCode != null ? nextPayErrCode : ERR_USER_CANCEL;
        nextPayErrCode = null;
        return errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context, appId);
    }

    /**
     * Answers a payment the way WeChat does: by starting the app's wxapi.WXPayEntryActivity with the
     * answer in its intent.
     */
    private static class WXApi implements IWXAPI {

        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            // Always true without reaching anything; the SDK registers appId with the WeChat app.
            this.appId = appId;
            return true;
        }

        private Intent payEntryIntent() {
            return new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
        }

        /**
         * True when the app has the screen the answer goes to.
         */
        @Override
        public boolean isWXAppInstalled() {
            // The SDK checks for the WeChat app itself; this checks only that the app's own
            // WXPayEntryActivity resolves.
            return context.getPackageManager().resolveActivity(payEntryIntent(), 0) != null;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Only payment requests are answered here; the SDK passes other request types on to
            // WeChat.
            if (req == null || req.getType() != PayReq.TYPE || !isWXAppInstalled()) {
                return false;
            }
            int errCode = takePayErrCode();
            Intent intent = payEntryIntent();
            intent.putExtra(EXTRA_TYPE, req.getType());
            intent.putExtra(EXTRA_ERR_CODE, errCode);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayReq.TYPE) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
            handler.onResp(resp);
            return true;
        }
    }
}
