/*
 * Runs a payment through the Alipay SDK's PayTask on a newly started background thread and hands
 * the raw result string to the given callback.
 */
package com.base.common.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

public class AlipayRequest {

    public static void StartAlipay(final Activity activity, final String payInfo, final PayCallback payCallback) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo, true);
                // The callback runs on the worker thread, not the UI thread.
                payCallback.payResult(result);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
