/*
 * Broadcast receiver that reads the incoming intent's extras and compares its action with the
 * JPush registration and message-received actions. Constants sit on the left, so a null action
 * simply matches neither.
 */
package obvivia.com.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JGMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    private String tokenString;

    public JGMessageReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getExtras();

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {

        }
    }

}
