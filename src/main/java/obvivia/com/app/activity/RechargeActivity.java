/*
 * Tops up the account balance. An amount is typed or picked from preset buttons and checked
 * against a 1 to 10000 range. A dialog then picks WeChat or Alipay, and the server is asked to
 * create a recharge order for that channel. The order number is kept in PayDialog.payOrderNo and
 * the channel data is passed to the matching SDK. Outcomes come back through the mRxManager events
 * pay_fail and pay_success registered in init: pay_fail re-enables the pay button and shows a
 * message, while pay_success reloads user info and closes the screen.
 */
package obvivia.com.app.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.base.common.alipay.PayResult;
import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;
import com.base.common.commonutils.MoneyUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.BaseReq;
import obvivia.com.app.api.ben.PayRechargeReqData;
import obvivia.com.app.bean.PaySubmitResult;
import obvivia.com.app.bean.UserInfo;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.utils.Session;
import obvivia.com.app.view.PayDialog;
import obvivia.com.app.wxapi.WXPayEntryActivity;

import java.math.BigDecimal;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RechargeActivity extends BaseActivity {

    /**
     * These views must be bound before init runs, because init uses recharge_money and
     * current_money right away.
     */
    EditText recharge_money;
    TextView current_money;
    Button pay_now;

    public void init() {
        // Allows decimals on the keyboard, but the text is still parsed and range-checked in
        // startRecharge.
        recharge_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        updateBalance();
        // pay_fail undoes the disable done in payExternal so the user can try again.
        mRxManager.on("pay_fail", new Action1<String>() {
            @Override
            public void call(String msg) {
                pay_now.setEnabled(true);
                showLongToast(msg);
            }
        });
        mRxManager.on("pay_success", new Action1<String>() {
            @Override
            public void call(String msg) {
                // A pay_success event whose message is the text pay_fail is ignored, and any other
                // message starts a fresh user-info fetch.
                if (!"pay_fail".equals(msg)) {
                    refreshUserInfo();
                }
            }
        });
    }

    private void updateBalance() {
        // Shows the cached Session balance to two decimals, or zero when no user is cached.
        UserInfo userInfo = Session.getUserinfo();
        if (userInfo != null) {
            current_money.setText("￥" + MoneyUtil.MoneyFomatWithTwoPoint(userInfo.getConsumeMoney()));
        } else {
            current_money.setText("￥0.00");
        }
    }

    /**
     * Success is announced only after the server returns fresh user info. That info is saved to
     * Session before the screen finishes. If the fetch fails, only the error toast appears and the
     * screen stays open.
     */
    private void refreshUserInfo() {
        BaseRequest<BaseReq> baseRequest = new BaseRequest<>(new BaseReq());
        Api.getDefault(1)
                .getUserInfo(baseRequest)
                .compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<UserInfo>(this) {
                    @Override
                    protected void Next(UserInfo userInfo) {
                        Session.setUserinfo(userInfo);
                        showLongToast("充值成功");
                        finish();
                    }

                    @Override
                    protected void Error(String message) {
                        showLongToast(message);
                    }
                }.rxSubscriber);
    }

    /**
     * Shared click handler dispatched by view id, and ids not listed do nothing.
     */
    public void submit(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.amount_50:
                recharge_money.setText("50");
                // Puts the cursor after the preset amount so further typing appends to it.
                recharge_money.setSelection(recharge_money.length());
                break;
            case R.id.amount_100:
                recharge_money.setText("100");
                recharge_money.setSelection(recharge_money.length());
                break;
            case R.id.amount_200:
                recharge_money.setText("200");
                recharge_money.setSelection(recharge_money.length());
                break;
            case R.id.amount_500:
                recharge_money.setText("500");
                recharge_money.setSelection(recharge_money.length());
                break;
            case R.id.pay_now:
                startRecharge();
                break;
        }
    }

    private void startRecharge() {
        String inputMoney = recharge_money.getText().toString().trim();
        if (inputMoney.length() == 0) {
            showLongToast("请输入充值金额");
            return;
        }
        BigDecimal money;
        try {
            // Parsing rejects text such as a lone dot, which the input type alone does not
            // prevent.
            money = new BigDecimal(inputMoney);
        } catch (Exception e) {
            showLongToast("请输入正确的充值金额");
            return;
        }
        // Both bounds are inclusive, so 1 and 10000 pass while 0.99 and 10000.01 fail. The check
        // runs before rounding, so 0.995 fails here even though it would round to 1.00.
        if (money.compareTo(new BigDecimal("1")) < 0 || money.compareTo(new BigDecimal("10000")) > 0) {
            showLongToast("充值金额需为1元至10000元");
            return;
        }
        // Rounds half up to cents, so 12.345 becomes 12.35, and this rounded value is what the
        // dialog shows and what is sent.
        showPaymentChooser(money.setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    private void showPaymentChooser(final BigDecimal amount) {
        final Dialog dialog = new Dialog(RechargeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_payment_method, null, false);

        TextView paymentAmount = contentView.findViewById(R.id.payment_amount);
        paymentAmount.setText("￥" + MoneyUtil.MoneyFomatWithTwoPoint(amount.doubleValue()));
        // The balance option is hidden, leaving only the two external channels.
        contentView.findViewById(R.id.payment_option_balance).setVisibility(View.GONE);

        // options and checks are parallel arrays, with index 0 for WeChat and 1 for Alipay. The
        // confirm handler maps the same index to a pay type.
        final View[] options = new View[]{
                contentView.findViewById(R.id.payment_option_wechat),
                contentView.findViewById(R.id.payment_option_alipay),
        };
        final ImageView[] checks = new ImageView[]{
                contentView.findViewById(R.id.payment_check_wechat),
                contentView.findViewById(R.id.payment_check_alipay),
        };
        // A one-element array lets the final listeners change the choice. It starts at index 0,
        // WeChat.
        final int[] selected = new int[]{0};

        final Runnable refreshSelection = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < options.length; i++) {
                    boolean active = selected[0] == i;
                    options[i].setSelected(active);
                    checks[i].setVisibility(active ? View.VISIBLE : View.INVISIBLE);
                }
            }
        };

        for (int i = 0; i < options.length; i++) {
            final int index = i;
            options[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected[0] = index;
                    refreshSelection.run();
                }
            });
        }
        // Runs once before showing so the default choice is already highlighted.
        refreshSelection.run();

        contentView.findViewById(R.id.payment_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.payment_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pay type 2 is WeChat, 1 is Alipay
                final int payType = selected[0] == 0 ? 2 : 1;
                dialog.dismiss();
                payExternal(amount, payType);
            }
        });

        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The window is adjusted after show(). Its width is set to 90% of the screen, for example
        // 972px on a 1080px-wide screen, and the transparent background leaves only the layout's
        // own look.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.9f), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void payExternal(final BigDecimal amount, final int payType) {
        // Disabled while the order is being created. Every path in the callbacks below turns it
        // back on, and so does the pay_fail event.
        pay_now.setEnabled(false);
        // The amount is sent as a double.
        PayRechargeReqData payRechargeReqData = new PayRechargeReqData(payType, amount.doubleValue());
        BaseRequest<PayRechargeReqData> baseRequest = new BaseRequest<>(payRechargeReqData);

        Api.getDefault(1)
                .PayRecharge(baseRequest)
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<PaySubmitResult>(this, "正在创建订单", true) {
                    @Override
                    protected void Next(PaySubmitResult result) {
                        pay_now.setEnabled(true);
                        if (result == null || result.getPayOrderNo() == null) {
                            showLongToast("充值订单创建失败");
                            return;
                        }
                        // Stored before either channel's data is checked, so it is set even when
                        // the next checks show a toast and stop.
                        PayDialog.payOrderNo = result.getPayOrderNo();
                        if (payType == 1) {
                            if (result.getAlipay() == null || result.getAlipay().getFinalResultUrl() == null) {
                                showLongToast("支付宝订单创建失败");
                                return;
                            }
                            startAlipay(result.getAlipay().getFinalResultUrl());
                        } else {
                            if (result.getWeChat() == null) {
                                showLongToast("微信订单创建失败");
                                return;
                            }
                            startWechat(result.getWeChat());
                        }
                    }

                    @Override
                    protected void Error(String message) {
                        pay_now.setEnabled(true);
                        Toast.makeText(RechargeActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                }.rxSubscriber);
    }

    private void startWechat(PaySubmitResult.WeChatBean weChat) {
        // The app is registered with the same id used to create the API object. Without WeChat
        // installed, no request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            showLongToast("请先安装微信");
            return;
        }
        PayReq request = new PayReq();
        request.appId = weChat.getAppid();
        request.partnerId = weChat.getPartnerid();
        request.prepayId = weChat.getPrepayid();
        // The package value is a fixed string, and the other fields are copied unchanged from the
        // server response.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = weChat.getNoncestr();
        request.timeStamp = weChat.getTimestamp();
        request.sign = weChat.getPaySign();
        // A false return means the request was not handed to WeChat. A true return does not report
        // payment success.
        if (!api.sendReq(request)) {
            showLongToast("微信支付拉起失败");
        }
    }

    /**
     * PayTask.pay runs on a new thread instead of the main thread. Its result is reported back by
     * posting mRxManager events or by starting WXPayEntryActivity with type 1.
     */
    private void startAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(RechargeActivity.this);
                    String result = alipay.pay(payInfo, false);
                    PayResult pay_result = new PayResult(result);
                    Log.e("GyswAlipay", "raw=" + result
                            + ", status=" + pay_result.getResultStatus()
                            + ", memo=" + pay_result.getMemo());
                    String resultStatus = pay_result.getResultStatus();
                    // Status 6001 posts a cancel message, 9000 and 8000 both open
                    // WXPayEntryActivity, and any other status or any exception posts a failure
                    // message that re-enables the pay button.
                    if ("6001".equals(resultStatus)) {
                        mRxManager.post("pay_fail", "取消支付");
                    } else if ("9000".equals(resultStatus) || "8000".equals(resultStatus)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        startActivity(WXPayEntryActivity.class, bundle);
                    } else {
                        mRxManager.post("pay_fail", "支付失败");
                    }
                } catch (Exception e) {
                    mRxManager.post("pay_fail", "支付失败");
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
