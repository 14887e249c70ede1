/*
 * Shows a single-column, pull-to-refresh list of videos fetched from either the collection
 * endpoint or the play-record endpoint, picked once by isColltion in the constructor. Pages are
 * requested by cursor: lasteId is 0 for the first page and otherwise the id of the last loaded
 * item, and every response ends in LoadVideosSuccess or showErrorTip. SetDel switches a delete
 * mode that turns off refresh and load-more and shows a selector on each row. Row taps, the
 * selector and SelAll report chosen ids to LearnFragment, and DelSuccess later drops the deleted
 * ids from the list.
 */
package obvivia.com.app.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import obvivia.com.app.activity.VideoDetailActivity_;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.ListReqData;
import obvivia.com.app.app.AppConstant;
import obvivia.com.app.bean.VideoItem;
import obvivia.com.app.fragment.LearnFragment;
import obvivia.com.app.utils.RxResquest;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the adapter's load-more listener and the list's pull-refresh listener. Both paths
 * funnel into the same two request methods.
 */
public class LearnItemView implements LoadRecycleviewAdapter.ILoadListener, RefreshAndLoadRecyclerView.OnHeaderRefreshListener {
    boolean isColltion = false;
    public boolean isdel = false;
    public RefreshAndLoadRecyclerView view;
    VedioRecorfRecycleviewAdapter vedioRecycleviewAdapter;
    /**
     * Source list for the adapter, which copies it on each setItemss call. Each item's isdel flag
     * holds its delete-mode selection.
     */
    public List<VideoItem> VideoItems = new ArrayList<>();

    /**
     * Paging cursor. When it is 0 the next response replaces the list instead of being appended.
     */
    private long lasteId = 0;
    /**
     * isLoad and isRef keep requests from overlapping. Each is cleared only by LoadVideosSuccess
     * or showErrorTip.
     */
    private boolean isLoad = false;
    private boolean isRef = false;
    LearnFragment learnFragment;


