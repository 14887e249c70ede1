/*
 * Stores itself in a static field in onCreate. getAppContext returns null until then, so
 * DisplayUtil.dip2px, SPUtils and ToastUitl must not run before Application.onCreate.
 */
package com.base.common.baseapp;

import android.app.Application;
import android.content.Context;

import com.base.common.base.BaseActivity;

/**
 * Application base: keeps the application context for the helpers that take none (SPUtils...).
 */
public class BaseApplication extends Application {
    private static BaseApplication baseApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        baseApplication = this;
    }

    public static Context getAppContext() {
        return baseApplication;
    }

    /**
     * The login state is the app's; subclasses clear it and show their login screen.
     */
    public void logout(BaseActivity baseActivity) {
    }
}
