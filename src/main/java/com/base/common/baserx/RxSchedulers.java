/*
 * A transformer used as compose(RxSchedulers.io_main()). subscribeOn starts the request on an io
 * thread, and observeOn moves its responses and errors to the main thread, so subscribers may
 * touch views.
 */
package com.base.common.baserx;

import obvivia.com.app.api.BaseResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs a request on the io scheduler and delivers its response on the main thread.
 */
public class RxSchedulers {
    public static <T> Observable.Transformer<BaseResponse<T>, BaseResponse<T>> io_main() {
        return observable -> observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
