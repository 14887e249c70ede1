/*
 * Runs third-party OAuth login for QQ and WeChat through the Umeng service obtained under
 * "com.umeng.login". The constructor registers both platform handlers, and doUmengLogin starts
 * authorization for a given platform and forwards the outcome to LogResult: success with the
 * returned Bundle, an error as logFail, a cancel as logCancel. The hosting activity has to pass
 * its onActivityResult calls to this object so the SSO handler tied to the request code can finish
 * the authorization. With no LogResult set, every outcome is dropped.
 */
package com.base.umshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * 微信,QQ
 */
public class ThirdLog {

    private int thirdLoginType = 0;
    private String thirdLoginName;
    private UMSocialService mController;
    private Activity mActivity;
    /**
     * Read when each callback fires, so a LogResult set after doUmengLogin but before completion
     * still receives the outcome.
     */
    LogResult logResult;

    public LogResult getLogResult() {
        return logResult;
    }

    public void setLogResult(LogResult logResult) {
        this.logResult = logResult;
    }

    /**
     * Only QQ and WeChat handlers are registered here, so those are the platforms this class
     * prepares for doUmengLogin.
     */
    public ThirdLog(Activity activity) {
        this.mActivity = activity;
        mController = UMServiceFactory.getUMSocialService("com.umeng.login");
        // 添加QQ登录支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, LibConstants.QQAPPID,
                LibConstants.QQAPPKER);
        qqSsoHandler.addToSocialSDK();
        // 添加微信登录支持
        UMWXHandler wxHandler = new UMWXHandler(activity, LibConstants.WXAPPID, LibConstants.WXAPPKER);
        wxHandler.addToSocialSDK();
    }

    /**
     * 第三方登录
     *
     * @param meida 登录平台
     */
    public void doUmengLogin(final SHARE_MEDIA meida) {
        // The outcome arrives asynchronously through this listener; onStart does nothing.
        mController.doOauthVerify(mActivity, meida,
                new SocializeListeners.UMAuthListener() {

                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onError(SocializeException e, SHARE_MEDIA platform) {
                        if (logResult != null) {
                            logResult.logFail();
                        }
                    }

                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        if (logResult != null) {
                            // The SDK's Bundle is passed on unparsed; the keys read in thirdLogin
                            // show the fields it may hold.
                            logResult.logSuccess(value);
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        if (logResult != null) {
                            logResult.logCancel();
                        }

                    }
                });
    }

    private void thirdLogin(Bundle value, final int partnerId, final SHARE_MEDIA meida) {
        // An empty or missing access_token falls back to access_key, and an empty openid falls
        // back to uid, so each value comes from whichever key the platform filled.
        String token = value.getString("access_token");
        String authCode = null;
        if (TextUtils.isEmpty(token)) {
            token = value.getString("access_key");
        }
        String userName = value.getString("openid");
        if (TextUtils.isEmpty(userName)) {
            userName = value.getString("uid");
        }
        authCode = value.getString("unionid");

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The handler is looked up by request code and results no handler claims are ignored, so
        // every activity result can be forwarded here.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    /**
     * Login outcome callbacks; logSuccess receives the authorization Bundle as returned by the
     * SDK.
     */
    public interface LogResult {
        void logSuccess(Bundle value);

        void logFail();

        void logCancel();
    }

}
