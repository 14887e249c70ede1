/*
 * Rx calls onStart when the request is subscribed, then either onNext with the body followed by
 * onCompleted, or onError alone. The dialog opens in onStart and closes in onCompleted or onError,
 * and the callback is told in onNext or onError.
 */
package com.cyvelix.internet.subscriber;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cyvelix.internet.api.HttpResultCallBack;
import com.cyvelix.view.ProgressDialog;

import rx.Subscriber;

/**
 * Receives one help-center response. While the request runs it shows a loading dialog when isShow
 * is set (with loadTip, or the dialog's own text when loadTip is empty); the body goes to the
 * callback's onSuccess, a failed request to its onError.
 */
public class HttpSubscriber extends Subscriber<String> {
    private Context context;
    private boolean isShow;
    private String loadTip;
    private HttpResultCallBack callBack;
    /**
     * Non-null only while a dialog opened by onStart is showing.
     */
    private ProgressDialog dialog;

    public HttpSubscriber(Context context, boolean isShow, String loadTip, HttpResultCallBack callBack) {
        this.context = context;
        this.isShow = isShow;
        this.loadTip = loadTip;
        this.callBack = callBack;
    }

    @Override
    public void onStart() {
        // The dialog needs a window, so it is only shown for a live activity.
        if (isShow && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            if (!TextUtils.isEmpty(loadTip)) {
                dialog.setContent(loadTip);
            }
            dialog.show();
        }
    }

    @Override
    public void onNext(String jsonStr) {
        // The dialog is still open at this point; onCompleted closes it after the callback
        // returns.
        if (callBack != null) {
            callBack.onSuccess(jsonStr);
        }
    }

    @Override
    public void onCompleted() {
        closeDialog();
    }

    @Override
    public void onError(Throwable e) {
        // The dialog closes before the callback is told. A throwable with no message reaches the
        // callback as the text "null".
        closeDialog();
        if (callBack != null) {
            callBack.onError(String.valueOf(e.getMessage()));
        }
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared so that a later call does nothing.
        dialog = null;
    }
}
