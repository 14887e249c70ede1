/*
 * Shows the user's system messages in a paged list with pull-to-refresh and load-more. LoadData
 * fetches each page with a cursor id: 0 asks for the first page, and any other value is the id of
 * the last item already shown. The flags isRef and isLoad mark a request in flight, so a refresh
 * and a load-more never send two requests at once. LoadMessageSuccess and showErrorTip clear these
 * flags and update the header and the footer. messageItems holds all items loaded so far and is
 * copied into the adapter after each page.
 */
package obvivia.com.app.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;
import com.base.common.commonwidget.Recycleview.LoadRecycleviewAdapter;
import com.base.common.commonwidget.Recycleview.RefreshAndLoadRecyclerView;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.ListReqData;
import obvivia.com.app.app.AppConstant;
import obvivia.com.app.bean.SysMessageItem;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.view.viewholder.SysMessageView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_message_list)
public class MessageListActivity extends BaseActivity implements LoadRecycleviewAdapter.ILoadListener, RefreshAndLoadRecyclerView.OnHeaderRefreshListener {

    SysMessageRecycleviewAdapter messageRecycleviewAdapter;
    /**
     * Holds the items of every page loaded so far; its last element supplies the cursor for the
     * next page.
     */
    private List<SysMessageItem> messageItems = new ArrayList<>();
    @ViewById(R.id.recyclerview)
    RefreshAndLoadRecyclerView recyclerview;

    @AfterViews
    public void init() {
        // A single-column staggered grid lays the items out as a plain vertical list.
        recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerview.setPullrefreshenble(true);
        recyclerview.setOnHeaderRefreshListener(this);
        messageRecycleviewAdapter = new SysMessageRecycleviewAdapter(true, this);
        // The footer starts in the finished state, so no load-more fires before the first page
        // arrives.
        messageRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadFINISHKONG);
        recyclerview.setAdapter(messageRecycleviewAdapter);
        // Counting the first load as a refresh blocks loading() until the reply arrives, and lets
        // that reply close the header.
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
        // While a request is pending, no new request is sent; isRef stays true, so the pending
        // reply ends the header animation.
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
        // Load-more runs only when nothing is pending. With an empty list the cursor stays 0, so
        // the reply replaces the list just as a refresh would.
        if (!(isLoad | isRef)) {
            isLoad = true;
            lasteId = 0;
            if (messageItems.size() > 0) {
                lasteId = messageItems.get(messageItems.size() - 1).getId();
            }
            LoadData(lasteId);
        }
    }

    private void LoadData(long id) {
        Api.getDefault(1)
                .GetSysMessageList(new BaseRequest<>(new ListReqData(id)))
                .compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<List<SysMessageItem>>(MessageListActivity.this) {
                    @Override
                    protected void Error(String message) {
                        showErrorTip(message);
                    }

                    @Override
                    protected void Next(List<SysMessageItem> response) {
                        LoadMessageSuccess(response);
                    }
                }.rxSubscriber);
    }

    /**
     * lasteId still holds the cursor of the request just answered, and that value decides whether
     * the page replaces or extends the list.
     */
    public void LoadMessageSuccess(List<SysMessageItem> date) {

        if (isRef) {
            isRef = false;
            recyclerview.onHeaderRefreshComplete();
        }

        if (isLoad) {
            isLoad = false;
        }
        // A cursor of 0 means a first page, so the old items are dropped; after three loaded
        // pages, for example, a refresh leaves only the new page.
        if (lasteId == 0) {
            messageItems.clear();
        }
        if (date != null) {
            messageItems.addAll(date);
        }
        messageRecycleviewAdapter.setItemss(messageItems);
        // A full page of at least AppConstant.PAGE_SZIE items means more may follow, so the footer
        // offers another load; a shorter page or a null one ends paging.
        if (date != null && date.size() >= AppConstant.PAGE_SZIE) {
            messageRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadAgain);
        } else {
            messageRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadFINISHKONG);
        }
    }

    /**
     * A failed refresh keeps the current items; only a failed load-more switches the footer to its
     * failed state.
     */
    public void showErrorTip(String msg) {
        if (isRef) {
            isRef = false;
            recyclerview.onHeaderRefreshComplete();
        }

        if (isLoad) {
            isLoad = false;
            messageRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadFailed);
        }
        showLongToast(msg);
    }

    /**
     * Set in init before any request is made; it stays true from the start of a refresh until its
     * reply or its error.
     */
    private boolean isRef = false;

    public class SysMessageRecycleviewAdapter extends LoadRecycleviewAdapter {

        private List<SysMessageItem> Items = new ArrayList<>();

        public SysMessageRecycleviewAdapter(boolean isEnableLoad, ILoadListener listener) {
            super(isEnableLoad, listener);
        }

        /**
         * Replaces the adapter's own copy, so later changes to messageItems show only after
         * another call; a null list is ignored.
         */
        public void setItemss(List<SysMessageItem> bBeans) {
            if (bBeans != null) {
                Items.clear();
                Items.addAll(bBeans);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getSubItemCount() {
            return Items == null ? 0 : Items.size();
        }

        @Override
        public void onBindSubViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((SysMessageView) holder).setData(Items.get(position));
        }

        /**
         * Every row gets a SysMessageView, and the cast in onBindSubViewHolder depends on this.
         */
        @Override
        public RecyclerView.ViewHolder onCreateSubViewHolder(ViewGroup parent, int viewType) {
            return new SysMessageView(parent);
        }

        /**
         * All rows share one view type, matching the single holder class.
         */
        @Override
        public int getSubItemViewType(int position) {
            return 1;
        }
    }
}
