package org.support.imageloader.core;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.support.imageloader.core.assist.FailReason;
import org.support.imageloader.core.listener.ImageLoadingListener;

/**
 * The help-center library's image loader: Universal Image Loader, with the library's listener.
 * It is configured once through init (CYVELIXInitializer does it).
 */
public class KF5ImageLoader extends ImageLoader {

    private static volatile KF5ImageLoader instance;

    protected KF5ImageLoader() {
    }

    public static KF5ImageLoader getInstance() {
        if (instance == null) {
            synchronized (KF5ImageLoader.class) {
                if (instance == null) {
                    instance = new KF5ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Loads uri into imageView and tells listener how it went.
     */
    public void displayImage(String uri, ImageView imageView, final ImageLoadingListener listener) {
        super.displayImage(uri, imageView, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                listener.onLoadingFailed(imageUri, view, new FailReason(failReason));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.onLoadingCancelled(imageUri, view);
            }
        });
    }
}
