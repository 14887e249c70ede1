/*
 * Shows one image, given as a web URL or a local file path in the launching intent, in a zoomable
 * view that closes when the image is tapped. initView looks up the image view and progress bar by
 * resource name and wraps the image in a PhotoViewAttacher. setUpData then attaches the
 * tap-to-close listener and starts the load through the shared ImageLoader singleton. The loader's
 * callbacks toggle the progress bar, refresh the attacher once the bitmap arrives, or show a toast
 * chosen by the failure type.
 */
package com.valvavia.cyvelix;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageBrowerActivity extends BaseActivity {

    private String path;
    private ImageView imageview;
    private ProgressBar progressbar;
    private PhotoViewAttacher mAttacher;

    @Override
    protected void getDataIntent() {
        super.getDataIntent();
        // The "url" extra may be a remote address or a bare filesystem path; setUpData turns it
        // into a URI the loader accepts.
        path = getIntent().getStringExtra("url");
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        try {
            // The attacher stays null if initView threw, so tapping then does nothing, but the
            // image is still loaded.
            if (mAttacher != null) {
                mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        finish();
                    }
                });
            }
            displayImageWithProgressInFragmentAndToast(
                    !TextUtils.isEmpty(path) ? (path.startsWith("http") ? path : "file://" + path) : "",
                    imageview, mAttacher, progressbar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        try {
            imageview = getWidgetByName("kf5_image");
            progressbar = getWidgetByName("kf5_loading");
            mAttacher = new PhotoViewAttacher(imageview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getViewName() {
        return "kf5_activity_image_brower";
    }

    private void displayImageWithProgressInFragmentAndToast(String uri, final ImageView imageView,
                                                            final PhotoViewAttacher photoviewAttacher, final ProgressBar progressBar) {
        try {
            // The progress bar is shown on start and hidden on failure or completion, while a
            // cancelled load leaves it as it is.
            ImageLoader.getInstance().displayImage(uri, imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    String message = null;
                    // Each failure type maps to its own short message, which is shown as a toast
                    // after the progress bar is hidden.
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "下载错误";
                            break;
                        case DECODING_ERROR:
                            message = "图片无法显示";
                            break;
                        case NETWORK_DENIED:
                            message = "网络有问题，无法下载";
                            break;
                        case OUT_OF_MEMORY:
                            message = "图片太大无法显示";
                            break;
                        case UNKNOWN:
                            message = "未知的错误";
                            break;
                    }

                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }

                    // Any exception from showing the toast is swallowed, so a failed load cannot
                    // crash the viewer.
                    try {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (photoviewAttacher != null) {
                        // Makes the attacher recompute its zoom and pan state for the newly set
                        // bitmap, so zooming fits the loaded image.
                        photoviewAttacher.update();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
