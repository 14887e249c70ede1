/*
 * Callback that receives the raw result string of a payment request.
 */
package com.base.common.alipay;

public interface PayCallback {
    void payResult(String result);
}
