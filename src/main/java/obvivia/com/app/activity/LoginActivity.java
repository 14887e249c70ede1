/*
 * Validates mobile and password, then posts them through Api.Login with the password hashed by
 * MD5Utils.md5. On success it saves the returned UserInfo into Session before routing on. Register
 * opens RegisterActivity_ on top without closing login. Failures show the server message and keep
 * the form.
 */
package obvivia.com.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;
import com.base.common.commonutils.MD5Utils;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.LoginReqData;
import obvivia.com.app.bean.UserInfo;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.utils.Session;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Login with mobile and password. On success the user is stored in Session (log type 0) and the
 * app goes on as the splash would: bind a mobile when it is missing, else the main screen.
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewById(R.id.input_phone)
    EditText inputPhone;
    @ViewById(R.id.input_userpass)
    EditText inputUserpass;

    @Click({R.id.login, R.id.register})
    public void submit(View v) {
        switch (v.getId()) {
            case R.id.register:
                // Login stays underneath, so backing out of registration returns here.
                startActivity(RegisterActivity_.class);
                break;
            case R.id.login:
                // The mobile number is trimmed but the password is not, so spaces in the password
                // are hashed as typed.
                String phone = inputPhone.getText().toString().trim();
                String pass = inputUserpass.getText().toString();
                if (phone.length() == 0) {
                    showShortToast("请输入手机号码");
                    return;
                }
                if (pass.length() == 0) {
                    showShortToast("请输入密码");
                    return;
                }
                Api.getDefault(1).Login(new BaseRequest<>(new LoginReqData(phone, MD5Utils.md5(pass))))
                        .compose(RxSchedulers.<UserInfo>io_main())
                        .subscribe(new RxResquest<UserInfo>(this, "正在登录", true) {
                            @Override
                            protected void Error(String message) {
                                showLongToast(message);
                            }

                            @Override
                            protected void Next(UserInfo userInfo) {
                                // Session is filled completely before any screen starts, so the
                                // next screen already sees the new user.
                                Session.setUserId(userInfo.getUserId());
                                Session.setUserToken(userInfo.getToken());
                                Session.setUserinfo(userInfo);
                                Session.setLogType(0);
                                // A mobile that is null or not exactly 11 characters, for example
                                // a 10-digit number, sends the user to BindMobileActivity_ with
                                // type 1.
                                if (userInfo.getMobile() == null || userInfo.getMobile().length() != 11) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("type", 1);
                                    startActivity(BindMobileActivity_.class, bundle);
                                } else {
                                    startActivity(MainActivity_.class);
                                }
                                // Both branches close login, so back from the next screen does not
                                // return to this form.
                                finish();
                            }
                        }.rxSubscriber);
                break;
        }
    }
}
