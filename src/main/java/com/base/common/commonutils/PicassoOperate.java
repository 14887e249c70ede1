/*
 * Loads images from URLs into ImageViews with Picasso. Each method has its own default drawable,
 * which is shown when the URL is null or empty, while the image loads, and when loading fails.
 * Each method sets a scale type before loading. The methods with a load callback switch the view
 * to FIT_XY on success, and only the four-argument display starts from a different scale type.
 */
package com.base.common.commonutils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.base.common.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class PicassoOperate {


    /**
     * Center-crops the avatar; an empty URL sets the default user icon directly without making a
     * Picasso request.
     */
    public static void displayuser(final Context context, final ImageView imgView, String imgurl) {
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (TextUtils.isEmpty(imgurl)) {
            imgView.setImageResource(R.drawable.usericondefault);
        } else {
            Picasso.with(context).load(imgurl).placeholder(R.drawable.usericondefault).error(R.drawable.usericondefault).into(imgView);
        }
    }

    public static void display(final Context context, String imgurl, final ImageView imgView, final ImageView.ScaleType sc) {
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (TextUtils.isEmpty(imgurl)) {
            imgView.setImageResource(R.drawable.videomoduledefault);
        } else {
            Picasso.with(context).load(imgurl).placeholder(R.drawable.videomoduledefault)
                    .error(R.drawable.videomoduledefault).into(imgView, new Callback() {

                @Override
                public void onSuccess() {
                    // Replaces the FIT_CENTER used for the placeholder, so the loaded image
                    // stretches to the view's bounds.
                    imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    public static void displaybig(final Context context, String imgurl, final ImageView imgView) {
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (TextUtils.isEmpty(imgurl)) {
            imgView.setImageResource(R.drawable.videodefault);
        } else {
            Picasso.with(context).load(imgurl).placeholder(R.drawable.videodefault)
                    .error(R.drawable.videodefault).into(imgView, new Callback() {

                @Override
                public void onSuccess() {
                    imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * Delegates to the four-argument display, so after a successful load the image ends up FIT_XY.
     */
    public static void display(Context context, ImageView imgView, String imgurl) {
        display(context, imgurl, imgView, ImageView.ScaleType.FIT_XY);
    }

    public static void display(final Context context, final ImageView imgView, String imgurl, int h, int w) {
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (TextUtils.isEmpty(imgurl)) {
            imgView.setImageResource(R.drawable.videomoduledefault);
        } else {
            // Picasso's resize takes width then height, so w and h go in the reverse of this
            // method's parameter order. centerCrop fills that box and crops the overflow; for
            // example, h=200 and w=300 decodes to 300 by 200.
            Picasso.with(context).load(imgurl).resize(w, h).centerCrop().placeholder(R.drawable.videomoduledefault)
                    .error(R.drawable.videomoduledefault).into(imgView, new Callback() {

                @Override
                public void onSuccess() {
                    imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                @Override
                public void onError() {

                }
            });
        }
    }
}