    public LearnItemView(Context context, LearnFragment learnFragment, boolean isColltion) {
        this.isColltion = isColltion;
        this.learnFragment = learnFragment;
        view = new RefreshAndLoadRecyclerView(context);
        view.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        view.setPullrefreshenble(true);
        view.setOnHeaderRefreshListener(this);

        vedioRecycleviewAdapter = new VedioRecorfRecycleviewAdapter(true, this);
        vedioRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadFINISHKONG);
        view.setAdapter(vedioRecycleviewAdapter);
        // Marking the first load as a refresh blocks pull-refresh and load-more until it finishes,
        // and LoadVideosSuccess or showErrorTip clears the flag.
        isRef = true;
        lasteId = 0;
        if (isColltion)
        LoadCollection(lasteId);
        else  LoadPalyRecord(lasteId);
    }

    /**
     * Besides toggling refresh and load-more, ClearALL resets every item's selection, so entering
     * or leaving delete mode starts with nothing selected.
     */
    public void SetDel(boolean del) {
        isdel = del;
        view.setPullrefreshenble(!isdel);
        vedioRecycleviewAdapter.setmIsEnableLoad(!isdel);
        ClearALL();
    }

    /**
     * Keeps only the items whose id is absent from ids. For example, items 5, 4, 3 with ids [4]
     * leave 5, 3.
     */
    public void DelSuccess(List<Long> ids) {
        List<VideoItem> Items=new ArrayList<>();
        for (int i = 0; i < this.VideoItems.size(); i++) {
           if(!ids.contains(VideoItems.get(i).getId())){
               Items.add(VideoItems.get(i));
           }
        }
        VideoItems.clear();
        VideoItems.addAll(Items);
        view.setPullrefreshenble(!isdel);
        vedioRecycleviewAdapter.setItemss( VideoItems);
    }

    @Override
    public void onHeaderRefresh(RefreshAndLoadRecyclerView view) {
        // While a request is in flight, a new pull only sets isRef. The pending response then
        // clears it and ends the refresh animation, but it is not re-fetched from the first page.
        if (isLoad | isRef) {
            isRef = true;
            return;
        }
        isRef = true;
        lasteId = 0;
        if (isColltion)
            LoadCollection(lasteId);
        else  LoadPalyRecord(lasteId);
    }

    @Override
    public void loading() {
        // Load-more is skipped while any request runs, which keeps two pages from being requested
        // at once.
        if (isLoad | isRef) return;
        isLoad = true;
        lasteId = 0;
        // The cursor is the last item's id. With ids 30 down to 21 loaded, the next request passes
        // 21.
        if (VideoItems.size() > 0)
            lasteId = VideoItems.get(VideoItems.size() - 1).getId();
        if (isColltion)
            LoadCollection(lasteId);
        else  LoadPalyRecord(lasteId);
    }


    private void LoadCollection(long id) {
        Api.getDefault(1).GetCollectionListRecordList(new BaseRequest<>(new ListReqData( id))).compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<List<VideoItem>>(view.getContext()) {
                    @Override
                    protected void Error(String message) {
                        showErrorTip(message);
                    }
                    @Override
                    protected void Next(List<VideoItem> response) {
                        LoadVideosSuccess(response);
                    }
                }.rxSubscriber);
    }

    private void LoadPalyRecord(long id) {
        Api.getDefault(1).GetPlayRecordList(new BaseRequest<>(new ListReqData( id))).compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<List<VideoItem>>(view.getContext()) {
                    @Override
                    protected void Error(String message) {
                        showErrorTip(message);
                    }
                    @Override
                    protected void Next(List<VideoItem> response) {
                        LoadVideosSuccess(response);
                    }
                }.rxSubscriber);
    }

    public void LoadVideosSuccess(List<VideoItem> date) {
        // Only the refresh path owns the header animation, so it is completed only when isRef was
        // set.
        if (isRef) {
            isRef = false;
            view.onHeaderRefreshComplete();
        }
        if (isLoad)
            isLoad = false;
        // A cursor of 0 means a first page or refresh, so the old rows are replaced rather than
        // kept.
        if (lasteId == 0)
            VideoItems.clear();
        if (date != null) VideoItems.addAll(date);
        vedioRecycleviewAdapter.setItemss( VideoItems);
        // A full page (PAGE_SZIE or more items) leaves the footer ready to load again. A shorter,
        // empty or null page marks the list finished.
        if (date != null && (date.size() >= AppConstant.PAGE_SZIE))
            vedioRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadAgain);
        else vedioRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadFINISHKONG);
    }

    public void showErrorTip(String msg) {
        if (isRef) {
            isRef = false;
            view.onHeaderRefreshComplete();
        }
        // Only a failed load-more shows the failed footer. A failed refresh just stops the header
        // animation and keeps the current rows.
        if (isLoad) {
            isLoad = false;
            vedioRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadFailed);
        }
        // With nothing loaded, the empty view is shown at the list's current height.
        if (VideoItems.size() == 0) {
            vedioRecycleviewAdapter.setSHowKong(true, view.getHeight());
        }
    }

    /**
     * Adapter over its own copy of the items. Every row uses the same VedioView holder.
     */
    public class VedioRecorfRecycleviewAdapter extends LoadRecycleviewAdapter {


        public VedioRecorfRecycleviewAdapter(boolean autoload, ILoadListener loadListener) {
            super(autoload, loadListener);

        }

        private List<VideoItem> Items = new ArrayList<>();

        /**
         * Null is ignored. Otherwise the list is copied and the empty flag follows whether it has
         * any items.
         */
        public void setItemss(List<VideoItem> videoItems) {
            if (videoItems != null) {
                this.Items.clear();
                this.Items.addAll(videoItems);
                if (videoItems.size() == 0)
                    isSHowKong = true;
                else isSHowKong = false;
                notifyDataSetChanged();
            }

        }

        public void AddItemss(List<VideoItem> videoItems) {
            this.Items.addAll(videoItems);
            notifyDataSetChanged();
        }

        @Override
        public int getSubItemCount() {
            return Items == null ? 0 : Items.size();
        }

        @Override
        public void onBindSubViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((LearnItemView.VedioView) holder).setData(Items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateSubViewHolder(ViewGroup parent, int viewType) {
            return new LearnItemView.VedioView(parent);
        }

        @Override
        public int getSubItemViewType(int position) {
            return 1;
        }


    }

    /**
     * Marks every loaded item as selected and hands the full id list to the fragment in one call.
     */
    public void SelAll() {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < VideoItems.size(); i++) {
            VideoItems.get(i).setIsdel(true);
            ids.add(VideoItems.get(i).getId());
        }
        vedioRecycleviewAdapter.setItemss(VideoItems);
        learnFragment.AllDel(ids);

    }

    public void ClearALL() {
        for (int i = 0; i < VideoItems.size(); i++) {
            VideoItems.get(i).setIsdel(false);

        }
        vedioRecycleviewAdapter.setItemss(VideoItems);

    }

    /**
     * Holds one row. Its click behaviour depends on the outer isdel at the moment of the tap.
     */
    public class VedioView extends RecyclerView.ViewHolder {
        private ImageView vedio_img = itemView.findViewById(R.id.vedio_img);
        private TextView vedio_name = itemView.findViewById(R.id.vedio_name);
        private ImageView vedio_sel = itemView.findViewById(R.id.vedio_sel);
        private VideoItem item;

        public VedioView(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_mylearn, parent, false));
            // In delete mode, a tap on the row toggles its selection exactly like the selector.
            // Otherwise it opens the video detail screen, which needs the row's context to be a
            // BaseActivity.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isdel) {
                        if (vedio_sel.isSelected()) {
                            item.setIsdel(false);
                            vedio_sel.setSelected(false);
                            learnFragment.DelDelID(item.getId());
                        } else {
                            item.setIsdel(true);
                            vedio_sel.setSelected(true);
                            learnFragment.addDelID(item.getId());
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putLong("videoid", item.getId());
                        ((BaseActivity) itemView.getContext()).startActivity(VideoDetailActivity_.class, bundle);
                    }
                }
            });
            vedio_sel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vedio_sel.isSelected()) {
                        item.setIsdel(false);
                        vedio_sel.setSelected(false);
                        learnFragment.DelDelID(item.getId());

                    } else {
                        item.setIsdel(true);
                        vedio_sel.setSelected(true);
                        learnFragment.addDelID(item.getId());
                    }
                }
            });
        }


        /**
         * The selection mark is restored from the item on each bind, so a recycled holder shows
         * its new item's state.
         */
        public void setData(VideoItem item) {
            this.item = item;
            vedio_name.setText(item.getVideoName());
            PicassoOperate.display(vedio_img.getContext(), vedio_img, item.getImageUrl());
            if (isdel) {
                vedio_sel.setVisibility(View.VISIBLE);
            } else {
                vedio_sel.setVisibility(View.GONE);
            }
            vedio_sel.setSelected(item.isdel());
        }

    }

}
