/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.*, share and sign-in), which the build
 * cannot use. Written from the app's own calls: a share or sign-in reports that nothing was shared
 * or authorised.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

/**
 * A social service named by its descriptor. No platform client can be reached from here, so a
 * share is answered as not shared: the listener gets a status other than 200.
 */
public class UMSocialService {

    /** Status of a finished request. */
    public static final int STATUS_SUCCESS = 200;
    /** Status of a share the user did not complete. */
    public static final int STATUS_CANCEL = 40000;

    private final SocializeEntity entity;
    private BaseShareContent shareMedia;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    /**
     * The content the next postShare sends.
     */
    public void setShareMedia(BaseShareContent shareMedia) {
        this.shareMedia = shareMedia;
    }

    /**
     * Reports the share of the content set by setShareMedia to platform: started, then not shared.
     */
    public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        // With a null listener nothing happens at all, whereas the SDK would still carry out the
        // share.
        if (listener == null) {
            return;
        }
        listener.onStart();
        // The activity and the content set by setShareMedia are not used.
        listener.onComplete(platform, STATUS_CANCEL, entity);
    }

    /**
     * Removes the stored authorisation of platform. None is ever stored here, so removing it is
     * done at once.
     */
    public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        listener.onComplete(STATUS_SUCCESS, entity);
    }
}
