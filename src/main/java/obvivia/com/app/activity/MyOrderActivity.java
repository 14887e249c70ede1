/*
 * Lists the user's orders in a pull-to-refresh, load-more list that pages by the id of the last
 * order held. A refresh, like the first load, requests with id 0 and replaces orderItems; a
 * load-more requests with the last item's id and appends. Each reply goes through LoadOrderSuccess
 * or showErrorTip, which clear the busy flags, settle the header and footer, and copy orderItems
 * into the adapter. Each row shows the name, time, amount formatted by convert, order number and
 * payment status.
 */
package obvivia.com.app.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;
import com.base.common.commonwidget.Recycleview.LoadRecycleviewAdapter;
import com.base.common.commonwidget.Recycleview.RefreshAndLoadRecyclerView;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.ListReqData;
import obvivia.com.app.app.AppConstant;
import obvivia.com.app.bean.OrderItem;
import obvivia.com.app.utils.RxResquest;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_order)
public class MyOrderActivity extends BaseActivity implements LoadRecycleviewAdapter.ILoadListener, RefreshAndLoadRecyclerView.OnHeaderRefreshListener {

    @ViewById(R.id.recyclerview)
    RefreshAndLoadRecyclerView recyclerview;

    OrderRecycleviewAdapter orderRecycleviewAdapter;
    /**
     * Holds every order loaded so far, in the order the server sent them. The adapter keeps its
     * own copy.
     */
    private List<OrderItem> orderItems = new ArrayList<>();
    /**
     * Cursor sent with the next request. A value of 0 asks for the first page, and a successful
     * reply then clears the list first.
     */
    private long lasteId = 0;

    /**
     * isLoad and isRef together keep at most one request in flight. Both are cleared only by
     * LoadOrderSuccess or showErrorTip.
     */
    private boolean isLoad = false;
    private boolean isRef = false;

    @AfterViews
    public void init() {
        recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        recyclerview.setPullrefreshenble(true);
        recyclerview.setOnHeaderRefreshListener(this);

        orderRecycleviewAdapter = new OrderRecycleviewAdapter(true, this);
        orderRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadFINISHKONG);
        recyclerview.setAdapter(orderRecycleviewAdapter);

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
        // While a request is in flight, a pull only sets isRef and starts no second request. The
        // running request then clears the flag and closes the header. If that request was a
        // load-more, its page is appended rather than replacing the list.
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
        // Ignored while any request is running. For example, if the orders held end with id 57,
        // the next page is requested with 57.
        if (!(isLoad | isRef)) {
            isLoad = true;
            lasteId = 0;
            if (orderItems.size() > 0) {
                lasteId = orderItems.get(orderItems.size() - 1).getId();
            }
            LoadData(lasteId);
        }
    }

    private void LoadData(long id) {
        Api.getDefault(1).getMyOrder(new BaseRequest<>(new ListReqData(id))).compose(RxSchedulers.io_main()).
                subscribe(new RxResquest<List<OrderItem>>(this) {
                    @Override
                    protected void Error(String message) {
                        showErrorTip(message);
                    }

                    @Override
                    protected void Next(List<OrderItem> response) {
                        LoadOrderSuccess(response);
                    }
                }.rxSubscriber);
    }

    /**
     * Both flags are cleared first, so the next pull or scroll can start a request. A full page of
     * at least PAGE_SZIE items leaves load-more on, and a short or null page ends it. A null page
     * adds nothing, but the list is still pushed to the adapter.
     */
    public void LoadOrderSuccess(List<OrderItem> date) {
        if (isRef) {
            isRef = false;
            recyclerview.onHeaderRefreshComplete();
        }
        if (isLoad) {
            isLoad = false;
        }
        // Clearing depends on lasteId, not isRef, so a pull made during a load-more does not empty
        // the list.
        if (lasteId == 0) {
            orderItems.clear();
        }
        if (date != null)
            orderItems.addAll(date);
        orderRecycleviewAdapter.setItemss(orderItems);

        if (date != null && date.size() >= AppConstant.PAGE_SZIE) {
            orderRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadAgain);
        } else {
            orderRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadFINISHKONG);
        }

    }

    /**
     * Only a failed load-more gets the failed footer; a failed refresh just closes the header.
     * When nothing has loaded, the empty view is sized to the list's height.
     */
    public void showErrorTip(String msg) {
        if (isRef) {
            isRef = false;
            recyclerview.onHeaderRefreshComplete();
        }
        if (isLoad) {
            isLoad = false;
            orderRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadFailed);
        }
        if (orderItems.size() == 0) {
            orderRecycleviewAdapter.setSHowKong(true, recyclerview.getHeight());
        }
        showLongToast(msg);
    }



    public class OrderRecycleviewAdapter extends LoadRecycleviewAdapter {
        private List<OrderItem> Items = new ArrayList<>();

        public OrderRecycleviewAdapter(boolean isEnableLoad, ILoadListener listener) {
            super(isEnableLoad, listener);

        }


        /**
         * Copies into the adapter's own list, so later changes to orderItems show only after
         * another call. Null is ignored, and an empty list turns on the empty view.
         */
        public void setItemss(List<OrderItem> Items) {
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
            ((OrderView) holder).setData(Items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateSubViewHolder(ViewGroup parent, int viewType) {
            return new OrderView(parent);
        }

        @Override
        public int getSubItemViewType(int position) {
            // All orders use a single row type.
            return 1;
        }
    }

    public class OrderView extends RecyclerView.ViewHolder {
        private OrderItem item;
        /**
         * These initializers run after the super constructor has set itemView, so each lookup
         * searches the inflated row.
         */
        private TextView order_des = itemView.findViewById(R.id.order_des);
        private TextView order_state = itemView.findViewById(R.id.order_state);
        private TextView order_moeny = itemView.findViewById(R.id.order_moeny);
        private TextView order_time = itemView.findViewById(R.id.order_time);
        private TextView order_name = itemView.findViewById(R.id.order_name);


        public OrderView(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false));
        }

        public void setData(OrderItem item) {
            this.item = item;
            order_name.setText(item.getSubjectName());
            order_time.setText(item.getCreateTime());
            order_moeny.setText(convert(item.getRechargeMoney()));
            order_des.setText("交易详情:" +item.getOrderNo());

            // Statuses other than -1, 1 and 2 show no status text.
            switch (item.getPayStatus()) {
                case -1:
                    order_state.setText("未支付");
                    break;
                case 1:
                    order_state.setText("支付成功");
                    break;
                case 2:
                    order_state.setText("支付失败");
                    break;
                default:
                    order_state.setText("");
                    break;
            }

        }
    }

    /**
     * Rounds to whole cents, then prints exactly two decimals. For example, 3.1 becomes 310 cents,
     * then 3.1, printed as "3.1" and padded to "3.10", and 5 prints as "5.0" and becomes "5.00".
     * toPlainString keeps large values out of exponent form: 10,000,000 prints as "10000000", with
     * no point, so ".00" is added. Any digits beyond the second decimal are cut off.
     */
    static String convert(double d) {
        long cents = Math.round(d * 100);
        String s = java.math.BigDecimal.valueOf(cents / 100.0).toPlainString();

        if (s.lastIndexOf(".") == -1) {
            s = s + ".00";

        } else {
            if (s.lastIndexOf(".") == s.length() - 2) {
                s = s + "0";

            } else if (s.lastIndexOf(".") < s.length() - 3) {
                s = s.substring(0, s.lastIndexOf(".") + 3);
            } else {
                // Already two decimals.
            }
        }
        return s;
    }
}
