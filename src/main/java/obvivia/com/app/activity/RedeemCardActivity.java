/*
 * Shows the user's membership expiry and exchanges a card number and password for membership time.
 * init fills the status label from Session. submit checks both fields, disables the redeem button
 * and sends the redemption request. After a successful redemption refreshUserInfo reloads the
 * profile into Session, refreshes the label and opens a dialog whose button closes the screen. The
 * view fields are assigned by the subclass's view binding before init runs.
 */
package obvivia.com.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.BaseReq;
import obvivia.com.app.api.ben.RedeemCardReqData;
import obvivia.com.app.bean.RedeemCardResult;
import obvivia.com.app.bean.UserInfo;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.utils.Session;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/***
 * 会员卡兑换界面
 */
public class RedeemCardActivity extends BaseActivity {

    EditText card_no;

    EditText card_pwd;

    TextView current_vip;

    Button redeem_btn;

    public void init() {
        updateMemberStatus();
    }

    private void updateMemberStatus() {
        UserInfo userInfo = Session.getUserinfo();
        // Membership is shown only when the flag is nonzero and memberTime, in epoch milliseconds,
        // is still after now; a time exactly equal to now counts as expired.
        if (userInfo != null && userInfo.getIfMember() != 0
                && userInfo.getMemberTime() > System.currentTimeMillis()) {
            // SimpleDateFormat uses the device's default time zone, so the shown day can differ by
            // zone for the same instant.
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                    .format(new Date(userInfo.getMemberTime()));
            current_vip.setText("当前会员有效期至 " + date);
        } else {
            current_vip.setText("当前未开通会员");
        }
    }

    public void submit(View v) {
        // Back leaves at once, without reading or checking the fields.
        if (v.getId() == R.id.back) {
            finish();
            return;
        }

        // Locale.US keeps the upper-casing independent of the device language; for example " ab12
        // " becomes "AB12".
        String cardNo = card_no.getText().toString().trim().toUpperCase(Locale.US);
        String cardPwd = card_pwd.getText().toString().trim();
        // Checked after trimming, so input made only of spaces is rejected.
        if (cardNo.length() == 0) {
            showLongToast("请输入卡号");
            return;
        }
        if (cardPwd.length() == 0) {
            showLongToast("请输入卡密");
            return;
        }

        // Disabled so a second tap cannot send a duplicate request; both Error and Next enable it
        // again.
        redeem_btn.setEnabled(false);
        Api.getDefault(1)
                .RedeemCard(new BaseRequest<>(new RedeemCardReqData(cardNo, cardPwd)))
                .compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<RedeemCardResult>(this, "正在兑换", true) {
                    @Override
                    protected void Error(String Message) {
                        redeem_btn.setEnabled(true);
                        showLongToast(Message);
                    }

                    @Override
                    protected void Next(RedeemCardResult result) {
                        redeem_btn.setEnabled(true);
                        // The redemption result is passed along so the dialog can show months and
                        // expiry even if the profile refresh fails.
                        refreshUserInfo(result);
                    }
                }.rxSubscriber);
    }

    private void refreshUserInfo(RedeemCardResult result) {
        Api.getDefault(1)
                .getUserInfo(new BaseRequest<BaseReq>(new BaseReq()))
                .compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<UserInfo>(this) {
                    @Override
                    protected void Error(String Message) {
                        // A failed refresh still reports the redemption as successful, and the
                        // label keeps its old value.
                        showSuccessDialog(result);
                    }

                    @Override
                    protected void Next(UserInfo data) {
                        // Stored before updateMemberStatus, which reads the user from Session.
                        Session.setUserinfo(data);
                        updateMemberStatus();
                        showSuccessDialog(result);
                    }
                }.rxSubscriber);
    }

    private void showSuccessDialog(RedeemCardResult result) {
        // The expiry comes from the redemption result, not from the refreshed profile.
        String endDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(new Date(result.getMemberTime()));
        new AlertDialog.Builder(this)
                .setTitle("兑换成功")
                .setMessage("会员已增加" + result.getMemberMonths() + "个月，有效期至 " + endDate)
                .setPositiveButton("完成", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping the dialog's button closes the activity.
                        finish();
                    }
                })
                .show();
    }
}
