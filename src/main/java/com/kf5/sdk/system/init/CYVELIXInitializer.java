package com.kf5.sdk.system.init;

import android.content.Context;

/**
 * Sets up the embedded help-center library when the app starts.
 */
public class CYVELIXInitializer {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
