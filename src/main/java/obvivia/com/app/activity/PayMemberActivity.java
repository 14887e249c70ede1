/*
 * Lets the user pick a membership plan and start payment. init chooses purchase or renewal titles
 * from the "type" extra and loads the plan list through Api; on success, initView fills the user
 * header and a single-column RecyclerView of plans. The selected plan lives in current, which is
 * shown as the price and handed to PayDialog when pay_now is tapped. Item clicks move the
 * selection through ItemClick and currentmemberView, and the "pay_success" and "pay_fail" events
 * close the dialog or finish the screen.
 */
package obvivia.com.app.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;
import com.base.common.commonutils.DisplayUtil;
import com.base.common.commonutils.PicassoOperate;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.BaseReq;
import obvivia.com.app.bean.BuyMembers;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.utils.Session;
import obvivia.com.app.view.PayDialog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

@EActivity(R.layout.activity_pay_member)
public class PayMemberActivity extends BaseActivity {


    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.user_img)
    ImageView user_img;
    @ViewById(R.id.user_name)
    TextView user_name;
    @ViewById(R.id.user_vip)
    ImageView user_vip;
    @ViewById(R.id.user_viptime)
    TextView user_viptime;
    @ViewById(R.id.pay_count)
    TextView pay_count;
    @ViewById(R.id.pay_now)
    Button pay_now;
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerview;
    @ViewById(R.id.user_vip1)
    ImageView user_vip1;
    /**
     * Plan whose price is shown in pay_count and passed to PayDialog. It is set by initView after
     * loading and replaced by ItemClick.
     */
    BuyMembers.BuyInfoListBean current;
    /**
     * Created on the first pay tap and reused, so later taps reshow the same dialog with the
     * current plan.
     */
    PayDialog payDialog;
    @Click({R.id.back, R.id.pay_now})
    public void submit(View v){
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.pay_now:
                if(payDialog==null){
                    payDialog=new PayDialog(this);
                }
                payDialog.show(current);

                break;
        }
    }
    @AfterViews
    public void init(){
        // With no extras, the layout's own title texts stay. Any type other than 1 is treated as
        // renewal, including a missing key, which getInt reads as 0.
        Bundle b=getIntent().getExtras();
        if(b!=null){
            int type=b.getInt("type");
            if(type==1){
                title.setText("购买会员");
                pay_now.setText("立即开通");
            }else {
                title.setText("续费会员");
                pay_now.setText("立即续费");
            }
        }
        // Without the plan list the screen has nothing to offer, so a load error shows the message
        // and closes the activity.
        RxResquest<BuyMembers> resquest=new RxResquest<BuyMembers>(this,"正在加载",true) {
            @Override
            protected void Error(String errorMsg) {
                Toast.makeText(PayMemberActivity.this,errorMsg, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            protected void Next(BuyMembers response) {
                initView(response);
            }
        };
        Api.getDefault(1).getBuyMembers(new BaseRequest<>(new BaseReq())).compose(RxSchedulers.io_main()).subscribe(resquest.rxSubscriber);

        // The same event name also carries failure. A "pay_fail" payload only dismisses the dialog
        // and keeps the user here; any other payload ends the screen.
        mRxManager.on("pay_success", new Action1<String>() {
            @Override
            public void call(String s) {
                if("pay_fail".equals(s)){
                    payDialog.cancel();
                }else{
                    finish();
                }
            }
        });
        // Dismisses the dialog and shows the event payload as a long toast.
        mRxManager.on("pay_fail", new Action1<String>() {
            @Override
            public void call(String s) {
                payDialog.cancel();
                showLongToast(s);
            }
        });
    }
    public void initView(BuyMembers item){

        user_name.setText(item.getRealName());
        PicassoOperate.displayuser(this,user_img,item.getHeadImgUrl());
        // Name, avatar and memberTime come from the response, but level and ifMember are read from
        // Session, so Session must hold a user here.
        switch (Session.getUserinfo().getUserLevel()) {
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
        if (Session.getUserinfo().getIfMember() == 0) {
            user_viptime.setText("未开通会员");
            user_vip.setImageResource(R.mipmap.vip_0_b);
            user_vip1.setImageResource(R.mipmap.vip_0_s);
        } else {
            // Milliseconds left until memberTime. A positive value becomes whole days with any
            // partial day counted as one, so 30 hours gives 1 + 1 = 2.
            long days = item.getMemberTime() - System.currentTimeMillis();
            if (days <= 0) {
                user_viptime.setText("会员已过期");
            } else {
                days = days / (24 * 60 * 60 * 1000) + 1;
                String tx = "会员剩余" + String.valueOf((int) days) + "天";
                SpannableString span = new SpannableString(tx);
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red)), 4, tx.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                user_viptime.setText(span);
            }
        }
        // Marks every recommended plan as selected, and current ends as the last recommended one
        // in list order. With none recommended the first plan is chosen, so the list must hold at
        // least one entry or get(0) throws.
        boolean istj=false;
        for (int i = 0; i < item.getBuyInfoList().size(); i++) {
            if(item.getBuyInfoList().get(i).getIfRecommended()==1){
                item.getBuyInfoList().get(i).setIssel(true);
                istj=true;
                current=item.getBuyInfoList().get(i);
            }
        }
        if(!istj) {
            current=item.getBuyInfoList().get(0);
            item.getBuyInfoList().get(0).setIssel(true);
        }
        pay_count.setText(current.getMoney() + "元");
        // One span in a staggered grid gives a plain vertical list.
        recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerview.addItemDecoration(new SpaceItemDecoration());
        recyclerview.setAdapter(new MemberRecycleviewAdapter(item.getBuyInfoList()));
    }

    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds a 1 dp gap above every item row.
            outRect.set(0, DisplayUtil.dip2px(1), 0, 0);
        }
    }

    public class MemberRecycleviewAdapter extends RecyclerView.Adapter<MemberView> {

        /**
         * Copies the references into its own list. The beans stay shared with the response, so
         * setIssel on a holder changes the same objects initView marked.
         */
        private List<BuyMembers.BuyInfoListBean> Items = new ArrayList<>();

        public MemberRecycleviewAdapter(List<BuyMembers.BuyInfoListBean> Items) {
            this.Items.clear();
            this.Items.addAll(Items);
        }

        @Override
        public MemberView onCreateViewHolder(ViewGroup parent, int viewType) {

            return new MemberView(parent);
        }

        @Override
        public int getItemCount() {
            return Items == null ? 0 : Items.size();
        }

        @Override
        public void onBindViewHolder(MemberView holder, int position) {
            holder.setData(Items.get(position));
        }
    }

    /**
     * Holder that currently shows the selected plan, so ItemClick can clear its highlight. It is
     * first set while binding, then by each new selection.
     */
    MemberView currentmemberView;

    public class MemberView extends RecyclerView.ViewHolder {
        private BuyMembers.BuyInfoListBean item;
        private TextView m_tj;
        private TextView m_remark;
        private TextView m_money;

        public MemberView(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paymember, parent, false));
            m_tj = itemView.findViewById(R.id.m_tj);
            m_remark = itemView.findViewById(R.id.m_remark);
            m_money = itemView.findViewById(R.id.m_money);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Highlights this row before ItemClick runs. Tapping the plan that is already
                    // current keeps the highlight, because ItemClick then changes nothing.
                    setsel(true);
                    ItemClick(item,MemberView.this);
                }
            });
        }

        public void setsel(boolean issel){
            // Keeps the bean flag and the view state together, so a later setData on a recycled
            // holder draws the same selection.
            item.setIssel(issel);
            itemView.setSelected(issel);
        }
        public void setData(BuyMembers.BuyInfoListBean item) {
            this.item = item;
            m_remark.setText(item.getRemark());
            m_money.setText("￥" + item.getMoney());

            if(item.getIfRecommended()==1){
                m_tj.setVisibility(View.VISIBLE);
            }else{
                m_tj.setVisibility(View.GONE);
            }
            // Recycled holders take their highlight from the bean flag rather than from their
            // previous row.
            itemView.setSelected(item.issel());
            // Only the first bound holder with a selected plan is recorded. When several plans
            // were recommended, the others are not tracked here.
            if(item.issel()&&currentmemberView==null){
                currentmemberView=this;
            }
        }
    }
    /**
     * Plans are compared by id. A different plan becomes current, updates the shown price, clears
     * the previous holder's highlight and takes its place; the new holder is already highlighted
     * by its click handler.
     */
    private void ItemClick(BuyMembers.BuyInfoListBean item, MemberView memberView){
        if(current.getId()!=item.getId()){
            current=item;
            pay_count.setText(current.getMoney()+"元");
            if(currentmemberView!=null){
                currentmemberView.setsel(false);
            }
            currentmemberView=memberView;
        }
    }
}
