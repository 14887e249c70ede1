/*
 * Builds the home feed: a two-column staggered list whose row 0 is a FirstTopView holding banners
 * and categories, followed by hot videos loaded page by page through MainFirstPresenter and
 * MainFirstModel. After the views are bound, init requests banners, categories and the first video
 * page, and the presenter answers through the contract View methods implemented here. isRef and
 * isLoad mark a pending pull refresh or footer load. lasteId is the paging cursor that decides
 * whether a result replaces or extends VideoItems. Banner rotation restarts on resume and stops on
 * pause, and the unread dot follows Session's unread count.
 */
package obvivia.com.app.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.base.BaseFragment;
import com.base.common.commonutils.DisplayUtil;
import com.base.common.commonwidget.Recycleview.LoadRecycleviewAdapter;
import com.base.common.commonwidget.Recycleview.RefreshAndLoadRecyclerView;

import obvivia.com.app.R;
import obvivia.com.app.activity.MessageListActivity_;
import obvivia.com.app.activity.SearchActivity_;
import obvivia.com.app.app.AppConstant;
import obvivia.com.app.bean.BannerItem;
import obvivia.com.app.bean.CategoryLeve;
import obvivia.com.app.bean.VideoItem;
import obvivia.com.app.contract.MainFirstContract;
import obvivia.com.app.model.MainFirstModel;
import obvivia.com.app.presenter.MainFirstPresenter;
import obvivia.com.app.utils.Session;
import obvivia.com.app.view.viewholder.FirstTopView;
import obvivia.com.app.view.viewholder.HotVedioView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_first)
public class FirstFragment extends BaseFragment<MainFirstPresenter, MainFirstModel> implements LoadRecycleviewAdapter.ILoadListener, RefreshAndLoadRecyclerView.OnHeaderRefreshListener, MainFirstContract.View {
    public static final String TAG = "FirstFragment";
    @ViewById(R.id.recyclerview)
    RefreshAndLoadRecyclerView recyclerview;
    @ViewById(R.id.message)
    ImageView message;
    @ViewById(R.id.point)
    ImageView point;

    @ViewById(R.id.search_v)
    TextView search_v;
    VedioRecycleviewAdapter vedioRecycleviewAdapter;
    /**
     * Base gap in pixels, set in init from 5dp and used by SpaceItemDecoration.
     */
    private int span;
    private List<VideoItem> VideoItems = new ArrayList<>();
    /**
     * Paging cursor; 0 means the next result replaces the list.
     */
    private long lasteId = 0;
    private boolean isLoad = false;
    /**
     * True while a pull refresh or the initial load is pending; its result or error ends the
     * header animation.
     */
    private boolean isRef = false;

    /**
     * init calls mPresenter, so it depends on this having run first.
     */
    @Override
    public void initPresenter() {
        mPresenter = new MainFirstPresenter();
        mModel = new MainFirstModel();
        mPresenter.setVM(this, mModel);
    }

    public void initUnReadView() {
        // point is null until the views are injected, so the method does nothing before then.
        if (point != null) {
            if (Session.getUnReadMessageCount() == 0) {
                point.setVisibility(View.INVISIBLE);
            } else {
                point.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initUnReadView();
        // The adapter exists only after init, and the top view only after row 0 is first created,
        // so both are checked.
        if (vedioRecycleviewAdapter != null) {
            if (vedioRecycleviewAdapter.firstTopView != null)
                vedioRecycleviewAdapter.firstTopView.RestartTurning();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (vedioRecycleviewAdapter != null) {
            if (vedioRecycleviewAdapter.firstTopView != null)
                vedioRecycleviewAdapter.firstTopView.stopTurning();
        }
    }

    @AfterViews
    public void init() {
        // SpaceItemDecoration uses this value and twice this value as side gaps.
        span = DisplayUtil.dip2px(5);

        recyclerview.setLayoutManager(new StaggeredGridLayoutManager(2, //如果是水平,则表示为行数
                StaggeredGridLayoutManager.VERTICAL));

        recyclerview.setPullrefreshenble(true);
        recyclerview.setOnHeaderRefreshListener(this);
        vedioRecycleviewAdapter = new VedioRecycleviewAdapter(true, this);
        // The footer starts finished and switches to LoadAgain only once a full page arrives.
        vedioRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadFINISHKONG);
        recyclerview.addItemDecoration(new SpaceItemDecoration());
        recyclerview.setAdapter(vedioRecycleviewAdapter);

        // The three requests are independent and may answer in any order. The adapter therefore
        // stores banners and categories even before the top view exists.
        mPresenter.UpdateBanner(getActivity());
        mPresenter.updateCategory(getActivity());
        lasteId = 0;
        mPresenter.LoadHotVideos(lasteId, getActivity());
        // While isRef is set, footer loads are blocked, and the first page's result or error ends
        // the header refresh.
        isRef = true;
    }

    @Override
    public void LoadHotVideoSuccess(List<VideoItem> date) {
        if (isRef) {
            isRef = false;
            recyclerview.onHeaderRefreshComplete();
        }
        if (isLoad) {
            isLoad = false;
        }
        // A zero cursor means a first load or a refresh, so old items are dropped before the new
        // page is added.
        if (lasteId == 0) {
            VideoItems.clear();
        }
        if (date != null) {
            VideoItems.addAll(date);
        }
        vedioRecycleviewAdapter.setItemss(VideoItems);

        // A page shorter than AppConstant.PAGE_SZIE, or a null page, ends paging; a full page lets
        // the footer ask for more.
        if (date == null || date.size() < AppConstant.PAGE_SZIE) {
            vedioRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadFINISHKONG);
        } else {
            vedioRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadAgain);
        }
    }

