/*
 * Tests the "mine" tab and the screens reached from it on a fixed 360×800 dp screen: the header,
 * profile editing, avatar upload, password change, logout, settings pages, the referral QR code
 * and cache clearing. Each test seeds or edits the test server's rows, drives the UI, then checks
 * the server's stored data and the Session. Server rows are JsonObject values read with
 * server.row, and changes the app makes through the server are asserted on the same objects.
 */
package obvivia.com.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.squareup.picasso.Picasso;

import obvivia.com.app.activity.AboutActivity_;
import obvivia.com.app.activity.ChangePassActivity_;
import obvivia.com.app.activity.FeedBackActivity_;
import obvivia.com.app.activity.LoginActivity_;
import obvivia.com.app.activity.MainActivity_;
import obvivia.com.app.activity.MyTeamActivity_;
import obvivia.com.app.activity.MyVipActivity_;
import obvivia.com.app.activity.PersonInfoActivity_;
import obvivia.com.app.activity.SettingActivity_;
import obvivia.com.app.activity.ShareCodeActivity_;
import obvivia.com.app.api.ApiConstants;
import obvivia.com.app.bean.UserInfo;
import obvivia.com.app.fragment.PersonFragment_;
import obvivia.com.app.utils.Session;
import obvivia.com.app.view.JxjRuleDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w360dp-h800dp")
public class MineTest extends AppTestBase {

