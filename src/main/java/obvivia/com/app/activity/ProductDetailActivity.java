/*
 * Shows one product, looked up by the id passed in the launching intent, with its prices, a
 * payment summary and a list of installment stages, and lets the user pay the next payable stage
 * by WeChat or Alipay. onCreate binds the views and event listeners and calls loadDetail, whose
 * result goes to render, which fills every view and ends in updatePaymentButton.
 * updatePaymentButton sets currentStage, which choosePayment then reads. A click on the buy button
 * opens the method dialog, payProduct asks the server for an order, and startAlipay or startWechat
 * hands that order to the payment SDK. The outcome comes back as "pay_success" or "pay_fail"
 * events, and a success reloads the whole screen.
 */
package obvivia.com.app.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.base.common.alipay.PayResult;
import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.ProductDetailReqData;
import obvivia.com.app.api.ben.ProductPayReqData;
import obvivia.com.app.bean.PaySubmitResult;
import obvivia.com.app.bean.ProductItem;
import obvivia.com.app.bean.ProductStageItem;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.view.PayDialog;
import obvivia.com.app.wxapi.WXPayEntryActivity;

import java.math.BigDecimal;

import rx.functions.Action1;

public class ProductDetailActivity extends BaseActivity {

    /**
     * Read once from the "productId" intent extra, defaulting to 0 when absent, and sent with both
     * the detail request and the pay request.
     */
    private long productId;
    /**
     * Null until the first detail load succeeds; render and choosePayment return early while it is
     * null.
     */
    private ProductItem product;
    /**
     * Set again on every updatePaymentButton call; null means nothing can be paid right now, which
     * disables the button and makes choosePayment return at once.
     */
    private ProductStageItem currentStage;
    private ImageView cover;
    private TextView name;
    private TextView subtitle;
    private TextView price;
    private TextView originalPrice;
    private TextView paymentSummary;
    private TextView description;
    private LinearLayout stageContainer;
    private Button buyNow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        productId = getIntent().getLongExtra("productId", 0);
        cover = findViewById(R.id.product_cover);
        name = findViewById(R.id.product_name);
        subtitle = findViewById(R.id.product_subtitle);
        price = findViewById(R.id.product_price);
        originalPrice = findViewById(R.id.product_original_price);
        paymentSummary = findViewById(R.id.product_payment_summary);
        stageContainer = findViewById(R.id.product_stage_container);
        description = findViewById(R.id.product_description);
        buyNow = findViewById(R.id.buy_now);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePayment();
            }
        });

        // A success event reloads the detail so stage statuses and the button show the new
        // payment; a message equal to "pay_fail" is ignored here.
        mRxManager.on("pay_success", new Action1<String>() {
            @Override
            public void call(String msg) {
                if (!"pay_fail".equals(msg)) {
                    loadDetail();
                }
            }
        });
        mRxManager.on("pay_fail", new Action1<String>() {
            @Override
            public void call(String msg) {
                showLongToast(msg);
            }
        });

        // First load; later loads come only from the success event above.
        loadDetail();
    }

    /**
     * Fetches the product through Api.getDefault(1); io_main runs the request off the main thread
     * and delivers the result on it, while RxResquest shows a loading message. On error the
     * activity shows the message and finishes, since the screen has nothing to display without a
     * product.
     */
    private void loadDetail() {
        Api.getDefault(1)
                .getProductDetail(new BaseRequest<>(new ProductDetailReqData(productId)))
                .compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<ProductItem>(this, "正在加载", true) {
                    @Override
                    protected void Error(String str) {
                        showLongToast(str);
                        finish();
                    }

                    @Override
                    protected void Next(ProductItem data) {
                        // Every load replaces the product and redraws the whole screen, so render
                        // must not depend on earlier view state.
                        product = data;
                        render();
                    }
                }.rxSubscriber);
    }

    private void render() {
        if (product == null) {
            return;
        }
        if (!TextUtils.isEmpty(product.getCoverImgUrl())) {
            Picasso.with(this).load(product.getCoverImgUrl()).into(cover);
        }
        name.setText(product.getName());
        subtitle.setText(product.getSubtitle() == null ? "" : product.getSubtitle());
        // The label prefix depends on whether the upgrade credit is positive: with credit 50 and
        // price 199.5 the text is "升级专享 ￥199.50", while a null or zero credit gives "总价 ￥199.50".
        price.setText((product.getUpgradeCredit() != null && product.getUpgradeCredit().compareTo(BigDecimal.ZERO) > 0
                ? "升级专享 ￥" : "总价 ￥") + decimal(product.getPrice()));
        // The strike-through flag is set or cleared explicitly in each branch because the view
        // keeps its paint flags across reloads.
        if (product.getOriginalPrice() != null && product.getOriginalPrice().compareTo(BigDecimal.ZERO) > 0) {
            originalPrice.setText("原价 ￥" + decimal(product.getOriginalPrice()));
            originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalPrice.setVisibility(View.VISIBLE);
        } else {
            originalPrice.setPaintFlags(originalPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            originalPrice.setVisibility(View.GONE);
        }
        // Branch order sets priority: a completed service wins over an upgrade credit, and only
        // when neither applies is the installment progress shown.
        if (product.getServiceCompleted() == 1) {
            paymentSummary.setText("服务已完成 · 已录取 " + safe(product.getResultSchool()) + " " + safe(product.getResultMajor()));
        } else if (product.getUpgradeCredit() != null && product.getUpgradeCredit().compareTo(BigDecimal.ZERO) > 0) {
            // The extra discount is appended only when it is present and positive; otherwise
            // nothing is added after the credit.
            paymentSummary.setText("升级专享 · 原服务抵扣￥" + decimal(product.getUpgradeCredit())
                    + (product.getExtraDiscount() != null && product.getExtraDiscount().compareTo(BigDecimal.ZERO) > 0
                    ? " · 额外优惠￥" + decimal(product.getExtraDiscount()) : ""));
        } else {
            paymentSummary.setText("分期付款 · 共" + product.getStageCount() + "期    已支付￥"
                    + decimal(product.getPaidAmount()) + " / 剩余￥" + decimal(product.getRemainingAmount()));
        }
        renderStages();
        // The description is parsed as HTML, so markup from the server appears as formatted text
        // rather than raw tags.
        description.setText(product.getDescription() == null ? "" : Html.fromHtml(product.getDescription()));
        updatePaymentButton();
    }

    /**
     * Rebuilds the stage list from scratch, so clearing the container first keeps reloads from
     * duplicating rows. Each stage becomes a vertical block holding a name-and-amount row, a
     * status line and an optional trigger line. An empty or null stage list hides the container.
     */
    private void renderStages() {
        stageContainer.removeAllViews();
        if (product.getStages() == null || product.getStages().isEmpty()) {
            stageContainer.setVisibility(View.GONE);
            return;
        }
        stageContainer.setVisibility(View.VISIBLE);
        for (int i = 0; i < product.getStages().size(); i++) {
            ProductStageItem stage = product.getStages().get(i);
            LinearLayout item = new LinearLayout(this);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setPadding(0, dp(12), 0, dp(12));
            stageContainer.addView(item, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            item.addView(row, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView stageName = new TextView(this);
            stageName.setText("第" + stage.getStageNo() + "期  " + stage.getName());
            stageName.setTextColor(Color.parseColor("#222B27"));
            stageName.setTextSize(16);
            stageName.setTypeface(null, Typeface.BOLD);
            // Zero width with weight 1 lets the name take whatever width the amount on the right
            // leaves over.
            row.addView(stageName, new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1));

            TextView stageAmount = new TextView(this);
            stageAmount.setText("￥" + decimal(stage.getAmount()));
            stageAmount.setTextColor(Color.parseColor("#E96E63"));
            stageAmount.setTextSize(16);
            stageAmount.setTypeface(null, Typeface.BOLD);
            row.addView(stageAmount);

            TextView status = new TextView(this);
            status.setText(stageStatus(stage));
            // Text and colour come from two separate mappings of the same status keys, so a status
            // added to one should be added to the other.
            status.setTextColor(stageStatusColor(stage.getStatus()));
            status.setTextSize(13);
            LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            statusParams.topMargin = dp(5);
            item.addView(status, statusParams);

            // The trigger line is added only for a non-empty description.
            if (stage.getTriggerDesc() != null && stage.getTriggerDesc().length() > 0) {
                TextView trigger = new TextView(this);
                trigger.setText(stage.getTriggerDesc());
                trigger.setTextColor(Color.parseColor("#7D8983"));
                trigger.setTextSize(13);
                LinearLayout.LayoutParams triggerParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                triggerParams.topMargin = dp(3);
                item.addView(trigger, triggerParams);
            }

            // Dividers go only between blocks: with three stages, one follows the first and one
            // follows the second, and none follows the last.
            if (i < product.getStages().size() - 1) {
                View divider = new View(this);
                divider.setBackgroundColor(Color.parseColor("#E4EBE7"));
                stageContainer.addView(divider, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, dp(1)));
            }
        }
    }

    /**
     * Check order matters. A completed service overrides everything and also clears currentStage.
     * A fully paid product disables the button but leaves currentStage as returned. Otherwise the
     * button is enabled exactly when a next payable stage exists, and shows its number and amount.
     */
    private void updatePaymentButton() {
        currentStage = product.getNextPayableStage();
        if (product.getServiceCompleted() == 1) {
            currentStage = null;
            buyNow.setEnabled(false);
            buyNow.setText("志愿填报服务已完成");
            return;
        }
        if (product.isAllStagesPaid()) {
            buyNow.setEnabled(false);
            buyNow.setText("分期服务已全部结清");
            return;
        }
        if (currentStage != null) {
            buyNow.setEnabled(true);
            buyNow.setText("支付第" + currentStage.getStageNo() + "期  ￥" + decimal(currentStage.getAmount()));
        } else {
            buyNow.setEnabled(false);
            buyNow.setText("等待后台确认进度");
        }
    }

    /**
     * Turns null into an empty string so the admission summary never prints "null".
     */
    private String safe(String value) {
        return value == null ? "" : value;
    }

    /**
     * Only CONFIRMED, PAID and READY get their own text; any other status, null included, falls
     * through to the "opens after the previous stage is confirmed" text.
     */
    private String stageStatus(ProductStageItem stage) {
        if ("CONFIRMED".equals(stage.getStatus())) {
            return "已完成";
        }
        if ("PAID".equals(stage.getStatus())) {
            return "已支付，待后台确认";
        }
        if ("READY".equals(stage.getStatus())) {
            return "当前可支付";
        }
        return "待上一阶段确认后开放";
    }

    /**
     * Uses the same keys as stageStatus, with the same fallback for unknown or null statuses.
     */
    private int stageStatusColor(String status) {
        if ("CONFIRMED".equals(status)) {
            return Color.parseColor("#2E8B57");
        }
        if ("PAID".equals(status)) {
            return Color.parseColor("#D98B00");
        }
        if ("READY".equals(status)) {
            return Color.parseColor("#E96E63");
        }
        return Color.parseColor("#7D8983");
    }

    /**
     * Repeats the button's guards because the dialog must not open without a product and a payable
     * stage. Builds a dialog with the balance option hidden and two selectable options: index 0
     * for WeChat and index 1 for Alipay. The current choice is kept in a one-element array so the
     * anonymous listeners can change it, and refresh marks the chosen option and shows only its
     * check mark.
     */
    private void choosePayment() {
        if (product == null || currentStage == null || product.isAllStagesPaid()) {
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View contentView = getLayoutInflater().inflate(R.layout.dialog_payment_method, null, false);
        ((TextView) contentView.findViewById(R.id.payment_amount)).setText("￥" + decimal(currentStage.getAmount()));
        contentView.findViewById(R.id.payment_option_balance).setVisibility(View.GONE);
        final View[] options = new View[]{
                contentView.findViewById(R.id.payment_option_wechat),
                contentView.findViewById(R.id.payment_option_alipay)};
        final ImageView[] checks = new ImageView[]{
                contentView.findViewById(R.id.payment_check_wechat),
                contentView.findViewById(R.id.payment_check_alipay)};
        // Starts at 0, so WeChat is preselected.
        final int[] selected = new int[]{0};
        final Runnable refresh = new Runnable() {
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
            // Copied into its own local so each listener keeps its own option index rather than
            // sharing the loop variable.
            int index = i;
            options[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selected[0] = index;
                    refresh.run();
                }
            });
        }
        // Draws the initial selection before the dialog is shown.
        refresh.run();
        contentView.findViewById(R.id.payment_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.payment_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // option 0 is WeChat (pay type 2), option 1 is Alipay (pay type 1)
                int payType = selected[0] == 0 ? 2 : 1;
                dialog.dismiss();
                // currentStage is read when confirm is pressed, so it uses whatever stage the last
                // updatePaymentButton call chose.
                payProduct(payType, currentStage.getStageNo());
            }
        });
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Window settings are applied after show. The width is 90% of the screen, so a
        // 1080-pixel-wide display gives a 972-pixel dialog.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(
                    (int) (getResources().getDisplayMetrics().widthPixels * 0.9f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Disables the buy button while the order request runs so repeated taps cannot create
     * duplicate orders, and re-enables it on both error and success. A missing order number stops
     * the flow. Otherwise the number is stored in the static PayDialog.payOrderNo before the SDK
     * is launched. Pay type 1 needs the Alipay result URL; any other type uses the WeChat payload.
     */
    private void payProduct(final int payType, final int stageNo) {
        buyNow.setEnabled(false);
        Api.getDefault(1)
                .payProduct(new BaseRequest<>(new ProductPayReqData(productId, payType, stageNo)))
                .compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<PaySubmitResult>(this, "正在创建订单", true) {
                    @Override
                    protected void Error(String str) {
                        buyNow.setEnabled(true);
                        showLongToast(str);
                    }

                    @Override
                    protected void Next(PaySubmitResult data) {
                        buyNow.setEnabled(true);
                        if (data == null || data.getPayOrderNo() == null) {
                            showLongToast("订单创建失败");
                            return;
                        }
                        PayDialog.payOrderNo = data.getPayOrderNo();
                        if (payType == 1) {
                            if (data.getAlipay() == null || data.getAlipay().getFinalResultUrl() == null) {
                                showLongToast("支付宝订单创建失败");
                                return;
                            }
                            startAlipay(data.getAlipay().getFinalResultUrl());
                        } else {
                            if (data.getWeChat() == null) {
                                showLongToast("微信订单创建失败");
                                return;
                            }
                            startWechat(data.getWeChat());
                        }
                    }
                }.rxSubscriber);
    }

    /**
     * PayTask.pay blocks until Alipay finishes, so it runs on a new thread. The raw result is
     * parsed by PayResult. Status 6001 posts the cancel message, 9000 or 8000 open
     * WXPayEntryActivity with type 1, and any other status or a thrown exception posts the failure
     * message.
     */
    private void startAlipay(final String finalResultUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = new PayTask(ProductDetailActivity.this).pay(finalResultUrl, false);
                    PayResult payResult = new PayResult(result);
                    Log.e("GyswAlipay", "raw=" + result + ", status=" + payResult.getResultStatus()
                            + ", memo=" + payResult.getMemo());
                    String resultStatus = payResult.getResultStatus();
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
        }).start();
    }

    /**
     * Registers with the WeChat API and stops with a message when WeChat is not installed. It then
     * copies the server-signed fields into a PayReq, with the package value fixed to "Sign=WXPay".
     * A false return from sendReq means WeChat could not be launched; the payment outcome itself
     * does not come back through this method.
     */
    private void startWechat(PaySubmitResult.WeChatBean weChat) {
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
        request.packageValue = "Sign=WXPay";
        request.nonceStr = weChat.getNoncestr();
        request.timeStamp = weChat.getTimestamp();
        request.sign = weChat.getPaySign();
        if (!api.sendReq(request)) {
            showLongToast("微信支付拉起失败");
        }
    }

    /**
     * Formats money with two decimals using half-up rounding and plain notation, so 12.345 gives
     * "12.35" and 1E+3 gives "1000.00"; null shows as "0.00".
     */
    private String decimal(BigDecimal value) {
        if (value == null) {
            return "0.00";
        }
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Converts density-independent pixels to pixels with rounding; at density 2.75, dp(12) gives
     * 33.
     */
    private int dp(int value) {
        return Math.round(getResources().getDisplayMetrics().density * value);
    }
}
