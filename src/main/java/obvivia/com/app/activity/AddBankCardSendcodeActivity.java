/*
 * Drives the verification-code step for two flows chosen by the "type" extra: adding a bank card
 * (type 7) and withdrawing an amount (any other type, such as the 8 passed from the withdrawal
 * screen). The user first requests a code for the session's phone number. A successful send sets
 * isSendCode and starts a countdown on the send button. Confirming requires that flag and a
 * non-empty code, puts the code into the matching request, and on success broadcasts an event
 * through mRxManager before closing, so earlier screens can react.
 */
package obvivia.com.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.AddMyCardReqData;
import obvivia.com.app.api.ben.AplayMoneyReqData;
import obvivia.com.app.api.ben.SendCodeLogReqData;
import obvivia.com.app.bean.DeviceSignData;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.utils.Session;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_bank_card_sendcode)
public class AddBankCardSendcodeActivity extends BaseActivity {

    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.input_phone)
    TextView input_phone;
    @ViewById(R.id.input_code)
    EditText input_code;
    @ViewById(R.id.send_code)
    TextView send_code;
    @ViewById(R.id.sure)
    Button sure;
    /**
     * Card details passed in as a Serializable extra; set and used only when type is 7, where the
     * code is filled in before submission.
     */
    AddMyCardReqData addMyCardReqData;

    String phone;
    /**
     * Set only after the server confirms a code was sent; it gates the confirm button and is never
     * reset, so later resends keep it true.
     */
    boolean isSendCode = false;
    /**
     * Withdrawal amount read from the integer "data" extra; not read in the card flow.
     */
    int money = 0;
    /**
     * Overwritten from the extras in init; the same value goes out with the code request, so the
     * server receives 7 for card binding and the caller's type otherwise.
     */
    int type=7;
    /**
     * Length of the resend countdown in seconds; raised to 100 for the card flow before any
     * countdown can start.
     */
    int countdownSeconds=60;
    @AfterViews
    public void init() {

        phone = Session.getUserinfo().getMobile();
        input_phone.setText(phone);

        // type 7 adds a bank card; any other type withdraws the given amount
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when "type" is absent, which falls into the withdrawal branch; the
        // extras bundle itself must be non-null here.
        type=bundle.getInt("type");
        if (type==7){
            // With 100, Load shows 100 down to 2 and re-enables the button after about 99 seconds.
            countdownSeconds=100;
            addMyCardReqData = (AddMyCardReqData) getIntent().getExtras().getSerializable("data");
        }else {
            money=bundle.getInt("data");
            title.setText("提现");
            sure.setText("提现");
        }
    }

    @Click({R.id.back, R.id.sure, R.id.send_code})
    public void submit(View view) {
        switch (view.getId()) {

            case R.id.back: {
                finish();
            }
            break;
            case R.id.send_code: {
                // The code goes to the session's mobile; input_phone only displays it and is never
                // read back.
                Api.getDefault(1).SendCodeLog(new BaseRequest<>(new SendCodeLogReqData(phone, type)))
                        .compose(RxSchedulers.io_main())
                        .subscribe(new RxResquest<String>(this, "正在发送验证码", true) {
                            @Override
                            protected void Error(String message) {
                                showLongToast(message);
                            }

                            @Override
                            protected void Next(String response) {
                                isSendCode = true;
                                showLongToast("验证码发送成功");
                                // The countdown starts only after a successful send, so a failed
                                // request leaves the button usable for another try.
                                Load();
                            }

                        }.rxSubscriber);
            }
            break;
            case R.id.sure: {

                // Without a confirmed send there is no code to check, so nothing is submitted.
                if (!isSendCode) {
                    showLongToast("请确认发送验证码成功");
                    return;
                }
                String code = input_code.getText().toString().trim();
                if (code.length() == 0) {
                    showShortToast("请输入验证码");
                    return;
                }
                if (type==7) {
                    // The code is stored on the passed-in request object itself before it is
                    // wrapped and sent.
                    addMyCardReqData.setCode(code);
                    Api.getDefault(1).addMyCard(new BaseRequest<AddMyCardReqData>(addMyCardReqData))
                            .compose(RxSchedulers.io_main())
                            .subscribe(new RxResquest<DeviceSignData>(this, "正在添加", true) {
                                @Override
                                protected void Error(String message) {
                                    showLongToast(message);
                                }

                                @Override
                                protected void Next(DeviceSignData response) {
                                    showLongToast("银行卡添加成功");
                                    // Screens subscribed to "bind_bankcard_success" through
                                    // mRxManager are notified before this one finishes.
                                    mRxManager.post("bind_bankcard_success", null);
                                    finish();
                                }

                            }.rxSubscriber);
                }else{
                    Api.getDefault(1).aplayMoney(new BaseRequest<>(new AplayMoneyReqData(money,code)))
                            .compose(RxSchedulers.io_main())
                            .subscribe(new RxResquest<DeviceSignData>(this, "正在提现", true) {
                                @Override
                                protected void Error(String message) {
                                    showLongToast(message);
                                }

                                @Override
                                protected void Next(DeviceSignData response) {
                                    showLongToast("提现成功");
                                    // ApplyMoenyActivity listens for "apply_moeny_success" and
                                    // finishes itself, so both withdrawal screens close together.
                                    mRxManager.post("apply_moeny_success", null);
                                    finish();
                                }

                            }.rxSubscriber);
                }


            }
            break;
        }
    }

    /**
     * Disables the button and counts down on a background thread, one step per second. With
     * countdownSeconds = 60 it shows 60 down to 2, then re-enables after about 59 seconds.
     */
    private void Load() {
        send_code.setEnabled(false);
        send_code.setText("重新发送(" + countdownSeconds + ")");
        // The loop sleeps, so it runs off the main thread; every label change is handed back
        // through send_code.post because views may only be touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int x = countdownSeconds; x > 0; x--) {
                    // At x = 1 the loop stops without a final sleep, restoring the button instead
                    // of showing "(1)".
                    if (x<=1){
                        updatefinish();
                        break;
                    }else{
                        update("重新发送(" + x + ")");
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Posts the reset to the UI thread, re-enabling the button and restoring its original label so
     * a new code can be requested.
     */
    private void updatefinish() {
        send_code.post(new Runnable() {
            @Override
            public void run() {
                send_code.setEnabled(true);
                send_code.setText("发送验证码");
            }
        });
    }

    /**
     * Posts one countdown label to the UI thread; str is final because the anonymous Runnable
     * captures it.
     */
    private void update(final String str) {
        send_code.post(new Runnable() {
            @Override
            public void run() {
                send_code.setText(str);
            }
        });
    }
}
