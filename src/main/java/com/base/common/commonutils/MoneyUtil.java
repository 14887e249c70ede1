/*
 * Formats amounts for display.
 */
package com.base.common.commonutils;

import java.math.BigDecimal;

/**
 * Money as the screens print it.
 */
public class MoneyUtil {

    /**
     * Two decimal places, rounded half up, e.g. 9.9 -> "9.90", 12.345 -> "12.35".
     */
    public static String MoneyFomatWithTwoPoint(double money) {
        // Going through the string keeps 12.345 exact, whereas new BigDecimal(12.345) would round
        // to 12.34. NaN or infinity throws NumberFormatException.
        return new BigDecimal(String.valueOf(money)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
