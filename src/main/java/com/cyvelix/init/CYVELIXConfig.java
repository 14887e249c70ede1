/*
 * Enum singleton holding the server address that HttpRequestManager reads for every request, plus
 * a hook that clears the image loader's memory cache.
 */
package com.cyvelix.init;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The help-center library's settings: the server address its requests go to. CYVELIXInitializer
 * sets it when the app starts; tests point it at the server they run.
 */
public enum CYVELIXConfig {
    INSTANCE;

    /**
     * Address of the help-center server, ending with "/".
     */
    private volatile String helpAddress;

    public String getHelpAddress() {
        return helpAddress;
    }

    public void setHelpAddress(String helpAddress) {
        this.helpAddress = helpAddress;
    }

    /**
     * Run when a library screen closes: drops the images held in memory.
     */
    public void releaseResource() {
        // The isInited guard is needed because the image loader refuses to be used before it has
        // been initialised.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
