/*
 * Appends the device id as a deviceId query parameter to media video and PDF URLs, leaving all
 * other URLs unchanged.
 */
package obvivia.com.app.utils;

import android.content.Context;
import android.text.TextUtils;

public final class MediaUrlUtils {
    private MediaUrlUtils() {
    }

    public static String withDeviceId(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("deviceId=")) {
            return url;
        }
        if (!url.contains("/media/video/") && !url.contains("/media/pdf/")) {
            return url;
        }
        String deviceId = Utils.getUniqueID(context);
        if (TextUtils.isEmpty(deviceId)) {
            return url;
        }
        // Uses & when a query already exists, so x/media/pdf/a.pdf?t=1 becomes
        // x/media/pdf/a.pdf?t=1&deviceId=ID.
        return url + (url.contains("?") ? "&" : "?") + "deviceId=" + deviceId;
    }
}
