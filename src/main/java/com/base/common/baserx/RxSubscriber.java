/*
 * onStart, which subscribe runs before the request begins, may open the shared LoadingDialog, and
 * onCompleted or onError closes it. Values go to _onNext; errors are turned into a message for the
 * user and go to _onError. onCompleted calls nothing in the subclass.
 */
package com.base.common.baserx;

import android.app.Activity;
import android.content.Context;

import com.base.common.commonwidget.LoadingDialog;

import rx.Subscriber;

/**
 * Subscriber that shows a loading dialog while the request runs (when asked to) and hands the
 * result to _onNext, and any failure, as a message, to _onError.
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {
    private final Context mContext;
    private final String msg;
    private final boolean showDialog;

    public RxSubscriber(Context context, boolean showDialog) {
        this(context, "请稍后...", showDialog);
    }

    public RxSubscriber(Context context, String msg, boolean showDialog) {
        this.mContext = context;
        this.msg = msg;
        this.showDialog = showDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A context that is not an activity, such as the application, gets no dialog even when one
        // is asked for.
        if (showDialog && mContext instanceof Activity) {
            LoadingDialog.showDialogForLoading((Activity) mContext, msg, true);
        }
    }

    @Override
    public void onCompleted() {
        // The dialog closes on completion, not in onNext, so it stays up until the request ends.
        // Closing when none is open does nothing.
        if (showDialog) LoadingDialog.cancelDialogForLoading();
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        if (showDialog) LoadingDialog.cancelDialogForLoading();
        // A null or empty message gives the bare "网络异常"; a message of timeout gives
        // "网络异常：timeout".
        _onError(e.getMessage() == null || e.getMessage().isEmpty() ? "网络异常" : "网络异常：" + e.getMessage());
    }

    protected abstract void _onNext(T t);

    protected abstract void _onError(String message);
}
