package obvivia.com.app;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import obvivia.com.app.activity.CopyrightActivity_;
import obvivia.com.app.activity.DocumentActivity_;
import obvivia.com.app.activity.MainActivity_;
import obvivia.com.app.api.ApiConstants;
import obvivia.com.app.utils.Utils;
import obvivia.com.app.utils.VersionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DocumentTest extends AppTestBase {

    private Bundle document(String url) {
        Bundle b = new Bundle();
        b.putString("title", "第一章讲义");
        b.putString("url", url);
        // 42 and the title come back in the read report as targetId and videoName.
        b.putLong("id", 42L);
        b.putString("courseName", "高中语文");
        b.putString("chapterName", "第一章");
        return b;
    }

    private JsonObject event(String type) {
        for (JsonElement e : server.table("behaviors")) {
            if (type.equals(e.getAsJsonObject().get("eventType").getAsString())) return e.getAsJsonObject();
        }
        // Returns null while no such row exists, which idleUntil keeps polling on.
        return null;
    }

    @Test
    public void documentOpensInTheViewerWithTheDeviceIdAndNoScreenshots() {
        // The URL already has a query, so the device id must be joined with "&".
        String url = server.url() + "media/pdf/a.pdf?t=1";
        DocumentActivity_ activity = start(DocumentActivity_.class, document(url));
        WebView web = activity.findViewById(R.id.doc_web);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://api.docs.example/pdfjs/viewer.html?"));
        // The document URL, with the device id appended, is the file parameter of the viewer page
        // that is loaded.
        assertEquals(url + "&deviceId=" + Utils.getUniqueID(activity), Uri.parse(loaded).getQueryParameter("file"));
        assertEquals("第一章讲义", ((TextView) activity.findViewById(R.id.doc_title)).getText().toString());
        // FLAG_SECURE on the window keeps the page out of screenshots.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        // back walks the page history first
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // nobody is logged in: nothing is reported
        idle(300);
        assertEquals(0, server.table("behaviors").size());
    }

    @Test
    public void blankUrlShowsItsMessage() {
        // A single space counts as blank: nothing is loaded as a URL, and the message is loaded as
        // data instead.
        DocumentActivity_ activity = start(DocumentActivity_.class, document(" "));
        WebView web = activity.findViewById(R.id.doc_web);
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadData().data.contains("资料地址为空"));
    }

    @Test
    public void readingReportsReachTheServerWithTheSecondsRead() {
        // The login is required, because without it no report is sent.
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity_.class)
                .putExtras(document(server.url() + "media/pdf/a.pdf"));
        ActivityController<DocumentActivity_> controller = Robolectric.buildActivity(DocumentActivity_.class, intent).setup();
        idleUntil(() -> event("DOCUMENT_OPEN") != null);
        // More than a second passes between the open report and destroy, so the read report counts
        // at least one second.
        idle(1100);
        controller.pause().stop().destroy();
        idleUntil(() -> event("DOCUMENT_READ") != null);

        JsonObject read = event("DOCUMENT_READ");
        assertTrue(read.get("durationSeconds").getAsInt() >= 1);
        assertEquals("DOCUMENT", read.get("targetType").getAsString());
        assertEquals(42L, read.get("targetId").getAsLong());
        assertEquals("第一章讲义", read.get("videoName").getAsString());
        // The user id 1 is the id of the seeded user that login() stores.
        assertEquals(1L, read.get("userId").getAsLong());
        assertEquals(0, event("DOCUMENT_OPEN").get("durationSeconds").getAsInt());
        // Exactly two rows, one open and one read, so destroy sent no other report.
        assertEquals(2, server.table("behaviors").size());
    }

    @Test
    public void copyrightPageShowsTheFieldsAndCopiesTheVerificationUrl() {
        Bundle b = new Bundle();
        b.putString("categoryTitle", "古诗词鉴赏");
        b.putString("copyrightTitle", "古诗词鉴赏课程作品登记证书");
        b.putString("copyrightNo", "国作登字-2024-A-0001");
        // An empty image URL must hide the image and show the certificate cover instead.
        b.putString("copyrightImageUrl", "");
        b.putString("copyrightVerifyUrl", "https://verify.example/c/0001");
        CopyrightActivity_ activity = start(CopyrightActivity_.class, b);

        assertEquals("课程：古诗词鉴赏", text(activity, R.id.copyright_course));
        assertEquals("登记号：国作登字-2024-A-0001", text(activity, R.id.copyright_no));
        // No owner extra was given, so the placeholder text is shown.
        assertEquals("著作权人：未填写", text(activity, R.id.copyright_owner));
        assertEquals("古诗词鉴赏 · 原创版权课程", text(activity, R.id.cover_subtitle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.certificate_cover).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.copyright_image).getVisibility());

        activity.findViewById(R.id.copy_official_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put the verification URL on the clipboard and show a toast.
        assertEquals("https://verify.example/c/0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("官方查验链接已复制", toast());
    }

    /** Opens the main screen and waits until its update check has been answered. */
    private VersionDialog openMainScreen() {
        login();
        start(MainActivity_.class, null);
        idleUntil(() -> server.log().stream().anyMatch(l -> l.startsWith("version check")));
        idle(300);
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof VersionDialog && d.isShowing()) return (VersionDialog) d;
        }
        return null;
    }

    @Test
    public void newerForcedVersionShowsTheDialogAndDownloadsTheApk() throws Exception {
        JsonObject latest = server.db.getAsJsonObject("appVersion");
        latest.addProperty("version", "1.1");
        // With forceUpdate set to 2, the put-off button pro_t is expected to be hidden.
        latest.addProperty("forceUpdate", 2);
        VersionDialog dialog = openMainScreen();
        assertNotNull(dialog);
        assertEquals("发现新版本 V1.1", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.pro_t).getVisibility());

        dialog.findViewById(R.id.sure_t).performClick();
        // The test waits until line_con appears after sure_t is clicked. The downloaded file must
        // match stubs/apk/obvivia.apk byte for byte, under the name the test expects for version
        // 1.1.
        idleUntil(() -> dialog.findViewById(R.id.line_con).getVisibility() == View.VISIBLE);
        File apk = new File(ApiConstants.ROOT_PATH + ApiConstants.APK_INSTALL_PATH, "11obvivia.apk");
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/apk/obvivia.apk")), Files.readAllBytes(apk.toPath())));
        // The dialog stays showing after the download.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void optionalVersionCanBePutOff() {
        // A newer version without a force setting must show pro_t, and clicking it closes the
        // dialog.
        server.db.getAsJsonObject("appVersion").addProperty("version", "1.0.1");
        VersionDialog dialog = openMainScreen();
        dialog.findViewById(R.id.pro_t).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sameVersionShowsNoDialog() {
        // With the seeded appVersion left unchanged, the update check is expected to show no
        // dialog.
        assertNull(openMainScreen());
    }
}
