/*
 * Drives the help-center screens under Robolectric against the test server, whose base URL every
 * test gets before it runs. The screens covered are the category list, a category's documents,
 * search, a document, the feedback list, the image viewer, ticket attributes, paging and the
 * server's refusals. List checks go through rows(), which waits for the asynchronous load and
 * skips the header and footer the adapter wraps around the data. Navigation is checked in two
 * steps: a click only records the started intent, which the test reads, and then the test starts
 * that activity itself with the same extras.
 */
package obvivia.com.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelix.init.CYVELIXConfig;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.model.Requester;
import com.cyvelix.model.UserField;
import com.cyvelix.view.RefreshListView;
import com.google.gson.JsonObject;
import com.valvavia.cyvelix.HelpCenterTypeActivity;
import com.valvavia.cyvelix.HelpCenterTypeChildActivity;
import com.valvavia.cyvelix.HelpCenterTypeDetailsActivity;
import com.valvavia.cyvelix.ImageBrowerActivity;
import com.valvavia.cyvelix.LookFeedBackActivity;
import com.valvavia.cyvelix.OrderAttributeActivity;

import obvivia.com.app.activity.MainActivity_;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HelpCenterTest extends AppTestBase {

    @Before
    public void pointHelpCenter() {
        // Runs before each test, so every help-center request reaches the test server; tests that
        // need another address overwrite it after this.
        CYVELIXConfig.INSTANCE.setHelpAddress(server.url());
    }

    private Bundle extras(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    /** The titles (values) of the list's rows, without header and footer, once it has some. */
    private List<String> rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        // The adapter always holds a header and a footer, so a count above 2 means at least one
        // data row has arrived; reading earlier would race the load.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        ListAdapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        // Position 0 is the header and the last position is the footer, so only 1 to count-2 are
        // read; a count of 5 yields items 1, 2 and 3.
        for (int i = 1; i < adapter.getCount() - 1; i++) {
            Object item = adapter.getItem(i);
            // Category and document lists hold HelpCenterItem values and the feedback list holds
            // Requester values; any other item type fails the cast.
            titles.add(item instanceof HelpCenterItem ? ((HelpCenterItem) item).getValue() : ((Requester) item).getTitle());
        }
        return titles;
    }

    private Intent clickRow(Activity activity, int listId, int row) {
        ListView list = activity.findViewById(listId);
        // row counts data rows, so 1 is added to step over the header: row 1 clicks adapter
        // position 2.
        list.performItemClick(null, row + 1, 0);
        return nextStarted(activity);
    }

    private void search(Activity activity, String query) {
        activity.findViewById(R.id.kf5_serch_reminder_layout).performClick();
        EditText edit = activity.findViewById(R.id.kf5_search_content_edittext);
        edit.setText(query);
        // A full Enter press, down then up, submits the query typed after the reminder layout is
        // tapped.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private void addForums(int count) {
        for (int i = 0; i < count; i++) {
            JsonObject forum = new JsonObject();
            // Ids come from nextId so the added categories follow the seeded ones; their titles
            // run 分类0, 分类1 and so on.
            forum.addProperty("id", server.nextId("helpcenter_forums"));
            forum.addProperty("title", "分类" + i);
            server.table("helpcenter_forums").add(forum);
        }
    }

    @Test
    public void theMineTabOpensTheCategoriesAndACategoryOpensItsDocuments() {
        login();
        MainActivity_ main = start(MainActivity_.class, null);
        main.findViewById(R.id.tab_mine).performClick();
        idle(100);
        main.findViewById(R.id.user_hlep).performClick();
        assertEquals(HelpCenterTypeActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        HelpCenterTypeActivity activity = start(HelpCenterTypeActivity.class, null);
        assertEquals(List.of("账号与登录", "课程与播放", "会员与支付"), rows(activity, R.id.kf5_help_center_listview));
        assertEquals("文档分类", text(activity, R.id.kf5_title));

        // Row 1 is the second category, 课程与播放, which the server gives the id "2".
        Intent next = clickRow(activity, R.id.kf5_help_center_listview, 1);
        assertEquals(HelpCenterTypeChildActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
        assertEquals("课程与播放", next.getStringExtra("title"));
    }

    @Test
    public void aCategoryListsItsDocumentsAndARowOpensOne() {
        HelpCenterTypeChildActivity activity = start(HelpCenterTypeChildActivity.class, extras("id", "2"));
        assertEquals(List.of("视频无法播放", "在哪里查看播放记录"), rows(activity, R.id.kf5_help_center_listview));

        Intent next = clickRow(activity, R.id.kf5_help_center_listview, 1);
        assertEquals(HelpCenterTypeDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("id"));
    }

    @Test
    public void searchResultsReplaceTheCategoriesAndOpenTheDocument() {
        // The seeded categories plus 102 more fill the first page of 100, so a further page exists
        // when the search starts.
        addForums(102); // the category list has a further page
        HelpCenterTypeActivity activity = start(HelpCenterTypeActivity.class, null);
        rows(activity, R.id.kf5_help_center_listview);
        search(activity, "验证码");
        // A count of 4 is header, two hits and footer; waiting for exactly that shows the hits
        // replaced the 100-row first page.
        idleUntil(() -> ((ListView) activity.findViewById(R.id.kf5_help_center_listview)).getAdapter().getCount() == 4);
        assertEquals(List.of("如何注册账号", "忘记密码怎么办"), rows(activity, R.id.kf5_help_center_listview));

        // Row 0 is the first hit, 如何注册账号, whose document id is "1".
        Intent next = clickRow(activity, R.id.kf5_help_center_listview, 0);
        assertEquals(HelpCenterTypeDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
    }

    @Test
    public void aDocumentShowsItsTitleAndContent() {
        HelpCenterTypeDetailsActivity activity = start(HelpCenterTypeDetailsActivity.class, extras("id", "5"));
        // The content loads asynchronously, so the title is checked only after the content view
        // has text.
        idleUntil(() -> text(activity, R.id.kf5_help_center_detail_content).length() > 0);
        assertEquals("会员有哪些权益", text(activity, R.id.kf5_help_center_detail_title));
        assertEquals("会员可观看全部会员专享课程，有效期内不限次数。", text(activity, R.id.kf5_help_center_detail_content).trim());
    }

    @Test
    public void theTopRightButtonOpensTheFeedbackList() {
        HelpCenterTypeActivity help = start(HelpCenterTypeActivity.class, null);
        help.findViewById(R.id.kf5_right_text_view).performClick();
        assertEquals(LookFeedBackActivity.class.getName(), nextStarted(help).getComponent().getClassName());

        LookFeedBackActivity activity = start(LookFeedBackActivity.class, null);
        assertEquals(List.of("视频卡顿", "发票申请"), rows(activity, R.id.kf5_look_feedback_listview));
    }

    @Test
    public void theImageViewerShowsTheImageAndATapClosesIt() throws Exception {
        // A real 40×30 PNG in a temp file gives the viewer a local path to load through its "url"
        // extra.
        File png = File.createTempFile("kf5", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageBrowerActivity activity = start(ImageBrowerActivity.class, extras("url", png.getPath()));
        ImageView image = activity.findViewById(R.id.kf5_image);
        idleUntil(() -> image.getDrawable() != null);
        // The tap lands at the image's centre, with down and up 50 ms apart; the 500 ms idle gives
        // the viewer time to react before the finish check.
        float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMissingImageShowsItsToast() {
        // A path to no file makes the load fail; the test passes once the 下载错误 toast is shown, or
        // times out in idleUntil.
        start(ImageBrowerActivity.class, extras("url", "/no/such/image.png"));
        idleUntil(() -> "下载错误".equals(toast()));
    }

    @Test
    public void ticketAttributesAreListed() {
        OrderAttributeActivity activity = start(OrderAttributeActivity.class, extras("ticket_id", "2"));
        ListView list = activity.findViewById(R.id.kf5_activity_order_attr_list_view);
        // This list has no header or footer, so positions 0 to 2 are the three UserField rows.
        idleUntil(() -> list.getAdapter().getCount() == 3);
        List<String> fields = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            UserField f = (UserField) list.getAdapter().getItem(i);
            fields.add(f.getTitle() + "=" + f.getValue());
        }
        assertEquals(List.of("工单编号=#2", "状态=已解决", "类型=支付问题"), fields);
    }

    @Test
    public void theNextPageLoadsAtTheBottomUntilThereIsNone() {
        addForums(102);
        HelpCenterTypeActivity activity = start(HelpCenterTypeActivity.class, null);
        RefreshListView list = activity.findViewById(R.id.kf5_help_center_listview);
        // With 102 added categories the first page holds exactly 100 rows.
        assertEquals(100, rows(activity, R.id.kf5_help_center_listview).size());

        // Selecting the second-to-last position brings the list's end into view, and the idle
        // scroll state is then sent by hand, as at the end of a user's scroll.
        list.setSelection(list.getCount() - 2);
        idle(100);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 107 is header, 100 rows, the 5 remaining categories and footer; adapter position 105 is
        // the last category, 分类101, added at i = 101.
        idleUntil(() -> list.getAdapter().getCount() == 107);
        assertEquals("分类101", ((HelpCenterItem) list.getAdapter().getItem(105)).getValue());

        // no further page: the footer says so and nothing more is asked for
        list.setSelection(list.getCount() - 2);
        idle(100);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("没有更多数据了", text(activity, R.id.kf5_list_footer_tip));
        // After waiting 300 ms the count is still 107, so no third page was added.
        idle(300);
        assertEquals(107, list.getAdapter().getCount());
    }

    /** The message of the help center's message dialog shown last, or null. */
    private static String dialogMessage() {
        // getLatestDialog is null before any dialog is shown, and the message view is null when
        // the latest dialog lacks that id, so both cases give null.
        TextView message = ShadowDialog.getLatestDialog() == null ? null
                : ShadowDialog.getLatestDialog().findViewById(R.id.kf5_chat_dialog_message);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void anUnknownDocumentShowsTheServersMessage() {
        // The server refuses the unknown id 999, and its message is shown in the dialog.
        start(HelpCenterTypeDetailsActivity.class, extras("id", "999"));
        idleUntil(() -> dialogMessage() != null);
        assertEquals("文档不存在", dialogMessage());
    }

    @Test
    public void aSecondRefusalShowsItsOwnMessage() {
        HelpCenterTypeActivity activity = start(HelpCenterTypeActivity.class, extras("id", "999"));
        idleUntil(() -> "分类不存在".equals(dialogMessage()));
        // The left button closes the first refusal before the refresh.
        ShadowDialog.getLatestDialog().findViewById(R.id.kf5_chat_dialog_left_btn).performClick();
        // The server now answers the refresh with another refusal.
        CYVELIXConfig.INSTANCE.setHelpAddress(server.url() + "helpcenter/");
        activity.onRefresh();
        idleUntil(() -> "未知接口".equals(dialogMessage()));
    }

    @Test
    public void anUnreachableServerShowsTheFailureToast() {
        // Nothing listens on port 1 of the loopback address, so the request fails to connect and
        // the generic failure toast is shown instead of a server message.
        CYVELIXConfig.INSTANCE.setHelpAddress("http://127.0.0.1:1/");
        start(HelpCenterTypeActivity.class, null);
        idleUntil(() -> "请求失败，请稍后重试".equals(toast()));
    }
}
