/*
 * Drives the video detail, membership and payment screens against the test server's videos, users,
 * orders and playRecords tables. In a payment, the pay dialog records its order number in the
 * static PayDialog.payOrderNo. The payment call's result, preset with PayTask.setNextResultStatus
 * or WXAPIFactory.setNextPayErrCode, makes the screen start WXPayEntryActivity. The test then
 * marks that order paid or failed on the server and starts the entry screen. That screen polls the
 * order and posts the outcome under the pay_success tag, which the detail and plan screens react
 * to. Because payOrderNo and the preset results are static, these steps must run in this order.
 */
package obvivia.com.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.base.common.baserx.RxManager;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import obvivia.com.app.activity.MyVipActivity_;
import obvivia.com.app.activity.PayMemberActivity_;
import obvivia.com.app.activity.VideoDetailActivity_;
import obvivia.com.app.utils.Session;
import obvivia.com.app.view.PayDialog;
import obvivia.com.app.view.ShareDialog;
import obvivia.com.app.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.VideoEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class VideoTest extends AppTestBase {
    /**
     * One day in milliseconds, for member end times.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void freeVideoPlaysAfterTheMobileDataPromptAndIsRecordedOnce() {
        login();
        playable(1);
        // open waits until the details are loaded, so these texts are the server's values for
        // video 1.
        VideoDetailActivity_ a = open(1);
        assertEquals("小学数学：分数的认识", text(a, R.id.video_name));
        assertEquals("1280", text(a, R.id.play_count));
        assertEquals("00:12:05", text(a, R.id.video_time));
        assertEquals("免费", text(a, R.id.video_type));
        assertEquals(View.GONE, a.findViewById(R.id.go_buy).getVisibility());

        JCVideoPlayerStandard player = a.findViewById(R.id.video_play);
        // On the first start a mobile data prompt appears; its positive button lets playback
        // begin.
        player.startButton.performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A hidden thumbnail is the sign that playback began.
        idleUntil(() -> player.thumbImageView.getVisibility() == View.GONE);
        idleUntil(() -> server.table("playRecords").size() == 1);
        // Playing adds one record and raises the count from 1280 to 1281.
        assertEquals(1281, server.row("videos", 1).get("playNum").getAsInt());
        idle(300); // the server's answer reaches the screen

        // Started again on the same screen: no second record.
        JCVideoPlayerStandard.releaseAllVideos();
        player.startButton.performClick();
        idle(300);
        assertEquals(1281, server.row("videos", 1).get("playNum").getAsInt());
    }

    @Test
    public void paidVideoStaysLockedAfterCancelledPaymentAndPlaysOncePaid() {
        login();
        // Set so the play click at the end goes straight to playback; the test answers no prompt
        // there.
        Session.set3GLook(true);
        VideoDetailActivity_ a = open(5);
        assertEquals(View.VISIBLE, a.findViewById(R.id.go_buy).getVisibility());
        assertEquals("￥19.90", text(a, R.id.video_money));
        assertTrue(overlayShown(a, "该视频需付费观看"));

        // The Alipay stand-in answers cancelled.
        a.findViewById(R.id.go_buy).performClick();
        PayDialog pay = payDialog();
        assertEquals("￥19.90", ((TextView) pay.findViewById(R.id.pay_count)).getText().toString());
        pay.findViewById(R.id.pay).performClick();
        idleUntil(() -> "取消支付".equals(toast()));
        assertFalse(pay.isShowing());
        // The cancelled order is stored with payStatus -1.
        assertEquals(-1, order(PayDialog.payOrderNo).get("payStatus").getAsInt());
        // Gives the screen time to react; the buy button must still be shown.
        idle(300);
        assertEquals(View.VISIBLE, a.findViewById(R.id.go_buy).getVisibility());

        // Paid at Alipay, and the server hears of it.
        PayTask.setNextResultStatus("9000");
        a.findViewById(R.id.go_buy).performClick();
        payDialog().findViewById(R.id.pay).performClick();
        Intent result = startedBy(a);
        assertEquals(1, result.getIntExtra("type", 0));
        // Marked paid before the entry screen starts, so its first poll already finds the order
        // paid.
        VideoEndpoints.markPaid(server, PayDialog.payOrderNo);
        WXPayEntryActivity entry = start(WXPayEntryActivity.class, result.getExtras());
        idleUntil(() -> "支付成功".equals(text(entry, R.id.pay_t)));
        VideoDetailActivity_ video = a;
        // The detail screen hides the buy button once it hears of the payment.
        idleUntil(() -> video.findViewById(R.id.go_buy).getVisibility() == View.GONE);
        assertFalse(overlayShown(a, "该视频需付费观看"));

        // The media address is registered only now, after unlocking.
        playable(5);
        JCVideoPlayerStandard player = a.findViewById(R.id.video_play);
        player.startButton.performClick();
        idleUntil(() -> player.thumbImageView.getVisibility() == View.GONE);
    }

    @Test
    public void likeAndCollectAreKeptByTheServerAcrossReopening() {
        login();
        VideoDetailActivity_ a = open(2);
        // Both views' selected states are filled from the server when the screen opens.
        View zang = a.findViewById(R.id.zang);
        View collection = a.findViewById(R.id.collection);
        zang.performClick();
        collection.performClick();
        idleUntil(() -> zang.isSelected() && collection.isSelected());

        // A new screen for the same video shows both as selected, so the state came from the
        // server, not from the earlier screen.
        VideoDetailActivity_ again = open(2);
        assertTrue(again.findViewById(R.id.zang).isSelected());
        assertTrue(again.findViewById(R.id.collection).isSelected());
        // Clicking collection again removes it, and a third screen sees the like kept and the
        // collection removed.
        again.findViewById(R.id.collection).performClick();
        idleUntil(() -> !again.findViewById(R.id.collection).isSelected());

        VideoDetailActivity_ third = open(2);
        assertTrue(third.findViewById(R.id.zang).isSelected());
        assertFalse(third.findViewById(R.id.collection).isSelected());
    }

    @Test
    public void shareThatIsNotCompletedKeepsTheSheetOpen() {
        login();
        VideoDetailActivity_ a = open(1);
        a.findViewById(R.id.share).performClick();
        ShareDialog sheet = dialog(ShareDialog.class);
        assertTrue(sheet.isShowing());
        // The Umeng stand-in reports that nothing was shared.
        sheet.findViewById(R.id.wx).performClick();
        // Time for the share result to arrive; the sheet stays open since nothing was shared.
        idle(100);
        assertTrue(sheet.isShowing());
        // Tapping the kong view closes the sheet.
        sheet.findViewById(R.id.kong).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void membershipBoughtFromMyVipExtendsMemberTime() {
        // Membership ends ten days from now, shown as 10 days left.
        long end = System.currentTimeMillis() + 10 * DAY;
        JsonObject user = server.row("users", 1);
        user.addProperty("ifMember", 1);
        user.addProperty("userLevel", 1);
        user.addProperty("memberTime", end);
        login();
        MyVipActivity_ vip = start(MyVipActivity_.class, null);
        assertEquals("会员剩余10天", text(vip, R.id.user_viptime));
        assertEquals("续费会员", text(vip, R.id.sure));

        vip.findViewById(R.id.sure).performClick();
        Intent renew = nextStarted(vip);
        assertEquals(PayMemberActivity_.class.getName(), renew.getComponent().getClassName());
        // Type 2 opens the plan screen in renew mode, titled the same as the button.
        assertEquals(2, renew.getIntExtra("type", 0));
        PayMemberActivity_ plans = start(PayMemberActivity_.class, renew.getExtras());
        // Waits for the plans to load; 80.00 is the selected plan, named in the pay dialog below.
        idleUntil(() -> "80.00元".equals(text(plans, R.id.pay_count)));
        assertEquals("续费会员", text(plans, R.id.title));

        PayTask.setNextResultStatus("9000");
        plans.findViewById(R.id.pay_now).performClick();
        PayDialog pay = payDialog();
        assertEquals("季度会员", ((TextView) pay.findViewById(R.id.pay_name)).getText().toString());
        pay.findViewById(R.id.pay).performClick();
        Intent result = startedBy(plans);
        VideoEndpoints.markPaid(server, PayDialog.payOrderNo);
        start(WXPayEntryActivity.class, result.getExtras());
        idleUntil(() -> plans.isFinishing());
        // The old end plus 90 days is 100 days from now, so the still-open vip screen goes from 10
        // to 100 days left.
        idleUntil(() -> "会员剩余100天".equals(text(vip, R.id.user_viptime)));
        // Renewal extends from the existing end time, not from now: end + 90 × DAY.
        assertEquals(end + 90 * DAY, server.row("users", 1).get("memberTime").getAsLong());
    }

    @Test
    public void failedMembershipPaymentFromAVipVideoLeavesItWorkingAndAPaidOneUnlocksIt() {
        login();
        VideoDetailActivity_ a = open(3);
        assertTrue(overlayShown(a, "该视频为会员专享"));
        // The join button sits inside the player's overlay, so it is found by its text.
        clickText(a, "加入会员");
        Intent join = nextStarted(a);
        assertEquals(PayMemberActivity_.class.getName(), join.getComponent().getClassName());
        // Started without extras, unlike the renew path's type 2.
        PayMemberActivity_ plans = start(PayMemberActivity_.class, null);
        idleUntil(() -> "80.00元".equals(text(plans, R.id.pay_count)));

        // WeChat pays, but the server reports the payment failed.
        WXAPIFactory.setNextPayErrCode(0);
        plans.findViewById(R.id.pay_now).performClick();
        PayDialog pay = payDialog();
        // Selects the channel whose result setNextPayErrCode presets.
        pay.findViewById(R.id.pay_wx_c).performClick();
        pay.findViewById(R.id.pay).performClick();
        Intent answer = startedBy(plans);
        VideoEndpoints.markFailed(server, PayDialog.payOrderNo);
        WXPayEntryActivity failed = start(WXPayEntryActivity.class, answer.getExtras());
        idleUntil(() -> "支付失败".equals(text(failed, R.id.pay_t)));
        idle(200);
        // After a failure the plan screen stays open for another try.
        assertFalse(plans.isFinishing());

        // The video screen still hears of a payment that goes through.
        WXAPIFactory.setNextPayErrCode(0);
        plans.findViewById(R.id.pay_now).performClick();
        payDialog().findViewById(R.id.pay_wx_c).performClick();
        // The dialog is looked up afresh each time; dialog() returns the newest shown instance.
        payDialog().findViewById(R.id.pay).performClick();
        answer = startedBy(plans);
        VideoEndpoints.markPaid(server, PayDialog.payOrderNo);
        start(WXPayEntryActivity.class, answer.getExtras());
        // The detail screen opened before the plan screen still drops its overlay, so it receives
        // the success event.
        idleUntil(() -> !overlayShown(a, "该视频为会员专享"));
        assertTrue(plans.isFinishing());
    }

    @Test
    public void pollingEndsOnPaidFailedOrAfterAMinute() throws Exception {
        login();
        List<String> events = new ArrayList<>();
        RxManager listener = new RxManager();
        // Records every payload posted under the pay_success tag, which carries both outcomes.
        listener.<String>on("pay_success", events::add);

        PayDialog.payOrderNo = newOrder();
        WXPayEntryActivity paid = pollResult();
        idle(400);
        // The order is neither paid nor failed yet, so after 400 ms the screen is still querying.
        assertEquals("正在查询支付结果", text(paid, R.id.pay_t));
        VideoEndpoints.markPaid(server, PayDialog.payOrderNo);
        idleUntil(() -> "支付成功".equals(text(paid, R.id.pay_t)));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.pay_s).getVisibility());

        PayDialog.payOrderNo = newOrder();
        // Failed before the screen starts, so the first poll ends it.
        VideoEndpoints.markFailed(server, PayDialog.payOrderNo);
        WXPayEntryActivity failed = pollResult();
        idleUntil(() -> "支付失败".equals(text(failed, R.id.title)));

        PayDialog.payOrderNo = newOrder();
        WXPayEntryActivity late = pollResult();
        // The screen's private start time is moved 61 seconds back so the one-minute limit is
        // already passed on the next poll.
        Field time = WXPayEntryActivity.class.getDeclaredField("time");
        time.setAccessible(true);
        time.setLong(late, System.currentTimeMillis() - 61 * 1000);
        idleUntil(() -> "支付失败".equals(text(late, R.id.pay_t)));
        idleUntil(() -> events.size() == 3);
        // One success then two failures, in the order the screens ended.
        assertEquals("[pay_success, pay_fail, pay_fail]", events.toString());
        // Unregisters the listener so events from later tests do not reach this list.
        listener.clear();
    }

    /**
     * Submits a membership order (payType 2, level 1) straight to the server and returns its
     * number for the polling screens.
     */
    private String newOrder() {
        JsonObject data = new JsonObject();
        data.addProperty("token", Session.getUserToken());
        data.addProperty("payType", 2);
        data.addProperty("membersLevelId", 1);
        return call("PaySubmit", data).getAsJsonObject("data").get("payOrderNo").getAsString();
    }

    /**
     * Starts the entry screen as the payment thread does, with type 1, so it polls the order in
     * PayDialog.payOrderNo.
     */
    private WXPayEntryActivity pollResult() {
        Bundle b = new Bundle();
        b.putInt("type", 1);
        return start(WXPayEntryActivity.class, b);
    }

    /**
     * Opens a video's detail screen, waits until its name is filled and no progress dialog is
     * showing, then idles 100 ms more.
     */
    private VideoDetailActivity_ open(long id) {
        Bundle b = new Bundle();
        b.putLong("videoid", id);
        VideoDetailActivity_ a = start(VideoDetailActivity_.class, b);
        idleUntil(() -> !text(a, R.id.video_name).isEmpty() && ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
        idle(100);
        return a;
    }

    /**
     * Linear scan of the orders table by orderNo; an unknown number fails the test.
     */
    private JsonObject order(String orderNo) {
        for (com.google.gson.JsonElement e : server.table("orders")) {
            if (orderNo.equals(e.getAsJsonObject().get("orderNo").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no order " + orderNo);
    }

    /** Lets the media stand-in of Robolectric play the video's address. */
    private void playable(long id) {
        // MediaInfo(60000, 0) gives a 60-second duration with no preparation delay, under the
        // address built from the server URL and video id.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "media/" + id + ".mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private PayDialog payDialog() {
        PayDialog d = dialog(PayDialog.class);
        idleUntil(d::isShowing);
        return d;
    }

    /**
     * Searches from the newest shown dialog backwards, so after a second pay click the new
     * PayDialog is returned, not the first.
     */
    private <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) return type.cast(shown.get(i));
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The screen the activity starts from a payment thread. */
    private Intent startedBy(android.app.Activity a) {
        // A one-element array lets the lambda keep the intent it found.
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = nextStarted(a)) != null);
        assertEquals(WXPayEntryActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Whether the player's overlay with this message covers it. */
    private static boolean overlayShown(android.app.Activity a, String message) {
        TextView t = find(a.findViewById(R.id.video_play), message);
        assertNotNull(t);
        // The message's parent is the overlay, so its visibility decides the answer; a missing
        // message fails the test instead of returning false.
        return ((View) t.getParent()).getVisibility() == View.VISIBLE;
    }

    private static void clickText(android.app.Activity a, String label) {
        find(a.findViewById(R.id.video_play), label).performClick();
    }

    /**
     * Depth first; the first TextView whose text equals the string exactly wins, and null means
     * none matched.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
