/*
 * Turns a server call returning BaseResponse into two callbacks: Next for the payload and Error
 * for a message. Each constructor builds an RxSubscriber with different dialog arguments and
 * exposes it as rxSubscriber, which callers pass to subscribe. Every response first stores its
 * timestamp in Session. Then a successful result delivers getData to Next, code 410006 asks a
 * BaseActivity context to show logout, and any other failure goes through _onError to Error.
 */
package obvivia.com.app.utils;

import android.content.Context;

import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSubscriber;

import obvivia.com.app.api.BaseResponse;

public abstract class RxResquest<T> {
    /**
     * Public so callers can subscribe it directly; it is the only link between the Observable and
     * the abstract callbacks.
     */
    public RxSubscriber rxSubscriber;

    protected abstract void Error(String message);

    protected abstract void Next(T data);

    public RxResquest(Context context) {
        // Passes a null context and false to RxSubscriber, so the context given here is used only
        // for the 410006 logout path.
        rxSubscriber = new RxSubscriber<BaseResponse<T>>(null, false) {
            @Override
            protected void _onNext(BaseResponse<T> tBaseRespose) {

                // Stored before the result is checked, so failed responses update the timestamp
                // too; Session ignores a zero value.
                Session.setTimestamp(tBaseRespose.getTimestamp());
                if (tBaseRespose.getResult())
                    Next(tBaseRespose.getData());
                else {
                    if (tBaseRespose.getCode() == 410006) {
                        // For code 410006 neither Next nor Error runs; with a null context or one
                        // that is not a BaseActivity, the response is dropped.
                        if (context != null && context instanceof BaseActivity)
                            ((BaseActivity) context).ShowLogout();
                        else
                            return;
                    } else
                        _onError(tBaseRespose.getMessage());
                }
            }

            @Override
            protected void _onError(String message) {


                Error(message);
            }
        };
    }


    /**
     * Passes context and showDialog on to RxSubscriber; response handling is the same as in the
     * first constructor.
     */
    public RxResquest(Context context, boolean showDialog) {
        rxSubscriber = new RxSubscriber<BaseResponse<T>>(context, showDialog) {
            @Override
            protected void _onNext(BaseResponse<T> tBaseRespose) {
                Session.setTimestamp(tBaseRespose.getTimestamp());
                if (tBaseRespose.getResult())
                    Next(tBaseRespose.getData());
                else {
                    if (tBaseRespose.getCode() == 410006) {
                        if (context != null && context instanceof BaseActivity)
                            ((BaseActivity) context).ShowLogout();
                        else
                            return;
                    } else
                        _onError(tBaseRespose.getMessage());

                }
            }

            @Override
            protected void _onError(String message) {
                Error(message);
            }
        };
    }

    /**
     * Same handling again, with msg also passed to RxSubscriber.
     */
    public RxResquest(Context context, String msg, boolean showDialog) {
        rxSubscriber = new RxSubscriber<BaseResponse<T>>(context, msg, showDialog) {
            @Override
            protected void _onNext(BaseResponse<T> tBaseRespose) {
                Session.setTimestamp(tBaseRespose.getTimestamp());
                if (tBaseRespose.getResult())
                    Next(tBaseRespose.getData());
                else {
                    if (tBaseRespose.getCode() == 410006) {
                        if (context != null && context instanceof BaseActivity)
                            ((BaseActivity) context).ShowLogout();
                        else
                            return;
                    } else
                        _onError(tBaseRespose.getMessage());
                }
            }

            @Override
            protected void _onError(String message) {
                Error(message);
            }
        };
    }

}
