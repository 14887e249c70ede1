/*
 * Shows the signed-in user's membership status from Session: avatar, name, a badge image picked by
 * user level, and one of three texts (not a member, expired, or days remaining). The confirm
 * button opens PayMemberActivity_ with a type extra that tells it to show purchase or renewal
 * titles. After a "pay_success" event whose payload is not "pay_fail", the screen fetches fresh
 * user info, stores it in Session and redraws through initUserView, which is the one place the
 * views are filled.
 */
package obvivia.com.app.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;
import com.base.common.commonutils.PicassoOperate;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.BaseReq;
import obvivia.com.app.bean.UserInfo;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.utils.Session;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

@EActivity(R.layout.activity_my_vip)
public class MyVipActivity extends BaseActivity {
    @ViewById(R.id.user_img)
    ImageView user_img;
    @ViewById(R.id.user_name)
    TextView user_name;
    @ViewById(R.id.user_vip)
    ImageView user_vip;
    @ViewById(R.id.user_viptime)
    TextView user_viptime;
    @ViewById(R.id.sure)
    Button sure;
    /**
     * Reloaded from Session on every initUserView call. It stays null when no user is stored, and
     * both the redraw and the confirm button check for that.
     */
    UserInfo userInfo;

    @Click({R.id.back, R.id.sure})
    public void submit(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sure:
                // Type 1 opens the payment page with purchase titles and type 2 with renewal
                // titles. The choice follows getUserLevel, not getIfMember. Without a session
                // user the tap does nothing.
                if (userInfo == null) break;
                if (userInfo.getUserLevel() == 0) {
                    Bundle b = new Bundle();
                    b.putInt("type", 1);
                    startActivity(PayMemberActivity_.class, b);
                } else {
                    Bundle b = new Bundle();
                    b.putInt("type", 2);
                    startActivity(PayMemberActivity_.class, b);
                }
                break;
        }
    }

    @AfterViews
    public void init() {
        initUserView();
        // Registered once after the views are bound. The Error callback is empty, so a failed
        // refetch leaves the old status on screen.
        mRxManager.on("pay_success", new Action1<String>() {
            @Override
            public void call(String s) {
                if (!"pay_fail".equals(s)) {
                    Api.getDefault(1).getUserInfo(new BaseRequest<>(new BaseReq())).compose(RxSchedulers.io_main()).subscribe(new RxResquest<UserInfo>(MyVipActivity.this) {
                        @Override
                        protected void Error(String errorMsg) {

                        }

                        @Override
                        protected void Next(UserInfo response) {
                            // Session must be updated first because initUserView reads the user
                            // from Session, not from this response.
                            Session.setUserinfo(response);
                            initUserView();

                        }
                    }.rxSubscriber);
                }
            }
        });
    }

    private void initUserView() {
        userInfo = Session.getUserinfo();
        if (userInfo != null) {
            user_name.setText(userInfo.getRealName());
            // Levels outside 1 to 5 leave the badge unchanged. For a non-member, the branch below
            // overwrites it with the level-0 image anyway.
            switch (userInfo.getUserLevel()) {
                case 1:
                    user_vip.setImageResource(R.mipmap.vip_1_b);
                    break;
                case 2:
                    user_vip.setImageResource(R.mipmap.vip_2_b);
                    break;
                case 3:
                    user_vip.setImageResource(R.mipmap.vip_3_b);
                    break;
                case 4:
                    user_vip.setImageResource(R.mipmap.vip_4_b);
                    break;
                case 5:
                    user_vip.setImageResource(R.mipmap.vip_5_b);
                    break;
            }
            PicassoOperate.displayuser(this, user_img, userInfo.getHeadImgUrl());
            long days = 0;
            if (userInfo.getIfMember() == 0) {
                user_viptime.setText("未开通会员");
                sure.setText("开通会员");
                user_vip.setImageResource(R.mipmap.vip_0_b);
            } else {
                // memberTime is compared with System.currentTimeMillis, so it is treated as epoch
                // milliseconds, and days briefly holds the milliseconds left rather than days.
                days = userInfo.getMemberTime() - System.currentTimeMillis();
                if (days <= 0) {
                    user_viptime.setText("会员已过期");
                    sure.setText("开通会员");
                } else {
                    // Integer division drops the partial day and the +1 counts it as a full one.
                    // For example, 1.5 days left is 129,600,000 ms, which gives 1 + 1 = 2, and
                    // even 10 ms left shows 1.
                    days = days / (24 * 60 * 60 * 1000) + 1;
                    String tx = "会员剩余" + String.valueOf((int) days) + "天";
                    SpannableString span = new SpannableString(tx);
                    // Start 4 skips the four-character prefix and end length-1 leaves out the
                    // final character, so only the number is red. For 12 days the text has 7
                    // characters and the span covers indexes 4 to 5.
                    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red)), 4, tx.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    user_viptime.setText(span);
                    sure.setText("续费会员");
                }
            }

            // This final label depends only on ifMember, so an expired member ends with the
            // renewal label even though the branch above set the purchase one.
            if (userInfo.getIfMember() == 0) {
                sure.setText("开通会员");
            } else {
                sure.setText("续费会员");
            }
        }

    }
}
