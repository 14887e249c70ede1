/*
 * Shows toasts with the application context, so code with no activity can use them. The caller
 * must be on a thread with a Looper, normally the main thread.
 */
package com.base.common.commonutils;

import android.widget.Toast;

import com.base.common.baseapp.BaseApplication;

public class ToastUitl {
    public static void showShort(CharSequence message) {
        Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(CharSequence message) {
        Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
    }
}
