/*
 * Keeps at most one ProgressDialog in a static field: showing a new one closes the previous one,
 * and cancel closes it and drops it.
 */
package com.base.common.commonwidget;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One loading dialog at a time, with its message.
 */
public class LoadingDialog {
    private static ProgressDialog mLoadingDialog;

    public static ProgressDialog showDialogForLoading(Activity context, String msg, boolean cancelable) {
        // Closing first keeps the field pointing at the only open dialog.
        cancelDialogForLoading();
        mLoadingDialog = new ProgressDialog(context);
        mLoadingDialog.setMessage(msg);
        // cancelable lets the back key close the dialog, but a touch outside never does. After a
        // back-key close the field still holds the dialog until the next cancel.
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }
}
