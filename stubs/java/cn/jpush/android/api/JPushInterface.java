/*
 * Stand-in for the JPush push service (cn.jpush.android.api.JPushInterface), which the build cannot
 * use. No push server is reached: init registers the device locally and tells the app so the way
 * the service does, with the registration broadcast.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class JPushInterface {

    private static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    private static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    private static String registrationId;

    /**
     * Registers this device once per process and broadcasts its registration id to the app.
     */
    public static synchronized void init(Context context) {
        if (registrationId != null) {
            return;
        }
        // The id here is a random UUID made on the device with its dashes removed, unlike JPush,
        // whose registration id comes from its push server.
        registrationId = UUID.randomUUID().toString().replace("-", "");
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        context.sendBroadcast(intent);
    }
}
