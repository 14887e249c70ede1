/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.*, share and sign-in), which the build
 * cannot use. Written from the app's own calls: a share or sign-in reports that nothing was shared
 * or authorised.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    /**
     * Told when a share starts and how it ended; stCode 200 means shared.
     */
    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
    }

    /**
     * Told when a client request starts and how it ended; status 200 means done.
     */
    public interface SocializeClientListener {
        void onStart();

        void onComplete(int status, SocializeEntity entity);
    }
}
