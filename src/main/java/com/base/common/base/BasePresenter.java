/*
 * Screens pass their view and model in through setVM. onDestroy, which BaseFragment calls, ends
 * the subscriptions made through mRxManage.
 */
package com.base.common.base;

import com.base.common.baserx.RxManager;

/**
 * Presenter base: holds its view and model, and the subscriptions it makes, cleared in onDestroy.
 */
public abstract class BasePresenter<T, E> {
    public T mView;
    public E mModel;
    public RxManager mRxManage = new RxManager();

    public void setVM(T v, E m) {
        this.mView = v;
        this.mModel = m;
    }

    public void onDestroy() {
        mRxManage.clear();
    }
}
