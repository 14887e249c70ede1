/*
 * Every test gets its own StubServer, and the app's base URL points at it before the test body
 * runs. After the test, each screen opened through start is destroyed, the server is stopped and
 * Picasso's singleton is cleared. The helpers log in through the same Api the app uses, run the
 * main looper in real time while background calls finish, and read what screens started, showed or
 * toasted.
 */
package obvivia.com.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import obvivia.com.app.api.ApiConstants;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.ben.LoginReqData;
import obvivia.com.app.bean.UserInfo;
import obvivia.com.app.utils.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh stub server per test, with the app's server setting pointing
 * at it, and the helpers that drive the app as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "123456";
    protected StubServer server;
    /**
     * Every controller built by start, kept so stopServer can destroy it after the test.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> started = new java.util.ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // Set before the test body runs, so the app's requests in this test reach this server.
        ApiConstants.BASE_URL = server.url();
    }

    @After
    public void stopServer() throws Exception {
        // Screens of this test are closed, so their event listeners don't reach the next test.
        for (org.robolectric.android.controller.ActivityController<?> c : started) {
            // An exception from a controller the test already closed is swallowed, so the
            // remaining screens are still destroyed and the server still stops.
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the test
            }
        }
        server.stop();
        resetPicasso();
    }

    /** Picasso keeps its singleton for the process; the next Application.onCreate sets it again. */
    protected static void resetPicasso() throws Exception {
        // The private static field is made accessible by reflection; set with a null target writes
        // the static value.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Logs the seeded user in through the server, as the login screen stores it. */
    protected UserInfo login() {
        // Sends the MD5 hash of PASSWORD, blocks for the first answer and takes its data as the
        // user.
        UserInfo user = Api.getDefault(1).Login(new BaseRequest<>(new LoginReqData(MOBILE,
                com.base.common.commonutils.MD5Utils.md5(PASSWORD)))).toBlocking().first().getData();
        Session.setUserId(user.getUserId());
        Session.setUserToken(user.getToken());
        Session.setUserinfo(user);
        Session.setLogType(0);
        // The guide flag is set too, so a splash started after login() skips the guide.
        Session.setGuide(true);
        return user;
    }

    /** Runs the main looper for ms milliseconds of real time, while background work finishes. */
    protected void idle(long ms) {
        // Each round sleeps 10 ms of real time for background threads, then runs main-looper work
        // due in the next 10 ms. For example, idle(300) makes about 30 rounds, and the do loop
        // makes at least one even for 0.
        long end = System.currentTimeMillis() + ms;
        do {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds, or fails after 10 s. */
    protected void idleUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // A condition that already holds returns at once; the 10 s limit is checked only while it
        // is still false.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            idle(20);
        }
    }

    protected <T extends Activity> T start(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        if (extras != null) intent.putExtras(extras);
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // The controller is recorded before setup, so stopServer destroys it as well.
        started.add(controller);
        return controller.setup().get();
    }

    /** The Intent the activity started last, or null. */
    protected Intent nextStarted(Activity activity) {
        // Robolectric removes the intent it returns, so each started intent can be read only once.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the screen that the activity opened last, which must be the given one. */
    protected <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = nextStarted(from);
        // The next screen is started with the extras the previous screen put in its intent.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next.getExtras());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String toast() {
        // The text of the latest toast in the process, which may come from an earlier action in
        // the same test.
        return ShadowToast.getTextOfLatestToast();
    }

    /** One endpoint called directly, as the app would: the answer's JSON. */
    protected JsonObject call(String name, JsonObject data) {
        // Asks the server object for the named endpoint's answer, without going through the app.
        return server.answer(name, data);
    }
}
