package obvivia.com.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.base.BaseFragment;
import com.base.common.baserx.RxSchedulers;
import com.base.common.commonutils.PicassoOperate;
import com.base.common.commonutils.ToastUitl;
import com.valvavia.cyvelix.HelpCenterTypeActivity;

import obvivia.com.app.R;
import obvivia.com.app.activity.CallusActivity_;
import obvivia.com.app.activity.MainActivity;
import obvivia.com.app.activity.MessageListActivity_;
import obvivia.com.app.activity.MyBonusActivity_;
import obvivia.com.app.activity.MyCardActivity_;
import obvivia.com.app.activity.MyOrderActivity_;
import obvivia.com.app.activity.MyTeamActivity_;
import obvivia.com.app.activity.MyVipActivity_;
import obvivia.com.app.activity.PersonInfoActivity_;
import obvivia.com.app.activity.SettingActivity_;
import obvivia.com.app.activity.ShareCodeActivity_;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.BaseReq;
import obvivia.com.app.bean.ShareDes;
import obvivia.com.app.bean.UserInfo;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.utils.Session;
import obvivia.com.app.view.JxjRuleDialog;

/**
 * 我的: a header with the user's name, avatar, VIP badges and membership time, and the entries to
 * the personal screens. PersonFragment_ binds the views and the clicks and then calls init().
 */
public class PersonFragment extends BaseFragment {
    private static final int[] VIP_BIG = {R.mipmap.vip_0_b, R.mipmap.vip_1_b, R.mipmap.vip_2_b,
            R.mipmap.vip_3_b, R.mipmap.vip_4_b, R.mipmap.vip_5_b};
    private static final int[] VIP_SMALL = {R.mipmap.vip_0_s, R.mipmap.vip_1_s, R.mipmap.vip_2_s,
            R.mipmap.vip_3_s, R.mipmap.vip_4_s, R.mipmap.vip_5_s};
    TextView user_name;
    TextView user_viptime;
    ImageView point;
    ImageView user_vip;
    ImageView user_vip1;
    ImageView user_img;

    JxjRuleDialog jxjRuleDialog;

    @Override
    public void initPresenter() {
    }

    /**
     * Shows the stored user at once, then the server's copy.
     */
    public void init() {
        // PersonFragment_ binds no click to the VIP badge; it opens MyVip through submit.
        user_vip.setOnClickListener(this::submit);
        initUserView();
        Api.getDefault(1).getUserInfo(new BaseRequest<>(new BaseReq())).compose(RxSchedulers.<UserInfo>io_main()).subscribe(new RxResquest<UserInfo>(getActivity()) {
            @Override
            protected void Error(String message) {
            }

            @Override
            protected void Next(UserInfo userInfo) {
                Session.setUserinfo(userInfo);
                initUserView();
            }
        }.rxSubscriber);
    }

    @Override
    public void onResume() {
        super.onResume();
        initUserView();
    }

    /**
     * The tabs hide and show their fragments, so the header is redrawn when this tab comes back.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) initUserView();
    }

    /**
     * Redraws the header from Session; safe to repeat. Does nothing while the views are not bound.
     */
    private void initUserView() {
        if (user_name == null) return;
        point.setVisibility(Session.getUnReadMessageCount() == 0 ? View.INVISIBLE : View.VISIBLE);
        UserInfo userInfo = Session.getUserinfo();
        if (userInfo == null) return;
        user_name.setText(userInfo.getRealName());
        PicassoOperate.displayuser(getActivity(), user_img, userInfo.getHeadImgUrl());
        // Badges by level (1 to 5); non-members get the level-0 badges whatever their level.
        int level = userInfo.getIfMember() == 0 ? 0 : userInfo.getUserLevel();
        if (level >= 0 && level < VIP_BIG.length) {
            user_vip.setImageResource(VIP_BIG[level]);
            user_vip1.setImageResource(VIP_SMALL[level]);
        }
        if (userInfo.getIfMember() == 0) {
            user_viptime.setText("未开通会员");
        } else {
            long time = userInfo.getMemberTime() - System.currentTimeMillis();
            if (time <= 0) {
                user_viptime.setText("会员已过期");
            } else {
                // Any started day counts as a whole one.
                user_viptime.setText("会员剩余" + (time / (1000 * 60 * 60 * 24) + 1) + "天");
            }
        }
    }

    public void submit(View v) {
        switch (v.getId()) {
            case R.id.user_lin:
                startActivity(PersonInfoActivity_.class);
                break;
            case R.id.setting:
                startActivity(SettingActivity_.class);
                break;
            case R.id.message:
                startActivity(MessageListActivity_.class);
                break;
            case R.id.user_code:
                startActivity(ShareCodeActivity_.class);
                break;
            case R.id.user_learn:
                ((MainActivity) getActivity()).showTab(1);
                break;
            case R.id.user_kf:
                startActivity(CallusActivity_.class);
                break;
            case R.id.user_hlep:
                startActivity(HelpCenterTypeActivity.class);
                break;
            case R.id.user_qb:
                startActivity(MyCardActivity_.class);
                break;
            case R.id.user_vip:
                startActivity(MyVipActivity_.class);
                break;
            case R.id.user_dd:
                startActivity(MyOrderActivity_.class);
                break;
            case R.id.user_jxj:
                startActivity(MyBonusActivity_.class);
                break;
            case R.id.user_team:
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                startActivity(MyTeamActivity_.class, bundle);
                break;
            case R.id.user_jxjgz:
                showJxjRule();
                break;
        }
    }

    /**
     * The rules come from the server (getCodeDes), as HTML.
     */
    private void showJxjRule() {
        if (jxjRuleDialog == null) {
            jxjRuleDialog = new JxjRuleDialog(getActivity());
        }
        Api.getDefault(1).getCodeDes(new BaseRequest<BaseReq>(new BaseReq())).compose(RxSchedulers.<ShareDes>io_main()).subscribe(new RxResquest<ShareDes>(getActivity(), true) {
            @Override
            protected void Error(String message) {
                ToastUitl.showShort(message);
            }

            @Override
            protected void Next(ShareDes shareDes) {
                jxjRuleDialog.show(shareDes.getStr());
            }
        }.rxSubscriber);
    }
}
