/*
 * Holds the backend address and the app's storage folders, all built once when the class loads.
 * Each folder is made by joining strings, so every folder constant depends on its parent ending
 * with "/".
 */
package obvivia.com.app.api;

import android.os.Environment;

/**
 * Server address and the app's folders on external storage. Every folder path ends with "/".
 */
public class ApiConstants {
    /**
     * Address of the backend, ending with "/". A setting: tests and the start command point it at
     * the server they run.
     */
    public static String BASE_URL = "http://127.0.0.1:8080/";

    /**
     * The external storage root is read from Environment at class load and is not read again.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/";
    public static final String CACHE_DIR = ROOT_PATH + "obvivia/cache/";
    public static final String SAVEIMG_DIR = ROOT_PATH + "obvivia/img/";
    /**
     * Relative to ROOT_PATH, because DownloadManager takes it as a folder of external storage.
     */
    public static final String APK_INSTALL_PATH = "obvivia/apk/";
    /**
     * A single file inside SAVEIMG_DIR rather than a folder, so unlike the folder constants it has
     * no trailing "/".
     */
    public static final String CODE_IMG = SAVEIMG_DIR + "code.jpg";
}
