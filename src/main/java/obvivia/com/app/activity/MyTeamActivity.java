/*
 * Lists team members in a pull-to-refresh, load-more list: either the user's own team (type 1) or
 * one member's team (type 2, with that member passed in the "date" extra). Paging uses the last
 * member's id: id 0 reloads and replaces teamItems, and any later id appends. The flags isRef and
 * isLoad keep one request in flight and are cleared by LoadTeamSuccess or showErrorTip. In the
 * own-team view, tapping a row opens this same screen for that member one level down; in a
 * member's team, rows do nothing when tapped.
 */
package obvivia.com.app.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;
import com.base.common.commonutils.PicassoOperate;
import com.base.common.commonwidget.Recycleview.LoadRecycleviewAdapter;
import com.base.common.commonwidget.Recycleview.RefreshAndLoadRecyclerView;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.MyTeamReqData;
import obvivia.com.app.app.AppConstant;
import obvivia.com.app.bean.MyTeamResq;
import obvivia.com.app.utils.RxResquest;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_bonus)
public class MyTeamActivity extends BaseActivity implements LoadRecycleviewAdapter.ILoadListener, RefreshAndLoadRecyclerView.OnHeaderRefreshListener {


    @ViewById(R.id.recyclerview)
    RefreshAndLoadRecyclerView recyclerview;

    BonusRecycleviewAdapter teamRecycleviewAdapter;
    private List<MyTeamResq> teamItems = new ArrayList<>();
    private long lasteId = 0;

    private boolean isLoad = false;
    private boolean isRef = false;

    @ViewById(R.id.title)
    TextView title;

    /**
     * Read once in init. Any value other than 1 makes LoadData send teamResq's id.
     */
    private int type;//1是自己的团队 2是下级的团队

    /**
     * The member whose team is shown. It is set only when type is not 1, from the "date" extra.
     */
    private MyTeamResq teamResq;

    @AfterViews
    public void init() {
        // With no extras, type stays 0 and the title keeps the text from the layout.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            type=bundle.getInt("type");
            if(type==1){
                title.setText("我的团队");
            }else{
                teamResq=(MyTeamResq)bundle.getSerializable("date");
                title.setText(teamResq.getTitle());
            }
        }


        recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        recyclerview.setPullrefreshenble(true);
        recyclerview.setOnHeaderRefreshListener(this);

