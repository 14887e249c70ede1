/*
 * Shows the outcome of a WeChat payment and confirms it with the server before reporting success.
 * Polling starts from one of two places: init, when the launching intent carries type 1, or
 * onResp, when WeChat reports errCode 0. The shared queryStarted flag lets only the first of these
 * start polling. getPayRelust queries the status of PayDialog.payOrderNo and calls itself again
 * while the order is pending, for up to 60 seconds from time. Each final outcome updates the
 * title, icon and text, dismisses the loading dialog and posts a pay_success event through
 * mRxManager; success also closes the screen after 3 seconds.
 */
package obvivia.com.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;
import com.base.common.commonwidget.LoadingDialog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.GetPayResultReqData;
import obvivia.com.app.bean.PayResult;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.view.PayDialog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final int CALL_PHONE_PERMISSION = 111;
    private IWXAPI api;
    TextView title;
    ImageView pay_s;
    TextView pay_t;
    /**
     * Whichever of init or onResp sets this first starts polling, so the two entry points never
     * run two polling loops in one instance.
     */
    boolean queryStarted = false;
    /**
     * Polling start time in epoch milliseconds; retries stop once 60,000 ms have passed since it.
     */
    long time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_finish);
        title = findViewById(R.id.title);
        pay_s = findViewById(R.id.pay_s);
        pay_t = findViewById(R.id.pay_t);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after the views are bound, because a response delivered through handleIntent
        // reaches onResp, which writes to them.
        init();
    }

    public void init() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Passes WeChat's launch intent to this handler, which may call onResp before the extras
        // check below.
        api.handleIntent(getIntent(), this);
        try {
            Bundle mBundle = getIntent().getExtras();
            if (mBundle != null && !queryStarted) {
                queryStarted = true;
                // Type 1 starts the server query without waiting for a WeChat response; a missing
                // value (default 0) or any other value leaves polling to onResp.
                int type = mBundle.getInt("type", 0);
                if (type == 1) {
                    time = System.currentTimeMillis();
                    LoadingDialog.showDialogForLoading(WXPayEntryActivity.this, "正在查询支付结果", true);
                    getPayRelust();
                }
            }
        } catch (Exception e) {
        }
    }

    private void getPayRelust() {
        // Each attempt waits 100 ms and then sends one request; a pending reply calls this method
        // again, so attempts repeat about every 100 ms plus the request time.
        Observable.timer(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                // The order number is read from PayDialog's static field on each attempt, so it
                // must be set before polling begins.
                Api.getDefault(1).getPayResult(new BaseRequest<GetPayResultReqData>(new GetPayResultReqData(PayDialog.payOrderNo)))
                        .compose(RxSchedulers.io_main()).subscribe(new RxResquest<PayResult>(WXPayEntryActivity.this) {
                    @Override
                    protected void Error(String msg) {
                        pay_s.setImageResource(R.drawable.default_icox);
                        pay_t.setText("支付失败");
                        title.setText("支付失败");
                        showLongToast(msg);
                        LoadingDialog.cancelDialogForLoading();
                        mRxManager.post("pay_success", "pay_fail");
                    }

                    @Override
                    protected void Next(PayResult data) {
                        // Status -1 means pending, 1 paid and 2 failed; any other value neither
                        // retries nor dismisses the dialog.
                        switch (data.getPayStatus()) {
                            case -1: {
                                //等待付款
                                long currentTimeMillis = System.currentTimeMillis();
                                // If polling started at t=0 and a pending reply arrives at 59,900
                                // ms, the query runs again; a pending reply at 60,000 ms or later
                                // reports failure.
                                if (currentTimeMillis - time < 1000 * 60) {
                                    getPayRelust();
                                } else {
                                    pay_s.setImageResource(R.drawable.default_icox);
                                    pay_t.setText("支付失败");
                                    title.setText("支付失败");
                                    LoadingDialog.cancelDialogForLoading();
                                    mRxManager.post("pay_success", "pay_fail");
                                }
                            }
                            break;
                            case 1: {
                                //已付款
                                pay_s.setVisibility(View.VISIBLE);
                                pay_t.setText("支付成功");
                                title.setText("支付成功");
                                LoadingDialog.cancelDialogForLoading();
                                mRxManager.post("pay_success", "pay_success");
                                // Leaves the success screen visible briefly before the activity
                                // closes.
                                getPayRelustsuccess();
                            }
                            break;
                            case 2: {
                                //失败
                                pay_s.setImageResource(R.drawable.default_icox);
                                pay_t.setText("支付失败");
                                title.setText("支付失败");
                                LoadingDialog.cancelDialogForLoading();
                                mRxManager.post("pay_success", "pay_fail");
                            }
                            break;
                        }

                    }
                }.rxSubscriber);
            }
        });
    }

    private void getPayRelustsuccess() {
        Observable.timer(3000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return the newest one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: WeChat pay response
        if (resp.getType() == 5) {
            // A success code only starts the server check. Codes -1 and -2 update the text without
            // showing the dialog or posting an event.
            switch (resp.errCode) {
                case 0:
                    if (!queryStarted) {
                        queryStarted = true;
                        time = System.currentTimeMillis();
                        LoadingDialog.showDialogForLoading((Activity) mContext, "正在查询支付结果", true);
                        getPayRelust();
                    }
                    break;
                case -1:
                    pay_s.setImageResource(R.drawable.default_icox);
                    pay_t.setText("支付失败");
                    title.setText("支付失败");
                    break;
                case -2:
                    pay_s.setImageResource(R.drawable.default_icox);
                    pay_t.setText("用户取消");
                    title.setText("用户取消");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
