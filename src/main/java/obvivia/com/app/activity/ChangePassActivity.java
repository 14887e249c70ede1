/*
 * Checks the three password fields locally, hashes both passwords with MD5Utils.md5 and posts them
 * through Api.ChangePassword, showing any server error as a toast. Only the new password gets the
 * length rule; the old one only has to be non-empty. The screen closes on success and stays open
 * on failure so the user can retry.
 */
package obvivia.com.app.activity;

import android.view.View;
import android.widget.EditText;

import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;
import com.base.common.commonutils.MD5Utils;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.ChangpwReqData;
import obvivia.com.app.utils.RxResquest;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 修改密码: the old password and the new one twice, with the rules of the registration; both go to
 * the server as MD5 (ChangePassword), which checks the old one.
 */
@EActivity(R.layout.activity_change_pass)
public class ChangePassActivity extends BaseActivity {
    @ViewById(R.id.input_oldpass)
    EditText inputOldpass;
    @ViewById(R.id.input_userpass)
    EditText inputUserpass;
    @ViewById(R.id.input_userpass_s)
    EditText inputUserpassS;

    @Click({R.id.back, R.id.sure})
    public void submit(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sure:
                // Passwords are read untrimmed, so leading or trailing spaces are part of the
                // password.
                String old = inputOldpass.getText().toString();
                if (old.length() == 0) {
                    showShortToast("请输入原密码");
                    return;
                }
                String pass = inputUserpass.getText().toString();
                if (pass.length() == 0) {
                    showShortToast("请设置新密码");
                    return;
                }
                // For example, a new password of 5 characters is rejected here, while one of 6
                // goes on to the match check.
                if (pass.length() < 6) {
                    showShortToast("密码长度不能低于6位");
                    return;
                }
                // The confirmation is compared against the raw new password, before hashing.
                if (!pass.equals(inputUserpassS.getText().toString())) {
                    showShortToast("两次输入密码不一致");
                    return;
                }
                ChangpwReqData changpwReqData = new ChangpwReqData();
                changpwReqData.setOrgPwd(MD5Utils.md5(old));
                changpwReqData.setPwd(MD5Utils.md5(pass));
                // The String result is ignored; the only sign of success is that Next is reached.
                Api.getDefault(1).ChangePassword(new BaseRequest<>(changpwReqData))
                        .compose(RxSchedulers.<String>io_main())
                        .subscribe(new RxResquest<String>(this, "正在提交", true) {
                            @Override
                            protected void Error(String message) {
                                showLongToast(message);
                            }

                            @Override
                            protected void Next(String result) {
                                showLongToast("密码修改成功");
                                finish();
                            }
                        }.rxSubscriber);
                break;
        }
    }
}
