/*
 * Binds a mobile number to the signed-in user through a two-step code check. The send button stays
 * disabled until the phone field has text. Sending validates the number, requests a code with type
 * 5 and, on success, sets isSendCode and runs a 60-second countdown on a background thread.
 * Confirming requires that flag, a valid number and a non-empty code; on success the new number is
 * written into the session's user info. A non-zero "type" extra hides the back button and opens
 * the main screen after binding.
 */
package obvivia.com.app.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.BindMobileReqData;
import obvivia.com.app.api.ben.SendCodeLogReqData;
import obvivia.com.app.bean.DeviceSignData;
import obvivia.com.app.bean.UserInfo;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.utils.Session;
import obvivia.com.app.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bind_mobile)
public class BindMobileActivity extends BaseActivity {
    @ViewById(R.id.input_phone)
    EditText inputPhone;
    @ViewById(R.id.input_code)
    EditText inputcode;
    @ViewById(R.id.send_code)
    TextView sendCode;
    /**
     * Latest phone text, refreshed by the watcher and read again from the field before each
     * request.
     */
    String phone;
    /**
     * Becomes true once a code send succeeds and is never cleared; confirm checks it.
     */
    boolean isSendCode = false;
    /**
     * Stays 0 when launched without extras; any other value makes a successful bind end on the
     * main screen.
     */
    int type=0;
    @ViewById(R.id.back)
    ImageView back;
    @AfterViews
    public void init() {

      // Extras may be null here, in which case type keeps its default of 0.
      if(getIntent().getExtras()!=null) {
          type = getIntent().getExtras().getInt("type", 0);
      }

      if(type!=0){
            // Hiding back removes its finish() path, so with a non-zero type the screen is left
            // through the bind step.
            back.setVisibility(View.GONE);
      }
        // Starts disabled because the field is empty at first; the watcher below turns it on once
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
                // Input made only of whitespace trims to empty, so the button stays disabled for
                // it.
                phone = s.toString().trim();
                if (phone.length() == 0) {
                    sendCode.setEnabled(false);
                } else {
                    sendCode.setEnabled(true);
                }

            }
        });
    }

    @Click({R.id.back, R.id.sure, R.id.send_code})
    public void submit(View view) {
        switch (view.getId()) {

            case R.id.back: {
                finish();
            }
            break;
            case R.id.send_code: {
                phone = inputPhone.getText().toString().trim();
                // Format is checked here on click, not in the watcher, so any non-empty text
                // enables the button but only numbers passing Utils.isMobile reach the server.
                if (!Utils.isMobile(phone)) {
                    showShortToast("请输入正确的手机号码");
                    return;
                }
                Api.getDefault(1).SendCodeLog(new BaseRequest<>(new SendCodeLogReqData(phone, 5)))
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
                                Load();
                            }

                        }.rxSubscriber);
            }
            break;
            case R.id.sure: {

                if (!isSendCode) {
                    showLongToast("请确认发送验证码成功");
                    return;
                }
                // The number is read again because it may have been edited after the code was
                // sent; the bind uses the current field value.
                phone = inputPhone.getText().toString().trim();
                if (!Utils.isMobile(phone)) {
                    showShortToast("请输入正确的手机号码");
                    return;
                }
                String code = inputcode.getText().toString().trim();
                if (code.length() == 0) {
                    showShortToast("请输入验证码");
                    return;
                }
                Api.getDefault(1).bindMobile(new BaseRequest<BindMobileReqData>(new BindMobileReqData(phone, code)))
                        .compose(RxSchedulers.io_main())
                        .subscribe(new RxResquest<DeviceSignData>(this, "开始绑定", true) {
                            @Override
                            protected void Error(String message) {
                                showLongToast(message);
                            }

                            @Override
                            protected void Next(DeviceSignData response) {
                                showLongToast("绑定成功");
                                // The session's user record is updated and saved back, so code
                                // that reads Session.getUserinfo() afterwards sees the new number.
                                UserInfo userInfo = Session.getUserinfo();
                                userInfo.setMobile(phone);
                                Session.setUserinfo(userInfo);
                                if(type!=0){
                                    // Started before finish so a user in the non-zero type flow
                                    // lands on the main screen rather than going back.
                                    startActivity(MainActivity_.class);
                                }
                                finish();
                            }

                        }.rxSubscriber);
            }
            break;
        }
    }

    /**
     * Same countdown as the card-code screen but fixed at 60: labels run from 60 down to 2 one
     * second apart, then after about 59 seconds updatefinish re-enables the button.
     */
    private void Load() {
        sendCode.setEnabled(false);
        sendCode.setText("重新发送(" + 60 + ")");
        // Sleeping happens off the main thread; label changes go through sendCode.post so they run
        // on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int x = 60; x > 0; x--) {
                    // Stops at x = 1 without sleeping, so the label never shows "(1)".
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
     * Restores the enabled button and its original label on the UI thread.
     */
    private void updatefinish() {
        sendCode.post(new Runnable() {
            @Override
            public void run() {
                sendCode.setEnabled(true);
                sendCode.setText("发送验证码");
            }
        });
    }

    /**
     * Sets one countdown label on the UI thread; str is captured by the Runnable, so it must be
     * final.
     */
    private void update(final String str) {
        sendCode.post(new Runnable() {
            @Override
            public void run() {
                sendCode.setText(str);
            }
        });
    }
}
