/*
 * The header row of a list: an auto-scrolling banner on top and eight fixed category slots, each
 * with an image and a title. UpdateBanner and Updatecatgory fill these from lists kept in fields.
 * The click handlers read those same lists by position to open an about, search, video detail or
 * category screen. RestartTurning and stopTurning start and stop the banner's paging, and every
 * navigation casts the item view's context to BaseActivity.
 */
package obvivia.com.app.view.viewholder;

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
import com.base.common.commonutils.PicassoOperate;

import convenientbanner.ConvenientBanner;
import convenientbanner.holder.CBViewHolderCreator;
import convenientbanner.listener.OnItemClickListener;

import obvivia.com.app.R;
import obvivia.com.app.activity.AboutActivity_;
import obvivia.com.app.activity.CategoryActivity_;
import obvivia.com.app.activity.SearchActivity_;
import obvivia.com.app.activity.VideoDetailActivity_;
import obvivia.com.app.bean.BannerItem;
import obvivia.com.app.bean.CategoryLeve;
import obvivia.com.app.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class FirstTopView extends RecyclerView.ViewHolder implements OnItemClickListener {
    private VideoItem item;
    private ConvenientBanner convenientBanner;
    private List<BannerItem> bannerItems;
    /**
     * Holds the categories in slot order, with index i backing slot i+1. It stays empty until
     * Updatecatgory receives a non-empty list.
     */
    private List<CategoryLeve> CategoryLeves = new ArrayList<>();

    /**
     * Creates one BannerView for each banner page.
     */
    private CBViewHolderCreator<BannerView> adpterCbViewHolderCreator = new CBViewHolderCreator<BannerView>() {
        @Override
        public BannerView createHolder() {
            return new BannerView();
        }
    };

    private TextView catgory1_txt;
    private TextView catgory2_txt;
    private TextView catgory3_txt;
    private TextView catgory4_txt;
    private TextView catgory5_txt;
    private TextView catgory6_txt;
    private TextView catgory7_txt;
    private TextView catgory8_txt;

    private ImageView catgory1_img;
    private ImageView catgory2_img;
    private ImageView catgory3_img;
    private ImageView catgory4_img;
    private ImageView catgory5_img;
    private ImageView catgory6_img;
    private ImageView catgory7_img;
    private ImageView catgory8_img;

    public FirstTopView(Context c, ViewGroup parent) {
        super(LayoutInflater.from(c).inflate(R.layout.view_first_top, parent, false));

        convenientBanner = itemView.findViewById(R.id.convenientbanner);

        catgory1_txt = itemView.findViewById(R.id.catgory1_txt);
        catgory2_txt = itemView.findViewById(R.id.catgory2_txt);
        catgory3_txt = itemView.findViewById(R.id.catgory3_txt);
        catgory4_txt = itemView.findViewById(R.id.catgory4_txt);
        catgory5_txt = itemView.findViewById(R.id.catgory5_txt);
        catgory6_txt = itemView.findViewById(R.id.catgory6_txt);
        catgory7_txt = itemView.findViewById(R.id.catgory7_txt);
        catgory8_txt = itemView.findViewById(R.id.catgory8_txt);

        catgory1_img = itemView.findViewById(R.id.catgory1_img);
        catgory2_img = itemView.findViewById(R.id.catgory2_img);
        catgory3_img = itemView.findViewById(R.id.catgory3_img);
        catgory4_img = itemView.findViewById(R.id.catgory4_img);
        catgory5_img = itemView.findViewById(R.id.catgory5_img);
        catgory6_img = itemView.findViewById(R.id.catgory6_img);
        catgory7_img = itemView.findViewById(R.id.catgory7_img);
        catgory8_img = itemView.findViewById(R.id.catgory8_img);

        itemView.findViewById(R.id.catgory1).setOnClickListener(listener);
        itemView.findViewById(R.id.catgory2).setOnClickListener(listener);
        itemView.findViewById(R.id.catgory3).setOnClickListener(listener);
        itemView.findViewById(R.id.catgory4).setOnClickListener(listener);
        itemView.findViewById(R.id.catgory5).setOnClickListener(listener);
        itemView.findViewById(R.id.catgory6).setOnClickListener(listener);
        itemView.findViewById(R.id.catgory7).setOnClickListener(listener);
        itemView.findViewById(R.id.catgory8).setOnClickListener(listener);

        // Under a StaggeredGridLayoutManager the header spans every column instead of sitting in
        // one; under other layout managers the params are left as they are.
        RecyclerView.LayoutParams ps = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (ps instanceof StaggeredGridLayoutManager.LayoutParams)
            ((StaggeredGridLayoutManager.LayoutParams) ps).setFullSpan(true);
        itemView.setLayoutParams(ps);
    }

    /**
     * Maps each slot view to the category at the same index and opens CategoryActivity_ with its
     * id and title. A tap on a slot with no category behind it, such as slot 6 when only four are
     * loaded, returns without doing anything.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CategoryLeve item = null;
            // Each listed id either sets item or returns, so item stays null only for a view id
            // not listed here.
            switch (v.getId()) {
                case R.id.catgory1:
                    if (CategoryLeves.size() > 0)
                        item = CategoryLeves.get(0);
                    else return;
                    break;
                case R.id.catgory2:
                    if (CategoryLeves.size() > 1)
                        item = CategoryLeves.get(1);
                    else return;
                    break;
                case R.id.catgory3:
                    if (CategoryLeves.size() > 2)
                        item = CategoryLeves.get(2);
                    else return;
                    break;
                case R.id.catgory4:
                    if (CategoryLeves.size() > 3)
                        item = CategoryLeves.get(3);
                    else return;
                    break;
                case R.id.catgory5:
                    if (CategoryLeves.size() > 4)
                        item = CategoryLeves.get(4);
                    else return;
                    break;
                case R.id.catgory6:
                    if (CategoryLeves.size() > 5)
                        item = CategoryLeves.get(5);
                    else return;
                    break;
                case R.id.catgory7:
                    if (CategoryLeves.size() > 6)
                        item = CategoryLeves.get(6);
                    else return;
                    break;
                case R.id.catgory8:
                    if (CategoryLeves.size() > 7)
                        item = CategoryLeves.get(7);
                    else return;
                    break;
            }
            Bundle bundle = new Bundle();
            bundle.putLong("id", item.getId());
            bundle.putString("title", item.getTitle());
            ((BaseActivity) FirstTopView.this.itemView.getContext()).startActivity(CategoryActivity_.class, bundle);
        }
    };

    /**
     * A null or empty list is ignored, so the banner keeps its last pages. The first non-empty
     * call wires up pages, click handling, a two-image indicator and looping, then starts paging.
     * Later calls refill the same list passed to setPages and notify the banner, leaving that
     * setup in place.
     */
    public void UpdateBanner(List<BannerItem> Items) {
        if (Items == null || Items.size() == 0)
            return;
        // A null bannerItems marks that the banner has not been set up yet; RestartTurning also
        // relies on this.
        if (bannerItems == null) {
            bannerItems = new ArrayList<>();
            bannerItems.addAll(Items);
            convenientBanner.setPages(adpterCbViewHolderCreator, bannerItems);
            convenientBanner.setOnItemClickListener(FirstTopView.this);
            convenientBanner.setPageIndicator(new int[]{R.mipmap.con_point1, R.mipmap.con_point2});
            convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            convenientBanner.setCanLoop(true);
            RestartTurning();
        } else {
            bannerItems.clear();
            bannerItems.addAll(Items);
            convenientBanner.notifyDataSetChanged();
        }


    }

    /**
     * position indexes bannerItems. Head type 1 opens AboutActivity_ with type 2 and the banner
     * URL, type 2 opens SearchActivity_ with the search text, and type 3 opens
     * VideoDetailActivity_ with the video id. Any other type does nothing.
     */
    @Override
    public void onItemClick(int position) {
        BannerItem bannerItem = bannerItems.get(position);
        switch (bannerItem.getHeadType()) {
            case 1:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type", 2);
                bundle1.putString("data", bannerItem.getUrl());
                ((BaseActivity) itemView.getContext()).startActivity(AboutActivity_.class, bundle1);
                break;
            case 2:
                Bundle bundle2 = new Bundle();
                bundle2.putString("data", bannerItem.getSearchContent());
                ((BaseActivity) itemView.getContext()).startActivity(SearchActivity_.class, bundle2);
                break;
            case 3:
                Bundle bundle = new Bundle();
                bundle.putLong("videoid",bannerItem.getVedioId());
                ((BaseActivity) itemView.getContext()).startActivity(VideoDetailActivity_.class, bundle);
                break;
        }
    }

    /**
     * Pages every 3000 ms, but only when there are at least two banners, since a single page has
     * nothing to turn to. It also does nothing if paging is already running.
     */
    public void RestartTurning() {
        if (bannerItems == null || bannerItems.size() <= 1)
            return;
        if (!convenientBanner.isTurning())
            convenientBanner.startTurning(3000);
    }

    /**
     * Checks isTurning first, so calling this while paging is already stopped does nothing.
     */
    public void stopTurning() {
        if (convenientBanner.isTurning())
            convenientBanner.stopTurning();
    }

    /**
     * A null or empty list is ignored and the old slots stay. Otherwise the list replaces
     * CategoryLeves, every slot is blanked, and the first eight items are drawn into slots 1 to 8.
     * Items past the eighth stay in the list but are never shown or clickable.
     */
    public void Updatecatgory(List<CategoryLeve> Items) {
        if (Items == null || Items.size() == 0)
            return;
        CategoryLeves.clear();
        CategoryLeves.addAll(Items);
        // Blanking first leaves slots beyond the new count empty: going from eight categories to
        // five clears slots 6 to 8.
        clearcatgory();
        for (int i = 0; i < CategoryLeves.size(); i++) {
            CategoryLeve item = CategoryLeves.get(i);
            switch (i) {
                case 0:
                    PicassoOperate.display(itemView.getContext(), catgory1_img, item.getListImgUrl());
                    catgory1_txt.setText(item.getTitle());
                    break;
                case 1:
                    PicassoOperate.display(itemView.getContext(), catgory2_img, item.getListImgUrl());
                    catgory2_txt.setText(item.getTitle());
                    break;
                case 2:
                    PicassoOperate.display(itemView.getContext(), catgory3_img, item.getListImgUrl());
                    catgory3_txt.setText(item.getTitle());
                    break;
                case 3:
                    PicassoOperate.display(itemView.getContext(), catgory4_img, item.getListImgUrl());
                    catgory4_txt.setText(item.getTitle());
                    break;
                case 4:
                    PicassoOperate.display(itemView.getContext(), catgory5_img, item.getListImgUrl());
                    catgory5_txt.setText(item.getTitle());
                    break;
                case 5:
                    PicassoOperate.display(itemView.getContext(), catgory6_img, item.getListImgUrl());
                    catgory6_txt.setText(item.getTitle());
                    break;
                case 6:
                    PicassoOperate.display(itemView.getContext(), catgory7_img, item.getListImgUrl());
                    catgory7_txt.setText(item.getTitle());
                    break;
                case 7:
                    PicassoOperate.display(itemView.getContext(), catgory8_img, item.getListImgUrl());
                    catgory8_txt.setText(item.getTitle());
                    break;
            }
        }
    }

    /**
     * Resets all eight images and titles to empty.
     */
    private void clearcatgory() {
        catgory1_img.setImageBitmap(null);
        catgory2_img.setImageBitmap(null);
        catgory3_img.setImageBitmap(null);
        catgory4_img.setImageBitmap(null);
        catgory5_img.setImageBitmap(null);
        catgory6_img.setImageBitmap(null);
        catgory7_img.setImageBitmap(null);
        catgory8_img.setImageBitmap(null);

        catgory1_txt.setText("");
        catgory2_txt.setText("");
        catgory3_txt.setText("");
        catgory4_txt.setText("");
        catgory5_txt.setText("");
        catgory6_txt.setText("");
        catgory7_txt.setText("");
        catgory8_txt.setText("");
    }
}
