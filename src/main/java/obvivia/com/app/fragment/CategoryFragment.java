/*
 * Shows a single-column, paged list of videos for one category, calling the API directly rather
 * than through a presenter. The category id and a type flag come from the fragment arguments; type
 * 0 calls GetcategoryLevel2VideoList and any other value calls GetcategoryLevel1VideoList. Each
 * result goes to LoadVideosSuccess, which replaces or extends VideoItems and copies it into the
 * adapter; errors go to showErrorTip. Reaching the footer calls loading, which uses the last
 * item's sort value as the cursor, and isLoad stops a second footer request while one is pending.
 */
package obvivia.com.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import obvivia.com.app.api.ben.GetCategoryListReqData;
import obvivia.com.app.app.AppConstant;
import obvivia.com.app.bean.VideoItem;
import obvivia.com.app.utils.RxResquest;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment implements LoadRecycleviewAdapter.ILoadListener {
    public static final String TAG = "CategoryFragment";
    RefreshAndLoadRecyclerView recyclerview;
    VedioRecycleviewAdapter vedioRecycleviewAdapter;
    /**
     * Read from the "date" argument key and sent with every request.
     */
    Long Categoryid;
    private int span;
    private List<VideoItem> VideoItems = new ArrayList<>();
    /**
     * Paging cursor; 0 asks for the first page and makes the next success replace the list instead
     * of appending to it.
     */
    private long lasteId = 0;
    /**
     * Set when a footer load starts and cleared by its success or error.
     */
    private boolean isLoad = false;

    int type = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        recyclerview = (RefreshAndLoadRecyclerView) inflater.inflate(R.layout.fragment_categroy, container, false);
        // getArguments() must not be null here. A missing key reads as 0, which selects the type-0
        // request.
        Categoryid = getArguments().getLong("date");
        type = getArguments().getInt("type");
        // init needs recyclerview to exist, so it runs only after inflation.
        init();

        return recyclerview;

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    public void init() {
        // One vertical span makes this a single-column list.
        recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, //如果是水平,则表示为行数
                StaggeredGridLayoutManager.VERTICAL));
        // Pull-to-refresh is off, so the list is reloaded from the first page only through
        // RefDate.
        recyclerview.setPullrefreshenble(false);
        // Passing true turns on footer loading, with this fragment as the listener whose loading()
        // is called.
        vedioRecycleviewAdapter = new VedioRecycleviewAdapter(true, this);
        // The footer starts in the finished state. LoadVideosSuccess switches it to LoadAgain
        // once a full page arrives.
        vedioRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadFINISHKONG);
        recyclerview.setAdapter(vedioRecycleviewAdapter);
        loadDate();
    }

    /**
     * Resetting the cursor makes the next success clear VideoItems and show the first page again.
     */
    public void RefDate() {
        lasteId = 0;
        loadDate();
    }

    /**
     * Both branches send the same request built from lasteId and Categoryid and route results to
     * the same two methods; only the endpoint depends on type.
     */
    private void loadDate() {
        if (type == 0) {
            Api.getDefault(1).GetcategoryLevel2VideoList(new BaseRequest<>(new GetCategoryListReqData(lasteId, Categoryid))).compose(RxSchedulers.<List<VideoItem>>io_main()).subscribe(new RxResquest<List<VideoItem>>(getActivity()) {
                @Override
                protected void Error(String message) {
                    showErrorTip(message);
                }

                @Override
                protected void Next(List<VideoItem> response) {
                    LoadVideosSuccess(response);
                }
            }.rxSubscriber);
        } else {
            Api.getDefault(1).GetcategoryLevel1VideoList(new BaseRequest<>(new GetCategoryListReqData(lasteId, Categoryid))).compose(RxSchedulers.<List<VideoItem>>io_main()).subscribe(new RxResquest<List<VideoItem>>(getActivity()) {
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


    }

    /**
     * A page shorter than AppConstant.PAGE_SZIE, or a null page, sets the footer to LoadFINISHKONG
     * and paging stops; a full page sets LoadAgain so the footer can ask for more.
     */
    public void LoadVideosSuccess(List<VideoItem> date) {
        if (isLoad) {
            isLoad = false;
        }
        // A zero cursor means a first or refreshed page, so the old items are dropped before the
        // new ones are added.
        if (lasteId == 0) {
            VideoItems.clear();
        }
        // A null response still refreshes the adapter and ends paging.
        if (date != null) {
            VideoItems.addAll(date);
        }
        // The adapter copies the list, so later changes to VideoItems appear only after the next
        // setItemss call.
        vedioRecycleviewAdapter.setItemss(VideoItems);
        if (date == null || date.size() < AppConstant.PAGE_SZIE) {
            vedioRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadFINISHKONG);
        } else {
            vedioRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadAgain);
        }
    }

    /**
     * The footer shows the failed state only when the error came from a footer load. If the list
     * is still empty, the adapter's empty view is shown at the list's current height.
     */
    public void showErrorTip(String msg) {

        if (isLoad) {
            isLoad = false;
            vedioRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadFailed);
        }
        if (VideoItems.size() == 0) {
            vedioRecycleviewAdapter.setSHowKong(true, recyclerview.getHeight());
        }
    }

    @Override
    public void loading() {
        // Repeated footer triggers while a load is pending are ignored, so only one request is
        // sent.
        if (!isLoad) {
            isLoad = true;
            // The cursor is the last item's sort value, not its id. With an empty list it stays 0
            // and the first page is fetched again.
            lasteId = 0;
            if (VideoItems.size() > 0)
                lasteId = VideoItems.get(VideoItems.size() - 1).getSort();
            loadDate();
        }
    }

    /**
     * Keeps its own copy of the items and sets the inherited isSHowKong flag from whether the last
     * list it was given was empty.
     */
    public class VedioRecycleviewAdapter extends LoadRecycleviewAdapter {
        private List<VideoItem> Items = new ArrayList<>();

        public VedioRecycleviewAdapter(boolean isEnableLoad, ILoadListener listener) {
            super(isEnableLoad, listener);
        }

        public void setItemss(List<VideoItem> Items) {
            // A null list is ignored, leaving the current items and empty state unchanged.
            if (Items != null) {
                this.Items.clear();
                this.Items.addAll(Items);
                if (Items.size() == 0) {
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
            ((VedioView) holder).setData(Items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateSubViewHolder(ViewGroup parent, int viewType) {
            return new VedioView(parent);
        }

        @Override
        public int getSubItemViewType(int position) {
            // There is a single row type, and every row is a VedioView.
            return 1;
        }
    }

    /**
     * A row shows a thumbnail, the name, the play count and the duration; tapping it opens the
     * detail screen with the bound item's id under "videoid".
     */
    public class VedioView extends RecyclerView.ViewHolder {
        private ImageView vedio_img;
        private TextView vedio_name;
        private TextView play_time;
        private TextView vedio_time;
        private VideoItem item;

        public VedioView(final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_categoryvedio, parent, false));
            vedio_img = itemView.findViewById(R.id.vedio_img);
            vedio_name = itemView.findViewById(R.id.vedio_name);
            play_time = itemView.findViewById(R.id.play_time);
            vedio_time = itemView.findViewById(R.id.vedio_time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Reads the item stored by the latest setData, so a recycled row opens the
                    // video it currently shows.
                    bundle.putLong("videoid", item.getId());
                    ((BaseActivity) itemView.getContext()).startActivity(VideoDetailActivity_.class, bundle);
                }
            });

        }

        public void setData(VideoItem item) {
            this.item = item;
            vedio_name.setText(item.getVideoName());
            vedio_time.setText(covert(item.getVideoTime()));
            play_time.setText("浏览次数:" + item.getPlayNum());
            PicassoOperate.display(vedio_img.getContext(), vedio_img, item.getImageUrl());
        }

        /**
         * Formats seconds as HH:MM:SS, padding each part below 10 with a leading zero; hours above
         * 99 print in full. Example: 3725 gives hours 1, minutes (3725 % 3600) / 60 = 2 and
         * seconds 125 % 60 = 5, so "01:02:05".
         */
        private String covert(int totalSeconds) {
            String result = "";
            int hours = (totalSeconds / 3600);
            if (hours > 9)
                result += hours + ":";
            else
                result += "0" + hours + ":";
            int minutes = (totalSeconds % 3600) / 60;
            if (minutes > 9)
                result += minutes + ":";
            else
                result += "0" + minutes + ":";
            int seconds = (totalSeconds % 3600) % 60;
            if (seconds > 9)
                result += seconds;
            else
                result += "0" + seconds;
            return result;
        }
    }


}
