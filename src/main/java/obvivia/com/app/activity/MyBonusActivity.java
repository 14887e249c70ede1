/*
 * Lists the user's promotion bonus records in a paged list with pull-to-refresh and load-more;
 * each row shows the payer, the bonus level, the amount and the order cost. LoadData asks
 * getMyPromoteBonus for a page after a cursor id: 0 for the first page, otherwise the id of the
 * last loaded record. isRef and isLoad mark a pending request, so a refresh and a load-more never
 * overlap. LoadBonusSuccess and showErrorTip clear these flags, replace or extend bonusItems, and
 * copy the list into the adapter. When there are no records, the adapter switches to its
 * empty-view state, both after an empty page and after an error.
 */
package obvivia.com.app.activity;

import android.graphics.Color;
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
import com.base.common.commonutils.MoneyUtil;
import com.base.common.commonutils.PicassoOperate;
import com.base.common.commonwidget.Recycleview.LoadRecycleviewAdapter;
import com.base.common.commonwidget.Recycleview.RefreshAndLoadRecyclerView;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.ListReqData;
import obvivia.com.app.app.AppConstant;
import obvivia.com.app.bean.PromoteBonus;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_bonus)
public class MyBonusActivity extends BaseActivity implements LoadRecycleviewAdapter.ILoadListener, RefreshAndLoadRecyclerView.OnHeaderRefreshListener {

    BonusRecycleviewAdapter bonusRecycleviewAdapter;
    /**
     * Holds all records loaded so far; its last element gives the next cursor.
     */
    private List<PromoteBonus> bonusItems = new ArrayList<>();
    @ViewById(R.id.recyclerview)
    RefreshAndLoadRecyclerView recyclerview;

