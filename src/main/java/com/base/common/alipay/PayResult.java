/*
 * Splits a raw payment result on semicolons and keeps the braced values of its resultStatus and
 * memo parts; callers then compare the status string. Both fields start out empty, so empty, null
 * or malformed input gives "" and never null.
 */
package com.base.common.alipay;

import android.text.TextUtils;

/**
 * The string PayTask.pay returns, "resultStatus={9000};memo={...};result={...}", read into its
 * parts. resultStatus decides: 9000 paid, 8000 being processed, 6001 cancelled by the user,
 * anything else failed; memo is the text that goes with it (logged by the recharge and product
 * screens).
 */
public class PayResult {
    private String resultStatus = "";
    private String memo = "";

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Parts may come in any order. A part that starts with neither key, such as result, is
        // ignored, and a repeated key keeps its last value.
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                memo = getValue(part, "memo");
            }
        }
    }

    /**
     * The text between the braces of "key={value}".
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // lastIndexOf lets the value itself contain braces: "memo={a{b}}" gives "a{b}". The length
        // check turns "memo={" with no closing brace into "".
        int end = content.lastIndexOf("}");
        if (!content.startsWith(prefix) || end < prefix.length()) {
            return "";
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
