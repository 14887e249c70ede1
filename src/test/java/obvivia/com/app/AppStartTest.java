/*
 * Robolectric tests of the app's start. They cover the device sign-in on Application creation, the
 * splash screen's routing, the guide pages' drawing, the guide, login and mobile-binding screens,
 * main-tab switching, and the logout after a refused call. Each test drives screens through
 * AppTestBase's helpers against that test's StubServer. It then checks Session values, server
 * tables and the Intent each screen started.
 */
package obvivia.com.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import obvivia.com.app.activity.BindMobileActivity_;
import obvivia.com.app.activity.GuideActivity;
import obvivia.com.app.activity.LoginActivity_;
import obvivia.com.app.activity.MainActivity_;
import obvivia.com.app.activity.WelcomeActivity_;
import obvivia.com.app.app.AppApplication;
import obvivia.com.app.bean.UserInfo;
import obvivia.com.app.fragment.LearnFragment;
import obvivia.com.app.utils.Session;
import obvivia.com.app.view.GuideImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestBase {

    @Test
    public void appStartSignsTheDeviceInOnlyWhenNoSerialIsStored() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // With no stored serial, onCreate must sign the device in, so the test waits for the
        // serial to appear.
        Session.setDevicesn("");
        // The Picasso singleton is cleared before each onCreate, because onCreate installs it
        // again.
        resetPicasso();
        app.onCreate();
        idleUntil(() -> !Session.getDevicesn().isEmpty());
        assertTrue(Session.getDevicesn().startsWith("SN"));
        assertEquals(1, server.table("devices").size());

        // The second start has a serial stored; after 300 ms the devices table still has one row,
        // so no second sign-in happened.
        resetPicasso();
        app.onCreate();
        idle(300);
        assertEquals(1, server.table("devices").size());
    }

    @Test
    public void splashRoutesByGuideLoginAndMobile() {
        // A fresh Session has not seen the guide, so the splash opens it. Each following step
        // changes one Session value, and that change moves the target on to login, then main, then
        // binding.
        assertEquals(GuideActivity.class.getName(), splashTarget().getComponent().getClassName());
        Session.setGuide(true);
        assertEquals(LoginActivity_.class.getName(), splashTarget().getComponent().getClassName());
        UserInfo user = login();
        assertEquals(MainActivity_.class.getName(), splashTarget().getComponent().getClassName());
        user.setMobile("");
        Session.setUserinfo(user);
        Intent bind = splashTarget();
        assertEquals(BindMobileActivity_.class.getName(), bind.getComponent().getClassName());
        // A user with an empty mobile is sent to binding with type 1, the same extra
        // bindMobileWithTheSentCodeThenMain passes in.
        assertEquals(1, bind.getIntExtra("type", 0));
    }

    @Test
    public void leavingTheSplashBeforeItsDelayOpensNothing() {
        ActivityController<WelcomeActivity_> splash = Robolectric.buildActivity(WelcomeActivity_.class).setup();
        // The splash is destroyed at once, before its delay ends; after 2300 ms, which
        // splashTarget shows is long enough to start the next screen, nothing has been started.
        splash.pause().stop().destroy();
        idle(2300);
        assertNull(nextStarted(splash.get()));
    }

    /** Draws a guide page of 100 x 100 px with the given image. */
    private static Bitmap drawGuidePage(Bitmap image, int padding) {
        // The page is measured and laid out at exactly 100 × 100 px and drawn into an ARGB bitmap,
        // so single pixels can be read back.
        GuideImageView page = new GuideImageView(RuntimeEnvironment.getApplication());
        page.setImageBitmap(image);
        page.setPadding(padding, padding, padding, padding);
        page.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 100, 100);
        Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(screen));
        return screen;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void guidePagesJoinTheImageToItsBandsAndDrawOnePixelImages() {
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        // With padding the image still meets the top and bottom bands: the whole column is blue.
        Bitmap screen = drawGuidePage(image, 10);
        // Column x = 50 is checked at every row, including the 10 rows of padding at the top and
        // bottom.
        for (int y = 0; y < 100; y++) assertEquals("y=" + y, Color.BLUE, screen.getPixel(50, y));
        // Only checks that drawing a 1 × 1 image with no padding completes without an exception.
        drawGuidePage(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), 0);
    }

    private Intent splashTarget() {
        // Nothing may be started at once; after 2300 ms the splash must be finishing and must have
        // started exactly the intent returned.
        WelcomeActivity_ splash = start(WelcomeActivity_.class, null);
        assertNull(nextStarted(splash));
        idle(2300);
        assertTrue(splash.isFinishing());
        return nextStarted(splash);
    }

    @Test
    public void guideMarksItselfSeenAndOpensLogin() {
        GuideActivity guide = start(GuideActivity.class, null);
        ((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2);
        View enter = guide.findViewById(R.id.guide_enter);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        // Clicking enter must store the guide flag before opening login.
        assertTrue(Session.IsGuide());
        assertEquals(LoginActivity_.class.getName(), nextStarted(guide).getComponent().getClassName());
    }

    @Test
    public void loginStoresTheUserAndOpensMain() {
        LoginActivity_ login = start(LoginActivity_.class, null);
        // The seeded number and password that AppTestBase.login also uses, so the server accepts
        // them.
        type(login, R.id.input_phone, MOBILE);
        type(login, R.id.input_userpass, PASSWORD);
        login.findViewById(R.id.login).performClick();
        idleUntil(login::isFinishing);
        assertTrue(Session.Islogin());
        assertEquals(MOBILE, Session.getUserinfo().getMobile());
        assertFalse(Session.getUserToken().isEmpty());
        // Log type 0 is the same value that AppTestBase.login stores.
        assertEquals(0, Session.getLogType());
        assertEquals(MainActivity_.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        LoginActivity_ login = start(LoginActivity_.class, null);
        login.findViewById(R.id.login).performClick();
        // The empty phone is reported first; the password is checked only once a phone is typed.
        assertEquals("请输入手机号码", toast());
        type(login, R.id.input_phone, MOBILE);
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入密码", toast());
        // Any password other than PASSWORD is refused, and the screen must stay open with no login
        // stored.
        type(login, R.id.input_userpass, "654321");
        login.findViewById(R.id.login).performClick();
        idleUntil(() -> "密码错误".equals(toast()));
        assertFalse(Session.Islogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void bindMobileWithTheSentCodeThenMain() {
        login();
        Bundle extras = new Bundle();
        extras.putInt("type", 1);
        BindMobileActivity_ bind = start(BindMobileActivity_.class, extras);
        // A number different from the seeded MOBILE, so binding has a visible effect on the stored
        // user.
        type(bind, R.id.input_phone, "13900000002");
        bind.findViewById(R.id.send_code).performClick();
        idleUntil(() -> server.lastSms("13900000002", 5) != null);
        idle(200);
        // The code typed is one that surely differs from the sent one: "111111" if the sent code
        // is "000000", otherwise "000000".
        type(bind, R.id.input_code, "000000".equals(server.lastSms("13900000002", 5)) ? "111111" : "000000");
        bind.findViewById(R.id.sure).performClick();
        idleUntil(() -> "验证码错误或已失效".equals(toast()));
        assertFalse(bind.isFinishing());

        // The code the server sent is typed next; it must store the new number and open main.
        type(bind, R.id.input_code, server.lastSms("13900000002", 5));
        bind.findViewById(R.id.sure).performClick();
        idleUntil(bind::isFinishing);
        assertEquals("13900000002", Session.getUserinfo().getMobile());
        assertEquals(MainActivity_.class.getName(), nextStarted(bind).getComponent().getClassName());
    }

    @Test
    public void mainScreenSwitchesTabs() {
        login();
        MainActivity_ main = start(MainActivity_.class, null);
        // Home is selected when main opens; the click on the learn tab must select it and show a
        // LearnFragment.
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
        main.findViewById(R.id.tab_learn).performClick();
        idle(100);
        assertTrue(main.findViewById(R.id.tab_learn).isSelected());
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LearnFragment && f.isVisible()));
    }

    @Test
    public void aRefusedLoginLogsOutToTheLoginScreen() {
        login();
        // With a token other than the one login stored, the call made when the mine tab opens is
        // expected to be refused and to show an alert dialog.
        Session.setUserToken("stale");
        MainActivity_ main = start(MainActivity_.class, null);
        main.findViewById(R.id.tab_mine).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(Session.Islogin());
        assertEquals(LoginActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
