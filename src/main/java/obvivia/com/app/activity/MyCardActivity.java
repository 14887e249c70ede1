/*
 * Shows the signed-in user's membership card: name, level badges, avatar, days of membership left
 * and balance, all read from the user cached in Session. On start it draws the cached user at
 * once, then fetches a fresh one from the server, stores it in Session and redraws. The same
 * refresh runs when a payment or withdrawal success event arrives on mRxManager. The userInfo
 * field holds whatever was last drawn, and the button handler reads it to open withdrawal, show a
 * limit dialog or open the membership payment screen.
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
import com.base.common.commonutils.MoneyUtil;
import com.base.common.commonutils.PicassoOperate;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.BaseReq;
import obvivia.com.app.bean.BankCard;
import obvivia.com.app.bean.UserInfo;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.utils.Session;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

@EActivity(R.layout.activity_my_card)
public class MyCardActivity extends BaseActivity {


    @ViewById(R.id.user_name)
    TextView user_name;

    @ViewById(R.id.user_vip1)
    ImageView user_vip1;
    @ViewById(R.id.user_vip)
    ImageView user_vip;
    @ViewById(R.id.user_img)
    ImageView user_img;
    @ViewById(R.id.user_viptime)
    TextView user_viptime;

    @ViewById(R.id.user_moeny)
    TextView user_moeny;
    @ViewById(R.id.t_moeny)
    Button t_moeny;

    @ViewById(R.id.go_pay)
    Button go_pay;
    /**
     * Set only by initUserView from Session. It stays null until a user is cached, which is why
     * the click handler checks it.
     */
    UserInfo userInfo;
    /**
     * Redraws every view from Session, so it can run again after any refresh. With no cached user
     * it changes nothing.
     */
    private void initUserView() {
        userInfo = Session.getUserinfo();
        if (userInfo != null) {
            user_name.setText(userInfo.getRealName());
            // Levels 1 to 5 each pick a matching large and small badge, and any other level leaves
            // the badges as they were. For a non-member the level-0 badges set below replace this
            // choice.
            switch (userInfo.getUserLevel()) {
                case 1:
                    user_vip.setImageResource(R.mipmap.vip_1_b);
                    user_vip1.setImageResource(R.mipmap.vip_1_s);
                    break;
                case 2:
                    user_vip.setImageResource(R.mipmap.vip_2_b);
                    user_vip1.setImageResource(R.mipmap.vip_2_s);
                    break;
                case 3:
                    user_vip.setImageResource(R.mipmap.vip_3_b);
                    user_vip1.setImageResource(R.mipmap.vip_3_s);
                    break;
                case 4:
                    user_vip.setImageResource(R.mipmap.vip_4_b);
                    user_vip1.setImageResource(R.mipmap.vip_4_s);
                    break;
                case 5:
                    user_vip.setImageResource(R.mipmap.vip_5_b);
                    user_vip1.setImageResource(R.mipmap.vip_5_s);
                    break;
            }
            PicassoOperate.displayuser(this, user_img, userInfo.getHeadImgUrl());

            if (userInfo.getIfMember() == 0) {
                user_viptime.setText("未开通会员");
                go_pay.setText("开通会员");
                user_vip.setImageResource(R.mipmap.vip_0_b);
                user_vip1.setImageResource(R.mipmap.vip_0_s);
            } else {
                // Milliseconds left until membership ends. Zero or less counts as expired.
                long time = userInfo.getMemberTime() - System.currentTimeMillis();
                if (time <= 0) {
                    user_viptime.setText("会员已过期");
                    go_pay.setText("开通会员");
                } else {
                    // Any started day counts as a whole day. For example, 1.5 days left is
                    // 129,600,000 ms, which divides to 1, and adding 1 gives 2. The divisor
                    // 86,400,000 still fits in an int.
                    int  day = (int) (time / (1000 * 60 * 60 * 24)) + 1;
                    String text = "会员剩余" +day+ "天";
                    SpannableString spanString = new SpannableString(text);
                    // The span starts at index 4, just after the four-character prefix, and ends
                    // one before the last character, so only the day digits are colored. For 12
                    // days the text has 7 characters, and indices 4 to 5 cover "12".
                    spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red)), 4, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    user_viptime.setText(spanString);
                    go_pay.setText("续费会员");
                }
            }
           user_moeny.setText("￥"+ MoneyUtil.MoneyFomatWithTwoPoint(userInfo.getConsumeMoney()));

            // The final label depends on getIfMember alone and replaces whatever the expiry branch
            // set above.
            if(userInfo.getIfMember()==0){
                go_pay.setText("开通会员");
            }else{
                go_pay.setText("续费会员");
            }
        }
    }
    @AfterViews
    public void init() {
        // Drawing the cached user first shows something before the network replies.
        initUserView();
        // On failure it redraws from the unchanged Session. On success the fresh user is cached
        // before the redraw, so that initUserView reads the new data.
        Api.getDefault(1).getUserInfo(new BaseRequest<>(new BaseReq())).compose(RxSchedulers.io_main()).subscribe(new RxResquest<UserInfo>(this){
            @Override
            protected void Error(String message) {
                initUserView();
            }

            @Override
            protected void Next(UserInfo response) {
                Session.setUserinfo(response);
                initUserView();
            }
        }.rxSubscriber);

        Api.getDefault(1).myCardInfo(new BaseRequest<>(new BaseReq())).compose(RxSchedulers.io_main()).subscribe(new RxResquest<BankCard>(this){
            @Override
            protected void Error(String message) {

            }

            @Override
            protected void Next(BankCard response) {

            }
        }.rxSubscriber);

        // Any payload other than "pay_fail" is treated as a completed payment, so the user is
        // fetched again. Errors here are silent and leave the current display as it is.
        mRxManager.on("pay_success", new Action1<String>() {
            @Override
            public void call(String s) {
                if(!"pay_fail".equals(s)){
                    Api.getDefault(1).getUserInfo(new BaseRequest<>(new BaseReq())).compose(RxSchedulers.io_main()).subscribe(new RxResquest<UserInfo>(MyCardActivity.this){
                        @Override
                        protected void Error(String message) {

                        }

                        @Override
                        protected void Next(UserInfo response) {
                            Session.setUserinfo(response);
                            initUserView();
                        }
                    }.rxSubscriber);
                }

            }
        });
        // A successful withdrawal request changes the balance, so the user is reloaded without
        // checking the payload.
        mRxManager.on("apply_moeny_success", new Action1<String>() {
            @Override
            public void call(String s) {
                Api.getDefault(1).getUserInfo(new BaseRequest<>(new BaseReq())).compose(RxSchedulers.io_main()).subscribe(new RxResquest<UserInfo>(MyCardActivity.this){
                    @Override
                    protected void Error(String message) {

                    }

                    @Override
                    protected void Next(UserInfo response) {
                        Session.setUserinfo(response);
                        initUserView();
                    }
                }.rxSubscriber);
            }
        });
    }

    @Click({R.id.back, R.id.more,R.id.t_moeny,R.id.go_pay})
    public void submit(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.more:
                startActivity(MyBankCardActivity_.class);
                break;
            case R.id.t_moeny:
                // Withdrawal opens when the balance equals the limit too. userInfo here is
                // whatever initUserView last read from the session; with none the tap does nothing.
                if (userInfo == null) break;
                if(userInfo.getConsumeMoney()>=userInfo.getAplayMoneyLimit()){
                    startActivity(ApplyMoenyActivity_.class);
                }else{
                    showdialog("", "可提现金额大于"+userInfo.getAplayMoneyLimit()+"才可以提现", new String[]{"确定"});
                }
                break;
            case R.id.go_pay:
                if (userInfo == null) break;
                // Level 0 opens the payment screen with type 1, and any other level opens it with
                // type 2. This branch reads getUserLevel, while the button label is chosen by
                // getIfMember.
                if (userInfo.getUserLevel()==0){
                    Bundle bundle=new Bundle();
                    bundle.putInt("type",1);
                    startActivity(PayMemberActivity_.class,bundle);
                }else{
                    Bundle bundle=new Bundle();
                    bundle.putInt("type",2);
                    startActivity(PayMemberActivity_.class,bundle);
                }
                break;
        }
    }
}
