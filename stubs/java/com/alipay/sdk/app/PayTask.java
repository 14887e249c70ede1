/*
 * Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask), billing. No payment can be made
 * here: every payment answers "user cancelled" (resultStatus 6001) unless a test's own call to
 * setNextResultStatus chose another status for the next payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Runs one payment of a signed order and answers in the form
 * "resultStatus={...};memo={...};result={...}". pay blocks the calling thread, so callers run it
 * off the main thread.
 */
public class PayTask {

    /** The user left the payment without paying. */
    private static final String STATUS_CANCELLED = "6001";

    private static String nextResultStatus;

    /**
     * The activity is ignored here, whereas Alipay's PayTask uses it to show its payment screen.
     */
    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the status the next payment answers, e.g. "9000" for paid. Later payments
     * answer cancelled again.
     */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus != null ? nextResultStatus : STATUS_CANCELLED;
        nextResultStatus = null;
        return status;
    }

    /**
     * Pays the order orderInfo and returns the outcome string.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // orderInfo and isShowPayLoading decide nothing here, since the answer comes only from the
        // preset status. In Alipay's SDK the order string is what gets paid.
        String status = takeResultStatus();
        String memo;
        String result = "";
        switch (status) {
            case "9000":
                memo = "";
                result = orderInfo;
                break;
            case "8000":
                memo = "正在处理中";
                result = orderInfo;
                break;
            case STATUS_CANCELLED:
                memo = "用户取消";
                break;
            default:
                memo = "支付失败";
                break;
        }
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + (result == null ? "" : result) + "}";
    }
}
