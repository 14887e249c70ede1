/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.*, share and sign-in), which the build
 * cannot use. Written from the app's own calls: a share or sign-in reports that nothing was shared
 * or authorised.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The image of a share: a bitmap, or the address of an image (which may be null).
 */
public class UMImage {

    private final Bitmap bitmap;
    private final String imageUrl;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.imageUrl = null;
    }

    public UMImage(Context context, String imageUrl) {
        this.bitmap = null;
        this.imageUrl = imageUrl;
    }
}