    @Override
    public void SetCategory(List<CategoryLeve> date) {
        // The adapter ignores null or empty lists and keeps the last categories.
        vedioRecycleviewAdapter.Updatecatgory(date);
    }

    @Override
    public void SetBanner(List<BannerItem> date) {
        vedioRecycleviewAdapter.UpdateBanner(date);
    }

    @Override
    public void showErrorTip(String msg) {
        if (isRef) {
            isRef = false;
            recyclerview.onHeaderRefreshComplete();
        }
        if (isLoad) {
            isLoad = false;
            vedioRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadFailed);
        }

    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void onHeaderRefresh(RefreshAndLoadRecyclerView view) {
        // If a load is already pending, only isRef is set, so that load's result ends the header
        // animation and no second request is sent. Otherwise the cursor is reset and the first
        // page is requested.
        if (isLoad | isRef) {
            isRef = true;
        } else {
            isRef = true;
            lasteId = 0;
            mPresenter.LoadHotVideos(lasteId, getActivity());
        }
    }

    @Override
    public void loading() {
        // Footer loads wait while either a refresh or another footer load is pending.
        if (!(isLoad | isRef)) {
            isLoad = true;
            lasteId = 0;
            // The next page starts after the last item's sort value; with no items it stays 0.
            if (VideoItems.size() > 0)
                lasteId = VideoItems.get(VideoItems.size() - 1).getSort();
            mPresenter.LoadHotVideos(lasteId, getActivity());
        }
    }

    @Click({R.id.search_v, R.id.message})
    public void submit(View v) {
        switch (v.getId()) {
            // 搜搜
            case R.id.search_v:
                startActivity(SearchActivity_.class);
                break;
            case R.id.message:
                startActivity(MessageListActivity_.class);
                // Clearing the count here hides the dot at the next onResume.
                Session.setUnReadMessageCount(0);
                break;
            default:
                break;
        }
    }


    /**
     * Row 0 is always the top view, so video positions are shifted by one: getSubItemCount adds
     * one and binding reads Items.get(position - 1).
     */
    public class VedioRecycleviewAdapter extends LoadRecycleviewAdapter {
        /**
         * A single instance that onCreateSubViewHolder reuses for type 0, so banner state and
         * rotation live in one place.
         */
        FirstTopView firstTopView;
        private List<VideoItem> Items = new ArrayList<>();
        private List<CategoryLeve> CategoryLeves = new ArrayList<>();
        private List<BannerItem> bannerItems = new ArrayList<>();

        public VedioRecycleviewAdapter(boolean isEnableLoad, ILoadListener listener) {
            super(isEnableLoad, listener);
        }

        public void setItemss(List<VideoItem> Items) {
            if (Items != null) {
                this.Items.clear();
                this.Items.addAll(Items);
                notifyDataSetChanged();
            }
        }

        /**
         * Appends to the current items instead of replacing them.
         */
        public void AddItemss(List<VideoItem> Items) {
            this.Items.addAll(Items);
            notifyDataSetChanged();
        }

        /**
         * Null or empty lists are ignored. Otherwise the list is stored so the top view can
         * receive it when it is bound later.
         */
        public void UpdateBanner(List<BannerItem> Items) {
            if (Items != null && Items.size() != 0) {
                bannerItems.clear();
                bannerItems.addAll(Items);
                if (firstTopView != null)
                    firstTopView.UpdateBanner(bannerItems);
            }

        }

        public void Updatecatgory(List<CategoryLeve> Items) {
            if (Items != null && Items.size() != 0) {
                CategoryLeves.clear();
                CategoryLeves.addAll(Items);
                if (firstTopView != null)
                    firstTopView.Updatecatgory(Items);
            }

        }

        @Override
        public int getSubItemCount() {
            return Items == null ? 1 : Items.size() + 1;
        }


        @Override
        public void onBindSubViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every bind of row 0 pushes the stored banners and categories into the top view.
            if (position == 0) {
                firstTopView.UpdateBanner(bannerItems);
                firstTopView.Updatecatgory(CategoryLeves);
            } else {
                ((HotVedioView) holder).setData(Items.get(position - 1));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateSubViewHolder(ViewGroup parent, int viewType) {
            // Type 0 comes only from position 0, as getSubItemViewType shows.
            if (viewType == 0) {
                if (firstTopView == null)
                    firstTopView = new FirstTopView(getActivity(), parent);
                return firstTopView;
            } else {
                return new HotVedioView(parent);
            }
        }

        @Override
        public int getSubItemViewType(int position) {
            if (position == 0)
                return 0;
            return 1;
        }
    }

    /**
     * Adds side gaps to video cards only; the top view and other full-span rows get none.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            if (holder instanceof HotVedioView) {
                StaggeredGridLayoutManager.LayoutParams lps = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                if (!lps.isFullSpan()) {
                    //获取该view在span里面的位置
                    int spanIndex = lps.getSpanIndex();
                    // The left column gets 2*span outside and span inside, and the right column
                    // the reverse. Example: with span 10, the left card gets 20 on the left and 10
                    // on the right, so the gap between columns is 20, matching the outer edges.
                    if (spanIndex == 0) {
                        outRect.set(span * 2, 0, span, 0);
                    } else {
                        outRect.set(span, 0, span * 2, 0);
                    }
                }
            }
        }
    }


}
