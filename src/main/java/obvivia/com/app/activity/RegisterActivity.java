/*
 * Collects a phone number, an SMS code and an optional join value, and passes them to
 * RegisterFinishActivity_ once a code has been sent. The send button is enabled only while the
 * phone field is non-empty and no countdown is running. A successful send starts a 60-step
 * countdown on a background thread, which posts label updates to the UI thread. isSendCode gates
 * the confirm step, and the collected data leaves this screen as a serialized RegisiterReqData
 * under the "date" key.
 */
package obvivia.com.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.RegisiterReqData;
import obvivia.com.app.api.ben.SendCodeReqData;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @ViewById(R.id.back)
    ImageView back;
    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.send_code)
    TextView sendCode;
    @ViewById(R.id.input_phone)
    EditText inputPhone;
    @ViewById(R.id.input_code)
    EditText inputCode;
    @ViewById(R.id.input_join)
    EditText inputJoin;
    @ViewById(R.id.sure)
    Button sure;
    @ViewById(R.id.activity_register)
    LinearLayout activityRegister;

    /**
     * Set only after the server confirms a code was sent and never cleared afterwards, so later
     * confirms pass this check even after the countdown ends.
     */
    boolean isSendCode = false;
    /**
     * True while the resend countdown runs; typing then leaves the send button disabled.
     */
    boolean isCountingDown = false;

    @AfterViews
    public void init() {
        // Starts disabled because the phone field starts empty; the watcher below enables it once
        // text appears.
        sendCode.setEnabled(false);
        inputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // phone is refreshed on every edit, but submit reads the field again itself before
                // using it.
                phone = s.toString().trim();
                if (phone.length() == 0 || isCountingDown) {
                    sendCode.setEnabled(false);
                } else {
                    sendCode.setEnabled(true);
                }
            }
        });
    }

    @Click({R.id.back, R.id.send_code, R.id.sure, R.id.register_rule})
    public void submit(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.send_code:
                phone = inputPhone.getText().toString().trim();
                // The same Utils.isMobile check guards both sending and confirming, and an invalid
                // number stops before any request is made.
                if (!Utils.isMobile(phone)) {
                    showShortToast("请输入正确的手机号码");
                    return;
                }
                Api.getDefault(1)
                        .SendCode(new BaseRequest<>(new SendCodeReqData(phone, 1)))
                        .compose(RxSchedulers.<String>io_main())
                        .subscribe(new RxResquest<String>(this, "正在发送验证码", true) {
                            @Override
                            protected void Error(String message) {
                                showLongToast(message);
                            }

                            @Override
                            protected void Next(String response) {
                                isSendCode = true;
                                showLongToast("验证码发送成功");
                                // The countdown starts only on success, so a failed send leaves
                                // the button usable for another try.
                                Load();
                            }
                        }.rxSubscriber);
                break;
            case R.id.sure:
                if (!isSendCode) {
                    showLongToast("请确认发送验证码成功");
                    return;
                }
                phone = inputPhone.getText().toString().trim();
                if (!Utils.isMobile(phone)) {
                    showShortToast("请输入正确的手机号码");
                    return;
                }
                String code = inputCode.getText().toString().trim();
                if (code.length() == 0) {
                    showShortToast("请输入验证码");
                    return;
                }
                // An empty join field is sent as null instead of an empty string.
                String join = inputJoin.getText().toString().trim();
                if (join.length() == 0) {
                    join = null;
                }
                Bundle bundle = new Bundle();
                // The key "date" must match what RegisterFinishActivity reads back. This screen
                // stays open beneath it until that activity closes it.
                bundle.putSerializable("date", new RegisiterReqData(phone, code, join));
                startActivity(RegisterFinishActivity_.class, bundle);
                break;
            case R.id.register_rule:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type", 1);
                startActivity(AboutActivity_.class, bundle1);
                break;
        }
    }

    String phone;

    private void Load() {
        // The flag is set before the thread starts, so editing the phone field during the
        // countdown cannot re-enable the button.
        isCountingDown = true;
        sendCode.setEnabled(false);
        sendCode.setText("重新发送(" + 60 + ")");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // i runs from 60 down to 2, posting "重新发送(i)" one second apart. At i = 1 it
                // restores the button without a further sleep, so the button unlocks about 59
                // seconds after the send succeeded. An interrupt only cuts one wait short.
                for (int i = 60; i > 0; i--) {
                    if (i <= 1) {
                        updatefinish();
                        break;
                    } else {
                        update("重新发送(" + i + ")");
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

    private void updatefinish() {
        // Posted to the view so the flag and the button change together on the UI thread, the same
        // thread where afterTextChanged reads the flag.
        sendCode.post(new Runnable() {
            @Override
            public void run() {
                isCountingDown = false;
                sendCode.setEnabled(true);
                sendCode.setText("发送验证码");
            }
        });
    }

    /**
     * Called from the countdown thread. post moves the text change onto the UI thread, since views
     * may only be changed there.
     */
    private void update(final String s) {
        sendCode.post(new Runnable() {
            @Override
            public void run() {
                sendCode.setText(s);
            }
        });
    }
}
