/*
 * Final registration step: asks for a password twice, then registers using the phone data passed
 * from RegisterActivity. On success it closes the earlier registration screen and stores the
 * returned user id, token and UserInfo in Session. It then continues to RegisteInfoActivity_.
 */
package obvivia.com.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.base.BaseActivity;
import com.base.common.baseapp.AppManager;
import com.base.common.baserx.RxSchedulers;
import com.base.common.commonutils.MD5Utils;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.RegisiterReqData;
import obvivia.com.app.bean.UserInfo;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.utils.Session;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register_finish)
public class RegisterFinishActivity extends BaseActivity {

    @ViewById(R.id.back)
    ImageView back;
    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.input_userpass)
    EditText inputUserpass;
    @ViewById(R.id.input_userpass_s)
    EditText inputUserpassS;
    @ViewById(R.id.sure)
    Button sure;

    @Click({R.id.back, R.id.sure})
    public void submit(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sure:
                // Checks run in order: empty, under 6 characters, empty confirmation, mismatch;
                // the first failure shows its message and stops. Passwords are not trimmed, so
                // spaces count toward the length and must match.
                String pass = inputUserpass.getText().toString();
                if (pass.length() == 0) {
                    showShortToast("请设置密码");
                    return;
                }
                if (pass.length() < 6) {
                    showShortToast("密码长度不能低于6位");
                    return;
                }
                String passs = inputUserpassS.getText().toString();
                if (passs.length() == 0) {
                    showShortToast("请确认密码");
                    return;
                }
                if (!pass.equals(passs)) {
                    showShortToast("两次输入密码不一致");
                    return;
                }
                // Expects the launching intent to carry the RegisiterReqData under "date", as
                // RegisterActivity puts it there.
                RegisiterReqData regisiterReqData = (RegisiterReqData) getIntent().getExtras().getSerializable("date");
                // Only the MD5 hash of the password is placed on the request; the plain text is
                // not sent.
                regisiterReqData.setPwd(MD5Utils.md5(pass));
                Api.getDefault(1)
                        .Regisiter(new BaseRequest<>(regisiterReqData))
                        .compose(RxSchedulers.<UserInfo>io_main())
                        .subscribe(new RxResquest<UserInfo>(this, "正在注册", true) {
                            @Override
                            protected void Error(String message) {
                                showLongToast(message);
                            }

                            @Override
                            protected void Next(UserInfo userInfo) {
                                // RegisterActivity_ is still on the stack under this screen, so it
                                // is closed explicitly before moving on.
                                AppManager.getAppManager().finishActivity(RegisterActivity_.class);
                                // Id, token and user are saved before the next screen opens,
                                // because RegisteInfoActivity reads the user from Session in its
                                // init.
                                Session.setUserId(userInfo.getUserId());
                                Session.setUserToken(userInfo.getToken());
                                Session.setUserinfo(userInfo);
                                startActivity(RegisteInfoActivity_.class);
                                finish();
                            }
                        }.rxSubscriber);
                break;
        }
    }
}
