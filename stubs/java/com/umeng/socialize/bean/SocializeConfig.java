/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.*, share and sign-in), which the build
 * cannot use. Written from the app's own calls: a share or sign-in reports that nothing was shared
 * or authorised.
 */
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Process-wide platform configuration: the SSO handlers added to the SDK, found again by the
 * request code of the screen they would start.
 */
public class SocializeConfig {

    private static final SocializeConfig INSTANCE = new SocializeConfig();

    private final SparseArray<UMSsoHandler> ssoHandlers = new SparseArray<>();

    public static SocializeConfig getSocializeConfig() {
        return INSTANCE;
    }

    /**
     * Adds or replaces the handler of that handler's platform.
     */
    public synchronized void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.put(handler.getRequestCode(), handler);
    }

    /**
     * The handler whose screen answers to requestCode, or null when none was added.
     */
    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }
}
