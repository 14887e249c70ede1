/*
 * Pixel helpers based on the display metrics. dip2px uses the application context; the others use
 * the context passed in.
 */
package com.base.common.commonutils;

import android.content.Context;

import com.base.common.baseapp.BaseApplication;

public class DisplayUtil {
    public static int dip2px(float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 14 dp at density 2.625 is
        // 36.75, plus 0.5 is 37.25, which casts to 37.
        return (int) (dip * BaseApplication.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the framework has no such dimension, and then 0 is
        // returned.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
