/*
 * Must run once at app start, before any screen reads CYVELIXConfig or uses the image loader. init
 * stores the help-center base address in the config singleton and gives ImageLoader its default
 * configuration.
 */
package com.kf5.sdk.system.init;

import android.content.Context;

import com.cyvelix.init.CYVELIXConfig;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the embedded help-center library when the app starts.
 */
public class CYVELIXInitializer {
    /**
     * Address of the help-center server that the library starts with, ending with "/" (the stub
     * server's default port). A setting: tests point CYVELIXConfig's address at the server they run.
     */
    public static final String HELP_ADDRESS = "http://127.0.0.1:8080/";

    /**
     * getApplicationContext keeps the loader's configuration from holding on to an activity.
     */
    public static void init(Context appContext) {
        CYVELIXConfig.INSTANCE.setHelpAddress(HELP_ADDRESS);
        // The image viewer loads through the image loader, which needs its configuration first.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(appContext.getApplicationContext()));
    }
}
