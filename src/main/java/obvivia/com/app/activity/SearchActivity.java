/*
 * Shows a single-column list of videos found by a keyword search through Api.getDefault(1).Search.
 * initView sets up the list and its adapter, then wires the keyboard search key; if the launching
 * intent has extras it also fills the box from the "data" extra and searches at once. Both paths
 * send a SearchReqData built from 0 and the keyword. On success they pass the list to setItemss,
 * which replaces the adapter's contents, and on error they toast the message. Each row holder
 * keeps its VideoItem, so a tap opens VideoDetailActivity_ with that item's id under "videoid".
 */
package obvivia.com.app.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;
import com.base.common.commonutils.PicassoOperate;
import com.base.common.commonwidget.Recycleview.LoadRecycleviewAdapter;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.SearchReqData;
import obvivia.com.app.bean.VideoItem;
import obvivia.com.app.utils.RxResquest;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @Description :搜索
 */
@EActivity(R.layout.activity_search)
public class SearchActivity extends BaseActivity {


    @ViewById(R.id.recyclerView)
     RecyclerView recyclerView;
    @ViewById(R.id.search_v)
    EditText search_v;

    /**
     * Created in initView before any request is sent, so both Next callbacks can use it.
     */
    VedioRecycleviewAdapter vedioRecycleviewAdapter;
    public List<VideoItem> VideoItems=new ArrayList<>();

    /**
     * Only R.id.pro is bound here, so the switch always reaches the finish branch.
     */
    @Click(R.id.pro)
    public void submit(View v){
        switch (v.getId()){
            case R.id.pro:
                finish();
                break;
        }
    }

    @AfterViews
    public  void initView(){
        // A staggered grid with span count 1 lays the results out as one vertical column.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // Loading more is turned off with false and no load listener, so the list only ever holds
        // the latest search result.
        vedioRecycleviewAdapter =new VedioRecycleviewAdapter(false,null);
        vedioRecycleviewAdapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.LoadFINISHKONG);
        recyclerView.setAdapter(vedioRecycleviewAdapter);
         //点击搜索
        search_v.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action sends a request; any other editor action falls
                // through to return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String SearchString = search_v.getText().toString();
                    // The text is checked before and after trimming: "   " has length 3 and passes
                    // here, but trims to "", so the toast is shown and the box is cleared.
                    if (SearchString.length() > 0) {
                        SearchString = SearchString.trim();
                        if(SearchString.length()==0){
                            showShortToast("搜索关键字不能为空");
                            search_v.setText("");
                        }else{
                            // The request runs through RxSchedulers.io_main, and the RxResquest
                            // wrapper's rxSubscriber is what subscribes, with this activity,
                            // "开始搜索" and true passed to it.
                            Api.getDefault(1).Search(new BaseRequest<>(new SearchReqData(0,SearchString))).compose(RxSchedulers.<List<VideoItem>>io_main()).subscribe(
                                    new RxResquest<List<VideoItem>>(SearchActivity.this,"开始搜索",true) {
                                        @Override
                                        protected void Error(String message) {
                                            showShortToast(message);
                                        }

                                        @Override
                                        protected void Next(List<VideoItem> videos) {
                                            // Results from a later search replace the earlier ones
                                            // rather than being appended.
                                            vedioRecycleviewAdapter.setItemss(videos);
                                        }
                                    }.rxSubscriber
                            );
                        }
                    }else {
                        showShortToast("搜索关键字不能为空");
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            // Unlike the keyboard path, this keyword is neither trimmed nor checked for emptiness
            // before it is shown and sent.
            String s=  bundle.getString("data");
            search_v.setText(s);
            Api.getDefault(1).Search(new BaseRequest<>(new SearchReqData(0,s))).compose(RxSchedulers.<List<VideoItem>>io_main()).subscribe(
                    new RxResquest<List<VideoItem>>(this,"开始搜索",true) {
                        @Override
                        protected void Error(String message) {
                            showShortToast(message);
                        }

                        @Override
                        protected void Next(List<VideoItem> videos) {
                            vedioRecycleviewAdapter.setItemss(videos);
                        }
                    }.rxSubscriber
            );
        }
    }


    /**
     * Row holder that inflates item_search and keeps the bound VideoItem so its click handler
     * knows which video it shows.
     */
    public class VedioView extends RecyclerView.ViewHolder{
        private ImageView vedio_img;
        private TextView vedio_name;
        private TextView play_time;
        private TextView vedio_time;
        private VideoItem item;
        public VedioView(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false));
            vedio_img=itemView.findViewById(R.id.vedio_img);
            vedio_name=itemView.findViewById(R.id.vedio_name);
            play_time=itemView.findViewById(R.id.play_time);
            vedio_time=itemView.findViewById(R.id.vedio_time);

            // The listener is made once per holder and reads item when clicked, so after recycling
            // it uses whatever setData bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    bundle.putLong("videoid",item.getId());
                    ((BaseActivity)itemView.getContext()).startActivity(VideoDetailActivity_.class,bundle);
                }
            });

        }

        public void setData(VideoItem item){
            this.item=item;
            vedio_name.setText(item.getVideoName());
            vedio_time.setText("发布时间:"+item.getCreateTime());
            play_time.setText("浏览次数:"+item.getPlayNum());
            // The cover image is loaded from the item's URL using the image view's own context.
            PicassoOperate.display(vedio_img.getContext(),vedio_img,item.getImageUrl());
        }
    }



    public class VedioRecycleviewAdapter extends LoadRecycleviewAdapter{
        private List<VideoItem> Items=new ArrayList<>();
        public VedioRecycleviewAdapter(boolean isEnableLoad, ILoadListener listener) {
            super(isEnableLoad, listener);

        }

        /**
         * Copies the given list instead of keeping it; null is ignored, leaving the old rows and
         * empty flag as they were. For example, 0 results set isSHowKong to true and 5 results set
         * it to false, and then notifyDataSetChanged redraws.
         */
        public  void setItemss(List<VideoItem> Items){
            if(Items!=null){
                this.Items.clear();
                this.Items.addAll(Items);
                if(Items.size()==0){
                    isSHowKong=true;
                }else{
                    isSHowKong=false;
                }
                notifyDataSetChanged();
            }
        }


        @Override
        public int getSubItemCount() {
            return Items==null?0:Items.size();
        }

        @Override
        public void onBindSubViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((VedioView)holder).setData(Items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateSubViewHolder(ViewGroup parent, int viewType) {
            return new VedioView(parent);
        }

        @Override
        public int getSubItemViewType(int position) {
            // Every row has the same view type, so onCreateSubViewHolder always builds a VedioView
            // and the cast in onBindSubViewHolder holds.
            return 1;
        }
    }
}