    @Test
    public void headerShowsTheServersUserAndOpensTheEntries() {
        login();
        JsonObject u = server.row("users", 1);
        u.addProperty("realName", "王老师");
        u.addProperty("ifMember", 1);
        // The membership ends 2 days and 1 hour from now, and the header shows 会员剩余3天, so a part
        // day counts as a whole one.
        u.addProperty("memberTime", System.currentTimeMillis() + 2 * 86400000L + 3600000L);
        Session.setUnReadMessageCount(2);
        String rulesHtml = "<h3 style='color:#c00'>推荐规则</h3><p>分享即得奖学金</p>";
        server.db.addProperty("codeDes", rulesHtml);
        MainActivity_ main = start(MainActivity_.class, null);
        main.findViewById(R.id.tab_mine).performClick();
        idle(100);
        // get() throws if no PersonFragment_ has been added yet.
        View mine = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PersonFragment_).map(Fragment::getView).findFirst().get();
        idleUntil(() -> "王老师".equals(text(mine, R.id.user_name)));
        assertEquals("会员剩余3天", text(mine, R.id.user_viptime));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.point).getVisibility());
        // The header's data also reaches the Session, not only the views.
        assertEquals("王老师", Session.getUserinfo().getRealName());

        mine.findViewById(R.id.user_team).performClick();
        Intent team = nextStarted(main);
        assertEquals(MyTeamActivity_.class.getName(), team.getComponent().getClassName());
        assertEquals(1, team.getIntExtra("type", 0));
        mine.findViewById(R.id.user_vip).performClick();
        assertEquals(MyVipActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
        mine.findViewById(R.id.user_jxjgz).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof JxjRuleDialog);
        WebView rules = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        // The whole page arrives, past the hash of its colour.
        assertEquals(rulesHtml, shadowOf(rules).getLastLoadDataWithBaseURL().data);
        ShadowDialog.getLatestDialog().dismiss();
        mine.findViewById(R.id.user_learn).performClick();
        // The learn entry switches the main screen to its learn tab.
        assertTrue(main.findViewById(R.id.tab_learn).isSelected());
    }

    @Test
    public void profileEditingReachesTheServerAndSession() {
        // Changed before login so the user info returned by login has sex 0 and an empty age.
        JsonObject u = server.row("users", 1);
        u.addProperty("sex", 0);
        u.addProperty("age", "");
        login();
        PersonInfoActivity_ info = start(PersonInfoActivity_.class, null);
        assertTrue(info.findViewById(R.id.gender_woman).isSelected());
        assertFalse(info.findViewById(R.id.gender_man).isSelected());
        // An empty age shows 1990-01-01, and confirming the picker as opened keeps that date.
        assertEquals("1990-01-01", text(info, R.id.choose_date));
        info.findViewById(R.id.choose_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals("1990-01-01", text(info, R.id.choose_date));

        type(info, R.id.input_name, "李老师");
        // Choosing teacher shows the teacher fields, school and subject.
        info.findViewById(R.id.teacher).performClick();
        assertEquals(View.VISIBLE, info.findViewById(R.id.teacher_deatail).getVisibility());
        type(info, R.id.teacher_school, "实验中学");
        info.findViewById(R.id.teacher_xk).performClick();
        // Confirming the subject picker as opened gives 高中语文.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals("高中语文", text(info, R.id.teacher_xk));
        info.findViewById(R.id.sure).performClick();
        // The activity finishes once the server has accepted the save.
        idleUntil(info::isFinishing);

        // u is the server's own row, so the saved values are read straight from it.
        assertEquals("李老师", u.get("realName").getAsString());
        assertEquals(2, u.get("identify").getAsInt());
        assertEquals("实验中学", u.get("school").getAsString());
        assertEquals("高中语文", u.get("teachSubject").getAsString());
        assertEquals("1990-01-01", u.get("age").getAsString());
        assertEquals(0, u.get("sex").getAsInt());
        assertEquals("高中语文", Session.getUserinfo().getTeachSubject());
        assertEquals("李老师", Session.getUserinfo().getRealName());
    }

    @Test
    public void avatarFromTheAlbumIsUploadedAndServed() throws Exception {
        login();
        PersonInfoActivity_ info = start(PersonInfoActivity_.class, null);
        info.findViewById(R.id.user_img).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.menu_list);
        // Item 1 of the menu picks from the album, started for a result with ACTION_PICK.
        menu.performItemClick(null, 1, 1);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("avatar", ".png");
        // The PNG signature's first bytes and then arbitrary ones; the served file must match them
        // exactly.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(photo.toPath(), bytes);
        // The picked photo comes back as a file Uri in the result.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idleUntil(() -> "上传成功".equals(toast()));

        String url = Session.getUserinfo().getHeadImgUrl();
        // The URL points at the test server's img/ path, and the same URL is stored on the user's
        // row.
        assertTrue(url.startsWith(server.url() + "img/"));
        assertEquals(url, server.row("users", 1).get("headImgUrl").getAsString());
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneIsRefused() {
        login();
        SettingActivity_ setting = start(SettingActivity_.class, null);
        assertEquals("修改密码", text(setting, R.id.txt_password));
        setting.findViewById(R.id.set_password).performClick();
        ChangePassActivity_ change = follow(setting, ChangePassActivity_.class);
        // A wrong old password is refused first with 原密码错误; the right one then lets the change
        // finish.
        type(change, R.id.input_oldpass, "000000");
        type(change, R.id.input_userpass, "654321");
        type(change, R.id.input_userpass_s, "654321");
        change.findViewById(R.id.sure).performClick();
        idleUntil(() -> "原密码错误".equals(toast()));
        type(change, R.id.input_oldpass, PASSWORD);
        change.findViewById(R.id.sure).performClick();
        idleUntil(change::isFinishing);

        // The new password logs in and the old one gets 密码错误.
        assertTrue(call("Login", credentials("654321")).get("result").getAsBoolean());
        assertEquals("密码错误", call("Login", credentials(PASSWORD)).get("message").getAsString());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
        login();
        SettingActivity_ setting = start(SettingActivity_.class, null);
        setting.findViewById(R.id.logout).performClick();
        assertFalse(Session.Islogin());
        assertEquals(LoginActivity_.class.getName(), nextStarted(setting).getComponent().getClassName());
        // The server's token is cleared asynchronously, so it is awaited.
        idleUntil(() -> server.row("users", 1).get("token").getAsString().isEmpty());
    }

    @Test
    public void settingsOpenTheTextPagesAndFeedbackIsKept() {
        login();
        SettingActivity_ setting = start(SettingActivity_.class, null);
        setting.findViewById(R.id.set_bqsm).performClick();
        assertEquals("版权声明", text(follow(setting, AboutActivity_.class), R.id.title));
        setting.findViewById(R.id.set_fk).performClick();
        FeedBackActivity_ feedback = follow(setting, FeedBackActivity_.class);
        type(feedback, R.id.input_content, "希望增加倍速播放");
        feedback.findViewById(R.id.sure).performClick();
        idleUntil(feedback::isFinishing);
        // The feedback text is stored under the field "remart".
        assertEquals("希望增加倍速播放", server.table("suggestions").get(0).getAsJsonObject().get("remart").getAsString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void referralCardDrawsTheQrCodeOfTheShareUrl() throws Exception {
        login();
        ShareCodeActivity_ share = start(ShareCodeActivity_.class, null);
        ImageView code = share.findViewById(R.id.code);
        idleUntil(() -> code.getDrawable() != null);
        Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row, as RGBLuminanceSource expects.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        // The decoded text must be the share URL carrying the user's code 1.
        assertEquals(server.url() + "share?code=1", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        assertEquals("推荐编码:1", text(share, R.id.user_id));

        WebView rules = share.findViewById(R.id.webview);
        idleUntil(() -> shadowOf(rules).getLastLoadDataWithBaseURL() != null);
        // Tapping the rules header expands the web view; 700 ms later its height must be above 0.
        share.findViewById(R.id.code_des).performClick();
        idle(700);
        assertTrue(rules.getLayoutParams().height > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void referralCodeWithTheAvatarIsDrawnThoughMemoryIsCollected() {
        // A 20×20 PNG is uploaded through upImage, and the returned URL becomes the avatar drawn
        // into the code.
        UserInfo user = login();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        JsonObject upload = new JsonObject();
        upload.addProperty("token", user.getToken());
        upload.addProperty("base64Img", Base64.getEncoder().encodeToString(png.toByteArray()));
        upload.addProperty("imgType", "png");
        user.setHeadImgUrl(call("upImage", upload).getAsJsonObject("data").get("str").getAsString());
        Session.setUserinfo(user);
        ShareCodeActivity_ share = start(ShareCodeActivity_.class, null);
        ImageView code = share.findViewById(R.id.code);
        idleUntil(() -> {
            // Garbage is collected on every poll, so the code must still be drawn while memory is
            // reclaimed.
            System.gc();
            return code.getDrawable() != null;
        });
    }

    @Test
    public void cacheSizeShowsAndClearingEmptiesTheFolder() throws Exception {
        login();
        // The main screen asks for the storage permission; the user allows it.
        MainActivity_ main = start(MainActivity_.class, null);
        // Opening the main screen requests only WRITE_EXTERNAL_STORAGE, which is then granted.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Its home page loads the hot videos' covers through Picasso, whose disk cache is
        // CACHE_DIR: wait until they are shown and Picasso holds no load that has not ended, so
        // that none writes there after the folder is emptied.
        RecyclerView home = main.findViewById(R.id.recyclerview);
        // Reads Picasso's private targetToAction map; an empty map means no load is in flight.
        Field loads = Picasso.class.getDeclaredField("targetToAction");
        loads.setAccessible(true);
        Map<?, ?> pending = (Map<?, ?>) loads.get(Picasso.with(main));
        idleUntil(() -> home.findViewById(R.id.vedio_img) != null && pending.isEmpty());
        // Earlier tests' images may be cached there too: start from an empty folder.
        com.base.common.commonutils.CacheFileManager.deleteFile(new File(ApiConstants.CACHE_DIR));
        File dir = new File(ApiConstants.CACHE_DIR, "picasso");
        dir.mkdirs();
        // 1500 bytes in a subfolder and 600 at the top make 2100 bytes, shown as "2K", so the size
        // counts nested files.
        Files.write(new File(dir, "a").toPath(), new byte[1500]);
        Files.write(new File(ApiConstants.CACHE_DIR, "b").toPath(), new byte[600]);
        SettingActivity_ setting = start(SettingActivity_.class, null);
        assertEquals("2K", text(setting, R.id.cachecount));
        setting.findViewById(R.id.set_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "0B".equals(text(setting, R.id.cachecount)));
        // Clearing empties the folder but keeps the folder itself.
        assertTrue(new File(ApiConstants.CACHE_DIR).isDirectory());
        assertEquals(0, new File(ApiConstants.CACHE_DIR).list().length);
    }

    private JsonObject credentials(String password) {
        JsonObject data = new JsonObject();
        data.addProperty("mobile", MOBILE);
        // Login compares the MD5 of the password, so credentials are hashed the same way.
        data.addProperty("pwd", com.base.common.commonutils.MD5Utils.md5(password));
        return data;
    }

    /**
     * Works on any view root, such as a fragment's view, not only an activity.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