        teamRecycleviewAdapter = new BonusRecycleviewAdapter(true, this);
        teamRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadFINISHKONG);
        recyclerview.setAdapter(teamRecycleviewAdapter);

        isRef = true;
        lasteId = 0;
        LoadData(lasteId);

    }

    @Click({R.id.back})
    public void submit(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onHeaderRefresh(RefreshAndLoadRecyclerView view) {
        // A pull during a request only sets isRef. The running request clears the flag and closes
        // the header, and if it was a load-more, its page is appended rather than replacing the
        // list.
        if (isLoad | isRef) {
            isRef = true;
        } else {
            isRef = true;
            lasteId = 0;
            LoadData(lasteId);
        }
    }

    @Override
    public void loading() {
        // For example, if the members held end with id 230, the next page is requested after 230.
        if (!(isLoad | isRef)) {
            isLoad = true;
            lasteId = 0;
            if (teamItems.size() > 0) {
                lasteId = teamItems.get(teamItems.size() - 1).getId();
            }
            LoadData(lasteId);
        }
    }

    /**
     * The user id is added only when showing a member's team; the own-team request carries just
     * the paging id.
     */
    private void LoadData(long id) {
        MyTeamReqData myTeamReqData=new MyTeamReqData(id);
        if(type!=1){
            myTeamReqData.setUserId(teamResq.getId());
        }
        Api.getDefault(1).getMyTeam(new BaseRequest<>(myTeamReqData)).compose(RxSchedulers.io_main()).
                subscribe(new RxResquest<List<MyTeamResq>>(this) {
                    @Override
                    protected void Error(String message) {
                        showErrorTip(message);
                    }

                    @Override
                    protected void Next(List<MyTeamResq> response) {
                        LoadTeamSuccess(response);
                    }
                }.rxSubscriber);
    }

    /**
     * Both flags are cleared first. A page of at least PAGE_SZIE keeps load-more on, and a shorter
     * or null page ends it. Clearing depends on lasteId, not isRef, so only a request started with
     * id 0 replaces the list.
     */
    public void LoadTeamSuccess(List<MyTeamResq> date) {
        if (isRef) {
            isRef = false;
            recyclerview.onHeaderRefreshComplete();
        }
        if (isLoad) {
            isLoad = false;
        }
        if (lasteId == 0) {
            teamItems.clear();
        }
        if (date != null)
            teamItems.addAll(date);
        teamRecycleviewAdapter.setItemss(teamItems);

        if (date != null && date.size() >= AppConstant.PAGE_SZIE) {
            teamRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadAgain);
        } else {
            teamRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadFINISHKONG);
        }

    }

    /**
     * A failed load-more shows the failed footer, and a failed refresh only closes the header. An
     * empty list shows the empty view sized to the list's height.
     */
    public void showErrorTip(String msg) {
        if (isRef) {
            isRef = false;
            recyclerview.onHeaderRefreshComplete();
        }
        if (isLoad) {
            isLoad = false;
            teamRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadFailed);
        }
        if (teamItems.size() == 0) {
            teamRecycleviewAdapter.setSHowKong(true, recyclerview.getHeight());
        }
        showLongToast(msg);
    }



    public class BonusRecycleviewAdapter extends LoadRecycleviewAdapter {
        private List<MyTeamResq> Items = new ArrayList<>();

        public BonusRecycleviewAdapter(boolean isEnableLoad, ILoadListener listener) {
            super(isEnableLoad, listener);

        }


        /**
         * Copies into the adapter's own list, so later changes to teamItems show only after
         * another call. Null is ignored, and an empty list turns on the empty view.
         */
        public void setItemss(List<MyTeamResq> Items) {
            if (Items == null) return;
            this.Items.clear();
            this.Items.addAll(Items);
            if (Items.size() == 0) {
                isSHowKong = true;
            } else {
                isSHowKong = false;
            }
            notifyDataSetChanged();
        }


        @Override
        public int getSubItemCount() {
            return Items == null ? 0 : Items.size();
        }

        @Override
        public void onBindSubViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((BonusView) holder).setData(Items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateSubViewHolder(ViewGroup parent, int viewType) {
            return new BonusView(parent);
        }

        @Override
        public int getSubItemViewType(int position) {
            // All members use a single row type.
            return 1;
        }
    }

    public class BonusView extends RecyclerView.ViewHolder {
        private MyTeamResq item;
        /**
         * These initializers run after the super constructor has set itemView, so each lookup
         * searches the inflated item_team row.
         */
        private ImageView user_img = itemView.findViewById(R.id.user_img);
        private ImageView next = itemView.findViewById(R.id.next);

        private TextView bouns_name = itemView.findViewById(R.id.bouns_name);
        private TextView bouns_des = itemView.findViewById(R.id.bouns_des);


        public BonusView(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team, parent, false));
            // The listener reads item when the row is clicked, so it opens whichever member
            // setData bound last. Only type 1 responds: it passes type 2 and that member to a new
            // instance of this screen, which limits browsing to one level down.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if(type==1){
                       Bundle bundle=new Bundle();
                       bundle.putInt("type",2);
                       bundle.putSerializable("date",item);
                       startActivity(MyTeamActivity_.class,bundle);
                   }
                }
            });
        }

        public void setData(MyTeamResq item) {
            this.item = item;
            bouns_name.setText(item.getRealName());
            if(type==1){
                next.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE keeps the arrow's space, so rows have the same layout as in the
                // own-team view.
                next.setVisibility(View.INVISIBLE);
            }
            // The description has two lines: the item's money string, then its creation-time
            // string, both used as given.
            SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder(item.getConsumeMoneyStr());
            spannableStringBuilder.append("\n"+item.getCreateTimeStr());

            bouns_des.setText(spannableStringBuilder);
            PicassoOperate.display(MyTeamActivity.this, user_img,item.getHeadImgUrl());
        }
    }

}
