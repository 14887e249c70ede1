/*
 * Builds one banner page. createView makes a bare ImageView, and UpdateUI loads the item's cover
 * image URL into it through PicassoOperate. createView must run first, because UpdateUI uses the
 * view it stored.
 */
package obvivia.com.app.view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.base.common.commonutils.PicassoOperate;

import convenientbanner.holder.Holder;

import obvivia.com.app.bean.BannerItem;

/**
 * One home banner page: the banner's cover image.
 */
public class BannerView implements Holder<BannerItem> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerItem data) {
        PicassoOperate.display(context, imageView, data.getCoverImgUrl());
    }
}
