/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.*, share and sign-in), which the build
 * cannot use. Written from the app's own calls: a share or sign-in reports that nothing was shared
 * or authorised.
 */
package com.umeng.socialize.media;

/**
 * The content of one share: text, title, link and image.
 */
public class BaseShareContent {

    protected String shareContent;
    protected String title;
    protected String targetUrl;
    protected UMImage shareMedia;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /**
     * The image shown with the link.
     */
    public void setShareMedia(UMImage shareMedia) {
        this.shareMedia = shareMedia;
    }

    /**
     * The image shared on its own.
     */
    public void setShareImage(UMImage shareImage) {
        this.shareMedia = shareImage;
    }
}
