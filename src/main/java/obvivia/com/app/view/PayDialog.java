/*
 * Bottom payment dialog for either one video (type 1) or a membership item (type 2), paid by
 * Alipay or WeChat. One of the show overloads fills the name and price and resets the method to
 * Alipay. The pay button disables itself, then sends PayVip or PaySubmit with paytype 1 for Alipay
 * or 2 for WeChat. The order number returned is kept in the static payOrderNo, and the app SDK is
 * launched from the result. Alipay outcomes are posted as "pay_fail" events or open
 * WXPayEntryActivity.
 */
package obvivia.com.app.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.base.common.alipay.PayResult;
import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;
import com.base.common.commonutils.DisplayUtil;
import com.base.common.commonutils.MoneyUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.PaySubmitReqData;
import obvivia.com.app.api.ben.PayVipReqData;
import obvivia.com.app.bean.BuyMembers;
import obvivia.com.app.bean.PaySubmitResult;
import obvivia.com.app.bean.VideoDetail;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.wxapi.WXPayEntryActivity;

import rx.schedulers.Schedulers;

public class PayDialog extends Dialog {
    BuyMembers.BuyInfoListBean buyMembersitem;
    VideoDetail videoDetail;
    BaseActivity context;
    TextView pay_count, pay_name;
    ImageView pay_wx_c, pay_alipay_c;
    Button pay;
    // 1 是视频  2 是会员
    int type = 1;

    public PayDialog(BaseActivity context) {
        super(context, R.style.show_menu_Dialog);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_paychoose, null, false);
        pay_count = view.findViewById(R.id.pay_count);
        pay_name = view.findViewById(R.id.pay_name);
        pay_wx_c = view.findViewById(R.id.pay_wx_c);
        pay_alipay_c = view.findViewById(R.id.pay_alipay_c);
        pay = view.findViewById(R.id.pay);
        view.findViewById(R.id.colse).setOnClickListener(onclick);
        pay.setOnClickListener(onclick);
        pay_alipay_c.setOnClickListener(onclick);
        pay_wx_c.setOnClickListener(onclick);
        // Width is the screen width minus 50dp, and height is fixed at 350dp.
        setContentView(view, new LinearLayout.LayoutParams(DisplayUtil.getScreenWidth(view.getContext()) - DisplayUtil.dip2px(50), DisplayUtil.dip2px(350)));
        setCancelable(false);
    }


    boolean isAlipay = true;
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pay:
                    // Stays disabled until the request's Error or Next callback re-enables it, so
                    // repeated taps can't submit twice.
                    pay.setEnabled(false);
                    // type 1 is set by show(VideoDetail) and bills the video's id. Any other type
                    // bills the membership item.
                    if (type == 1)
                        PayVip();
                    else PayMember();
                    break;
                case R.id.colse:
                    dismiss();
                    break;
                case R.id.pay_alipay_c:
                    isAlipay = true;
                    pay_alipay_c.setSelected(isAlipay);
                    pay_wx_c.setSelected(!isAlipay);
                    break;
                case R.id.pay_wx_c:
                    isAlipay = false;
                    pay_alipay_c.setSelected(isAlipay);
                    pay_wx_c.setSelected(!isAlipay);
                    break;
            }
        }
    };


    /**
     * Resets the method to Alipay on each show, so a choice made in an earlier opening is not
     * kept.
     */
    public void show(VideoDetail item) {
        type = 1;
        this.videoDetail = item;
        isAlipay = true;
        pay_alipay_c.setSelected(isAlipay);
        pay_wx_c.setSelected(!isAlipay);
        pay_name.setText(videoDetail.getVideoName());
        // The price goes through MoneyUtil with two decimals, while the membership overload shows
        // getMoney() as given.
        pay_count.setText("￥" + MoneyUtil.MoneyFomatWithTwoPoint(videoDetail.getCharge()));
        if (!isShowing())
            show();
    }

    public void show(BuyMembers.BuyInfoListBean item) {
        type = 2;

        this.buyMembersitem = item;
        isAlipay = true;
        pay_alipay_c.setSelected(isAlipay);
        pay_wx_c.setSelected(!isAlipay);
        pay_name.setText(buyMembersitem.getRemark());
        pay_count.setText(buyMembersitem.getMoney());
        if (!isShowing()) show();
    }


    private void PayVip() {

        int paytype = 1;
        if (!isAlipay) {
            paytype = 2;
        }
        Api.getDefault(1).PayVip(new BaseRequest<>(new PayVipReqData(paytype, videoDetail.getId())))
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<PaySubmitResult>(context, "开始支付", true) {
                    @Override
                    protected void Error(String message) {
                        pay.setEnabled(true);
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    protected void Next(PaySubmitResult response) {
                        pay.setEnabled(true);
                        // Kept in a static field so that code outside this dialog can read the
                        // order number after the payment app returns.
                        payOrderNo = response.getPayOrderNo();
                        if (isAlipay)
                            startAlipay(response.getAlipay().getFinalResultUrl());
                        else
                            startWetcat(response.getWeChat());
                    }
                }.rxSubscriber);
    }

    public static String payOrderNo = "";

    /**
     * PayTask.pay blocks, so it runs on a new thread. Its result and any exception are handled on
     * that thread.
     */
    private void startAlipay(String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(context);
                    String result = alipay.pay(payInfo, false);
                    Alipayres(result);

                } catch (Exception e) {
                    context.mRxManager.post("pay_fail", "支付失败");
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void Alipayres(String result) {
        PayResult payResult = new PayResult(result);

        String resultStatus = payResult.getResultStatus();

        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
        if (resultStatus.equals("6001")) {
            context.mRxManager.post("pay_fail", "取消支付");

        } else if (resultStatus.equals("9000") || resultStatus.equals("8000")) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            context.startActivity(WXPayEntryActivity.class, bundle);
        } else {
            context.mRxManager.post("pay_fail", "支付失败");

        }
    }

    /**
     * 调起微信app进行支付
     */
    public void startWetcat(PaySubmitResult.WeChatBean mreq) {
        // The request fields are copied from the server response. The package value is the fixed
        // "Sign=WXPay", and the timestamp is turned into a string.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(mreq.getAppid());
        PayReq req = new PayReq();
        req.appId = mreq.getAppid();
        req.partnerId = mreq.getPartnerid();
        req.prepayId = mreq.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = mreq.getNoncestr();
        req.timeStamp = mreq.getTimestamp()+"";
        req.sign = mreq.getPaySign();
        msgApi.registerApp(mreq.getAppid());
        msgApi.sendReq(req);
    }



    private void PayMember() {

        int paytype = 1;
        if (!isAlipay) {
            paytype = 2;
        }
        Api.getDefault(1).PaySubmit(new BaseRequest<>(new PaySubmitReqData(paytype, buyMembersitem.getId())))
                .subscribeOn(Schedulers.io())
                .compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<PaySubmitResult>(context, "开始支付", true) {
                    @Override
                    protected void Error(String message) {
                        pay.setEnabled(true);
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                    @Override
                    protected void Next(PaySubmitResult response) {
                        pay.setEnabled(true);
                        payOrderNo = response.getPayOrderNo();
                        if (isAlipay)
                            startAlipay(response.getAlipay().getFinalResultUrl());
                        else
                            startWetcat(response.getWeChat());

                    }
                }.rxSubscriber);
    }
}