    @AfterViews
    public void init() {
        // A single-column staggered grid behaves as a vertical list.
        recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerview.setPullrefreshenble(true);
        recyclerview.setOnHeaderRefreshListener(this);
        bonusRecycleviewAdapter = new BonusRecycleviewAdapter(true, this);
        // The footer starts finished, so load-more is not triggered before the first page returns.
        bonusRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadFINISHKONG);
        recyclerview.setAdapter(bonusRecycleviewAdapter);
        // The first load counts as a refresh, which blocks loading() and makes the reply close the
        // header.
        isRef = true;
        lasteId = 0;
        LoadData(lasteId);
    }

    @Click({R.id.back})
    public void submit(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private long lasteId = 0;
    private boolean isLoad = false;

    @Override
    public void onHeaderRefresh(RefreshAndLoadRecyclerView view) {
        // A refresh during a pending request sends nothing; the pending reply clears isRef and
        // ends the header animation, and its items are appended if it was a load-more.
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
        // With no records yet, lasteId stays 0, so the reply replaces the list instead of
        // extending it.
        if (!(isLoad | isRef)) {
            isLoad = true;
            lasteId = 0;
            if (bonusItems.size() > 0) {
                lasteId = bonusItems.get(bonusItems.size() - 1).getId();
            }
            LoadData(lasteId);
        }
    }

    private void LoadData(long id) {
        Api.getDefault(1)
                .getMyPromoteBonus(new BaseRequest<>(new ListReqData(id)))
                .compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<List<PromoteBonus>>(MyBonusActivity.this) {
                    @Override
                    protected void Error(String message) {
                        showErrorTip(message);
                    }

                    @Override
                    protected void Next(List<PromoteBonus> response) {
                        LoadBonusSuccess(response);
                    }
                }.rxSubscriber);
    }

    /**
     * lasteId is still the cursor of the request just answered.
     */
    public void LoadBonusSuccess(List<PromoteBonus> date) {

        if (isRef) {
            isRef = false;
            recyclerview.onHeaderRefreshComplete();
        }

        if (isLoad) {
            isLoad = false;
        }
        // Cursor 0 means a first page: after three loaded pages, for example, a refresh drops them
        // all and keeps only the new page.
        if (lasteId == 0) {
            bonusItems.clear();
        }
        if (date != null) {
            bonusItems.addAll(date);
        }
        bonusRecycleviewAdapter.setItemss(bonusItems);
        // A page of AppConstant.PAGE_SZIE or more items allows another load; a shorter page or a
        // null one sets the finished footer.
        if (date != null && date.size() >= AppConstant.PAGE_SZIE) {
            bonusRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadAgain);
        } else {
            bonusRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadFINISHKONG);
        }
    }

    /**
     * A failed refresh keeps the rows already shown, while a failed load-more sets the failed
     * footer.
     */
    public void showErrorTip(String msg) {
        if (isRef) {
            isRef = false;
            recyclerview.onHeaderRefreshComplete();
        }

        if (isLoad) {
            isLoad = false;
            bonusRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadFailed);
        }
        // When there is nothing to show, the adapter's empty view is sized to the list's current
        // height.
        if (bonusItems.size() == 0) {
            bonusRecycleviewAdapter.setSHowKong(true, recyclerview.getHeight());
        }
        showLongToast(msg);
    }

    private boolean isRef = false;

    public class BonusRecycleviewAdapter extends LoadRecycleviewAdapter {

        private List<PromoteBonus> Items = new ArrayList<>();

        public BonusRecycleviewAdapter(boolean isEnableLoad, ILoadListener listener) {
            super(isEnableLoad, listener);
        }

        /**
         * Copies the given list, so it must be called again after bonusItems changes; null is
         * ignored and leaves isSHowKong as it was.
         */
        public void setItemss(List<PromoteBonus> bBeans) {
            if (bBeans != null) {
                Items.clear();
                Items.addAll(bBeans);
                // isSHowKong is inherited from LoadRecycleviewAdapter; an empty page switches it
                // on, and any items switch it off.
                if (bBeans.size() == 0) {
                    isSHowKong = true;
                } else {
                    isSHowKong = false;
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getSubItemCount() {
            return Items == null ? 0 : Items.size();
        }

        @Override
        public void onBindSubViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((BonusView) holder).setData(Items.get(position));
        }

        /**
         * Every row uses BonusView, and the cast in onBindSubViewHolder depends on this.
         */
        @Override
        public RecyclerView.ViewHolder onCreateSubViewHolder(ViewGroup parent, int viewType) {
            return new BonusView(parent);
        }

        @Override
        public int getSubItemViewType(int position) {
            return 1;
        }
    }

    /**
     * Row holder for one bonus record; as an inner class it can pass the activity to
     * PicassoOperate.
     */
    public class BonusView extends RecyclerView.ViewHolder {

        private PromoteBonus item;
        /**
         * These initializers run after the super constructor has set itemView, so the lookups find
         * the views of the inflated row.
         */
        private ImageView user_img = itemView.findViewById(R.id.user_img);
        private TextView bouns_type = itemView.findViewById(R.id.bouns_type);
        private TextView bouns_count = itemView.findViewById(R.id.bouns_count);
        private TextView bouns_name = itemView.findViewById(R.id.bouns_name);
        private TextView bouns_order = itemView.findViewById(R.id.bouns_order);
        private TextView bouns_des = itemView.findViewById(R.id.bouns_des);

        public BonusView(ViewGroup parent) {
            // Inflated with attachToRoot false, because RecyclerView attaches the row view itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bouns, parent, false));
        }

        public void setData(PromoteBonus itemss) {
            this.item = itemss;
            bouns_name.setText(item.getPayUserName());
            // levelType 1 labels the row as the second-level promotion bonus; any other value gets
            // the third-level share label.
            if (item.getLevelType() == 1) {
                bouns_type.setText("推广(二级奖学金)");
            } else {
                bouns_type.setText("分享(三级奖学金)");
            }
            SpannableStringBuilder spannableStringBuilder =
                    new SpannableStringBuilder("可提现奖金金额");
            spannableStringBuilder.append(Utils.textColor(MoneyUtil.MoneyFomatWithTwoPoint(item.getGetMoney()), Color.parseColor("#1FE1AC")));
            spannableStringBuilder.append("元");
            bouns_des.setText(item.getCreateTime());
            // The amount from getGetMoney is formatted by MoneyUtil.MoneyFomatWithTwoPoint and
            // prefixed with a plus sign.
            bouns_count.setText("+" + MoneyUtil.MoneyFomatWithTwoPoint(item.getGetMoney()));
            // Loads the payer's image into user_img, with the activity as the context.
            PicassoOperate.display(MyBonusActivity.this, user_img, item.getPayUserImage());
            bouns_order.setText("购买会员费用" + MoneyUtil.MoneyFomatWithTwoPoint(item.getOrderMoney()) + "元");
        }
    }
}
