/*
 * Robolectric tests that drive the wallet, withdrawal, bank-card, order, bonus, team, recharge,
 * redeem-card and product-stage screens against the test server object `server`. Each test seeds
 * or changes rows in server tables and signs in with login(). It then starts activities, clicks
 * views and waits with idleUntil, and reads back view texts, toasts, dialogs and started intents.
 * An intent started by one screen is not followed by itself: the test takes it with started() and
 * starts the next activity by hand with the intent's extras. Payments finish in three steps: the
 * test presets the next answer of the Alipay or WeChat stub, marks the order paid on the server
 * with VideoEndpoints.markPaid, and delivers the answer to WXPayEntryActivity.
 */
package obvivia.com.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.base.common.baserx.RxManager;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import obvivia.com.app.activity.AddBankCardActivity_;
import obvivia.com.app.activity.AddBankCardSendcodeActivity_;
import obvivia.com.app.activity.ApplyMoenyActivity_;
import obvivia.com.app.activity.BindMobileActivity_;
import obvivia.com.app.activity.MyBankCardActivity_;
import obvivia.com.app.activity.MyBonusActivity_;
import obvivia.com.app.activity.MyCardActivity_;
import obvivia.com.app.activity.MyOrderActivity_;
import obvivia.com.app.activity.MyTeamActivity_;
import obvivia.com.app.activity.PayMemberActivity_;
import obvivia.com.app.activity.ProductDetailActivity;
import obvivia.com.app.activity.ProductListActivity;
import obvivia.com.app.activity.RechargeActivity_;
import obvivia.com.app.activity.RedeemCardActivity_;
import obvivia.com.app.bean.MyTeamResq;
import obvivia.com.app.bean.UserInfo;
import obvivia.com.app.utils.Session;
import obvivia.com.app.view.PayDialog;
import obvivia.com.app.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.VideoEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTestBase {
    @Test
    public void walletShowsTheBalanceAndOpensWithdrawalOnlyFromTheLimit() {
        // 99.5 is just under the withdrawal limit of 100 checked below, and the wallet shows it
        // with two decimals as ￥99.50.
        balance(99.5);
        login();
        MyCardActivity_ wallet = start(MyCardActivity_.class, null);
        idle(300);
        assertEquals("￥99.50", text(wallet, R.id.user_moeny));
        // Nothing in this test gives the user a membership, so the membership line reads 未开通会员.
        assertEquals("未开通会员", text(wallet, R.id.user_viptime));
        // Below the limit the click only raises a dialog, and nextStarted returning null proves
        // that no screen was opened.
        wallet.findViewById(R.id.t_moeny).performClick();
        assertEquals("可提现金额大于100才可以提现", message());
        assertNull(nextStarted(wallet));

        // A bonus arrives; the next withdrawal event reloads the balance.
        balance(350);
        new RxManager().post("apply_moeny_success", null);
        // The test polls here rather than idling for a fixed time, because the new 350 appears
        // only once the reload has answered.
        idleUntil(() -> "￥350.00".equals(text(wallet, R.id.user_moeny)));
        // With 350 above the limit the same button now opens the withdrawal screen. Each started()
        // below takes the next started intent, in click order.
        wallet.findViewById(R.id.t_moeny).performClick();
        assertEquals(ApplyMoenyActivity_.class.getName(), started(wallet).getComponent().getClassName());
        wallet.findViewById(R.id.more).performClick();
        assertEquals(MyBankCardActivity_.class.getName(), started(wallet).getComponent().getClassName());
        wallet.findViewById(R.id.go_pay).performClick();
        Intent pay = started(wallet);
        assertEquals(PayMemberActivity_.class.getName(), pay.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing type extra would fail this check.
        assertEquals(1, pay.getIntExtra("type", 0));
    }

    @Test
    public void walletButtonsDoNothingWithoutASessionUser() {
        // There is no login() here, so there is no session user, and none of the clicks may start
        // a screen.
        MyCardActivity_ wallet = start(MyCardActivity_.class, null);
        idle(300);
        wallet.findViewById(R.id.t_moeny).performClick();
        wallet.findViewById(R.id.go_pay).performClick();
        assertNull(nextStarted(wallet));
    }

    @Test
    public void withdrawalStepsTheAmountConfirmsBySmsAndLowersTheBalance() {
        card("6222020202020202");
        balance(350);
        login();
        ApplyMoenyActivity_ apply = start(ApplyMoenyActivity_.class, null);
        // The bank name comes from the card seeded by card(), and its arrival is the sign that the
        // screen has finished loading.
        idleUntil(() -> "工商银行".equals(text(apply, R.id.bankname)));
        assertEquals("总金额:   ￥350.00", text(apply, R.id.totle_apply));
        assertEquals("100", text(apply, R.id.input_moeny));
        // The amount starts at 100 and each add_moeny click adds 100, so two clicks give 100 → 200
        // → 300.
        apply.findViewById(R.id.add_moeny).performClick();
        apply.findViewById(R.id.add_moeny).performClick();
        assertEquals("300", text(apply, R.id.input_moeny));
        // A third step would give 400, above the 350 balance, so the amount stays at 300.
        apply.findViewById(R.id.add_moeny).performClick();
        assertEquals("300", text(apply, R.id.input_moeny));
        apply.findViewById(R.id.sure).performClick();
        Intent next = started(apply);
        // Type 8 makes the SMS screen a withdrawal confirmation, titled 提现, and data carries the
        // amount of 300.
        assertEquals(8, next.getIntExtra("type", 0));
        assertEquals(300, next.getIntExtra("data", 0));

        // Robolectric records started intents without launching them, so the SMS screen is started
        // by hand with the same extras.
        AddBankCardSendcodeActivity_ code = start(AddBankCardSendcodeActivity_.class, next.getExtras());
        assertEquals("提现", text(code, R.id.title));
        confirmBySms(code, 8);
        idleUntil(code::isFinishing);
        assertEquals("提现成功", toast());
        // The withdrawal screen closes after the SMS screen does. 350 − 300 leaves 50 on the
        // server, with one withdrawal row.
        idleUntil(apply::isFinishing);
        assertEquals(50, server.row("users", 1).get("consumeMoney").getAsDouble(), 0.001);
        assertEquals(1, server.table("withdrawals").size());
    }

    @Test
    public void withdrawalRefusesZeroOtherThanMultiplesAndMoreThanTheBalance() {
        card("6222020202020202");
        balance(250);
        login();
        ApplyMoenyActivity_ apply = start(ApplyMoenyActivity_.class, null);
        idleUntil(() -> "工商银行".equals(text(apply, R.id.bankname)));
        // 0 and 150 are both under the 250 balance, so the multiple-of-100 rule is what refuses
        // them. 0 is refused with that same message.
        for (String amount : new String[]{"0", "150"}) {
            type(apply, R.id.input_moeny, amount);
            apply.findViewById(R.id.sure).performClick();
            assertEquals("提现金额必须为100的整数倍", toast());
        }
        // 300 is a multiple of 100 but more than the 250 balance.
        type(apply, R.id.input_moeny, "300");
        apply.findViewById(R.id.sure).performClick();
        assertEquals("提现金额不能大于总金额", toast());
        type(apply, R.id.input_moeny, "");
        apply.findViewById(R.id.sure).performClick();
        assertEquals("请输入提现金额", toast());
        // None of the four refused attempts may open the SMS screen.
        assertNull(nextStarted(apply));
    }

    @Test
    public void bankCardIsAddedBySmsShownMaskedAndUnbound() {
        login();
        MyBankCardActivity_ cards = start(MyBankCardActivity_.class, null);
        idle(300);
        // kong is the empty-list view, shown while the user has no bound card.
        assertEquals(View.VISIBLE, cards.findViewById(R.id.kong).getVisibility());
        cards.findViewById(R.id.more).performClick();
        assertEquals(AddBankCardActivity_.class.getName(), started(cards).getComponent().getClassName());

        AddBankCardActivity_ add = start(AddBankCardActivity_.class, null);
        type(add, R.id.input_name, "测试学员");
        type(add, R.id.input_card, "6222020202020202");
        type(add, R.id.input_bank, "工商银行");
        add.findViewById(R.id.sure).performClick();
        Intent next = started(add);
        // Type 7 marks the SMS step for adding a card, where a withdrawal uses 8. confirmBySms
        // reads the code from the server under that same type.
        assertEquals(7, next.getIntExtra("type", 0));
        AddBankCardSendcodeActivity_ code = start(AddBankCardSendcodeActivity_.class, next.getExtras());
        confirmBySms(code, 7);
        idleUntil(code::isFinishing);
        assertEquals("银行卡添加成功", toast());
        // The card list that is still open updates by itself. The number keeps only its last four
        // digits, 0202 of 6222020202020202, after three masked groups.
        idleUntil(() -> "**** **** **** 0202".equals(text(cards, R.id.card_num)));
        assertEquals("测试学员", text(cards, R.id.card_name));
        assertTrue(add.isFinishing());

        cards.findViewById(R.id.card_lin).performClick();
        assertEquals("解除绑定？", message());
        // Confirming the unbind dialog removes the card, so the empty view comes back and the
        // server table is empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> cards.findViewById(R.id.kong).getVisibility() == View.VISIBLE);
        assertEquals(0, server.table("bankCards").size());
    }

    @Test
    public void addingACardAsksForAMobileFirstUnlessLoggedInByMobile() {
        UserInfo user = login();
        // Log type 1 together with an empty mobile is the case that must ask for a mobile first.
        // The changed user is written back to the session before the screen starts.
        Session.setLogType(1);
        user.setMobile("");
        Session.setUserinfo(user);
        MyBankCardActivity_ cards = start(MyBankCardActivity_.class, null);
        cards.findViewById(R.id.more).performClick();
        assertEquals("你还没绑定手机，马上去绑定？", message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(BindMobileActivity_.class.getName(), started(cards).getComponent().getClassName());
    }

    @Test
    public void ordersShowStatusAndTwoDecimalAmounts() {
        login();
        // This recharge of 50 is created through the API but never marked paid, so its row shows
        // 未支付.
        JsonObject recharge = new JsonObject();
        recharge.addProperty("token", Session.getUserToken());
        recharge.addProperty("payType", 2);
        recharge.addProperty("rechargeMoney", 50);
        assertTrue(call("PayRecharge", recharge).get("result").getAsBoolean());
        // An order of more than ten million yuan, which Java prints in exponent form.
        JsonObject big = new JsonObject();
        // This order is written straight into the orders table with payStatus 1, so it shows as
        // 支付成功.
        big.addProperty("id", server.nextId("orders"));
        big.addProperty("orderNo", "20240101000000000099");
        big.addProperty("userId", 1);
        big.addProperty("kind", "product");
        big.addProperty("subjectName", "大额订单");
        // The order is expected on screen as 12345678.90, in plain digits with two decimals.
        big.addProperty("rechargeMoney", 12345678.9);
        big.addProperty("payStatus", 1);
        big.addProperty("createTime", "2024-01-01 00:00:00");
        server.table("orders").add(big);

        MyOrderActivity_ orders = start(MyOrderActivity_.class, null);
        // Waiting for the recharge's 余额充值 label means the list has been filled.
        idleUntil(() -> texts(orders.findViewById(R.id.recyclerview)).contains("余额充值"));
        List<String> shown = texts(orders.findViewById(R.id.recyclerview));
        assertEquals("大额订单", shown.get(0));
        assertTrue(shown.contains("12345678.90"));
        assertTrue(shown.contains("支付成功"));
        assertTrue(shown.contains("50.00"));
        assertTrue(shown.contains("未支付"));
    }

    @Test
    public void bonusesComeFromTheMembershipsOfTwoTeamLevels() {
        // 小明 joins with user 1's code and 小红 joins with 小明's, which puts two team levels under the
        // signed-in user 1.
        JsonObject first = member("13900000101", 1, "小明");
        JsonObject second = member("13900000102", first.get("userId").getAsLong(), "小红");
        // Each membership costs 30.00, and the bonuses checked below, 6.00 and 3.00, are a fifth
        // and a tenth of it.
        buyMembership(first);
        buyMembership(second);
        login();
        MyBonusActivity_ bonus = start(MyBonusActivity_.class, null);
        idleUntil(() -> texts(bonus.findViewById(R.id.recyclerview)).contains("小明"));
        List<String> shown = texts(bonus.findViewById(R.id.recyclerview));
        assertEquals("小红", shown.get(0));
        assertTrue(shown.contains("分享(三级奖学金)"));
        assertTrue(shown.contains("+3.00"));
        assertTrue(shown.contains("推广(二级奖学金)"));
        assertTrue(shown.contains("+6.00"));
        assertTrue(shown.contains("购买会员费用30.00元"));
    }

    @Test
    public void teamListsInviteesAndAMemberOpensTheirOwnTeam() {
        JsonObject first = member("13900000101", 1, "小明");
        member("13900000102", first.get("userId").getAsLong(), "小红");
        buyMembership(first);
        login();
        Bundle own = new Bundle();
        // Type 1 opens the signed-in user's own team, titled 我的团队.
        own.putInt("type", 1);
        MyTeamActivity_ team = start(MyTeamActivity_.class, own);
        assertEquals("我的团队", text(team, R.id.title));
        ViewGroup list = team.findViewById(R.id.recyclerview);
        idleUntil(() -> texts(list).contains("小明"));
        // Only direct invitees are listed, so 小红, who was invited by 小明, is absent.
        assertFalse(texts(list).contains("小红"));
        // 小明's row holds his spend of 30.00 from buyMembership and a join time whose year starts
        // with 20.
        assertTrue(texts(list).stream().anyMatch(t -> t.startsWith("累计消费 ￥30.00\n加入时间 20")));
        // Clicking the first row opens that member's team: the intent carries type 2 and his
        // MyTeamResq under the key date.
        list.getChildAt(0).performClick();
        Intent next = started(team);
        assertEquals(2, next.getIntExtra("type", 0));
        assertEquals(first.get("userId").getAsLong(), ((MyTeamResq) next.getSerializableExtra("date")).getId());

        MyTeamActivity_ theirs = start(MyTeamActivity_.class, next.getExtras());
        // The title of another member's team is built from that member's name.
        assertEquals("小明的团队", text(theirs, R.id.title));
        idleUntil(() -> texts(theirs.findViewById(R.id.recyclerview)).contains("小红"));
    }

    @Test
    public void rechargeChecksTheRangePaysByWeChatAndReloadsTheBalance() {
        login();
        RechargeActivity_ recharge = start(RechargeActivity_.class, null);
        // Nothing is set on the user row here, so the balance reads ￥0.00.
        assertEquals("￥0.00", text(recharge, R.id.current_money));
        // 0.5 is under the 1-yuan minimum of the allowed range, 1 to 10000 yuan.
        type(recharge, R.id.recharge_money, "0.5");
        recharge.findViewById(R.id.pay_now).performClick();
        assertEquals("充值金额需为1元至10000元", toast());

        // The 100 preset fills in the amount, which the payment dialog then shows as ￥100.00.
        recharge.findViewById(R.id.amount_100).performClick();
        recharge.findViewById(R.id.pay_now).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertEquals("￥100.00", ((TextView) chooser.findViewById(R.id.payment_amount)).getText().toString());
        // Without this preset the WeChat stub answers the payment as cancelled, while 0 makes the
        // next payment succeed.
        WXAPIFactory.setNextPayErrCode(0);
        chooser.findViewById(R.id.payment_confirm).performClick();
        Intent answer = started(recharge);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // PayDialog.payOrderNo holds the order number the dialog has just created. It is marked
        // paid on the server before the answer reaches WXPayEntryActivity.
        VideoEndpoints.markPaid(server, PayDialog.payOrderNo);
        // Delivering the answer ends with the recharge screen closing and the session balance
        // reading 100.
        start(WXPayEntryActivity.class, answer.getExtras());
        idleUntil(recharge::isFinishing);
        assertEquals("充值成功", toast());
        assertEquals(100, Session.getUserinfo().getConsumeMoney(), 0.001);
    }

    @Test
    public void redeemingACardAddsItsMonthsAndShowsTheNewEnd() {
        JsonObject card = new JsonObject();
        card.addProperty("id", 1);
        card.addProperty("cardNo", "VIP2024A0001");
        card.addProperty("cardPwd", "836152");
        card.addProperty("months", 3);
        card.addProperty("level", 1);
        // usedBy 0 marks the card as not yet redeemed. The card adds 3 months at level 1.
        card.addProperty("usedBy", 0);
        server.table("redeemCards").add(card);
        login();
        RedeemCardActivity_ redeem = start(RedeemCardActivity_.class, null);
        assertEquals("当前未开通会员", text(redeem, R.id.current_vip));
        // The number is typed in lower case while the stored card is in upper case, so the lookup
        // must ignore case.
        type(redeem, R.id.card_no, "vip2024a0001");
        type(redeem, R.id.card_pwd, "836152");
        redeem.findViewById(R.id.redeem_btn).performClick();
        // ProgressDialog extends AlertDialog, so a loading dialog would also count as the latest
        // one. The wait skips it until the result dialog shows.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // The expected end date is built from the server's memberTime in milliseconds. The dialog
        // and the label must both show it in this yyyy-MM-dd form.
        String end = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(new Date(server.row("users", 1).get("memberTime").getAsLong()));
        assertEquals("会员已增加3个月，有效期至 " + end, message());
        assertEquals("当前会员有效期至 " + end, text(redeem, R.id.current_vip));
        assertEquals(1, Session.getUserinfo().getIfMember());
    }

    @Test
    public void redeemRefusesAnEmptyNumberAndAnUnknownCard() {
        login();
        RedeemCardActivity_ redeem = start(RedeemCardActivity_.class, null);
        // With both fields empty the click is refused for the missing number.
        redeem.findViewById(R.id.redeem_btn).performClick();
        assertEquals("请输入卡号", toast());
        type(redeem, R.id.card_no, "VIP2024A0001");
        type(redeem, R.id.card_pwd, "000000");
        redeem.findViewById(R.id.redeem_btn).performClick();
        // No redeemCards row is seeded here, so every card is unknown, and the user stays without
        // membership (ifMember 0).
        idleUntil(() -> "卡号或卡密错误".equals(toast()));
        assertEquals(0, server.row("users", 1).get("ifMember").getAsInt());
    }

    @Test
    public void productsAreGroupedAndTheNextStageIsPaidByAlipay() {
        login();
        // An empty cover address shows the placeholder.
        server.row("products", 1).addProperty("coverImgUrl", "");
        ProductListActivity list = start(ProductListActivity.class, null);
        ViewGroup container = list.findViewById(R.id.product_container);
        idleUntil(() -> container.getChildCount() > 0);
        List<String> shown = texts(container);
        // The group title 志愿填报 comes before its product, and that product comes before the next
        // group, 大学规划.
        assertTrue(shown.indexOf("志愿填报") < shown.indexOf("高考志愿填报一对一"));
        assertTrue(shown.indexOf("高考志愿填报一对一") < shown.indexOf("大学规划"));
        // Child 1 opens product 1, as the productId extra of 1 shows.
        container.getChildAt(1).performClick();
        Intent next = started(list);
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getLongExtra("productId", 0));

        ProductDetailActivity detail = start(ProductDetailActivity.class, next.getExtras());
        // With no stage paid yet, the button offers stage 1 at ￥1000.00, with two spaces between
        // the two parts.
        idleUntil(() -> "支付第1期  ￥1000.00".equals(text(detail, R.id.buy_now)));
        // This makes the Alipay stub answer the next payment as paid (9000) instead of cancelled.
        PayTask.setNextResultStatus("9000");
        detail.findViewById(R.id.buy_now).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.payment_option_alipay).performClick();
        chooser.findViewById(R.id.payment_confirm).performClick();
        Intent answer = started(detail);
        // The Alipay answer carries type 1 and is delivered through WXPayEntryActivity, just like
        // the WeChat answer.
        assertEquals(1, answer.getIntExtra("type", 0));
        VideoEndpoints.markPaid(server, PayDialog.payOrderNo);
        start(WXPayEntryActivity.class, answer.getExtras());
        // A paid stage waits for confirmation, so the button turns to waiting and is disabled.
        idleUntil(() -> "等待后台确认进度".equals(text(detail, R.id.buy_now)));
        assertFalse(detail.findViewById(R.id.buy_now).isEnabled());
        assertTrue(texts(detail.findViewById(R.id.product_stage_container)).contains("已支付，待后台确认"));
    }

    @Test
    public void theNextPayableStageOpensOnlyAfterTheOneBeforeIsConfirmed() {
        login();
        // Each stage() call adds a row for user 1 and product 1, and payButton() opens a new
        // detail screen that reads the current rows.
        stage(1, "CONFIRMED");
        assertEquals("支付第2期  ￥1000.00", payButton());
        stage(2, "PAID");
        // Stage 2 is paid but not confirmed, which blocks any further payment.
        assertEquals("等待后台确认进度", payButton());
        // get(1) counts on the stage rows being the only rows in the table, added as stage 1 and
        // then stage 2.
        server.table("productStages").get(1).getAsJsonObject().addProperty("status", "CONFIRMED");
        stage(3, "PAID");
        // With stage 2 confirmed and stage 3 paid, the button reports that all stages are settled
        // instead of waiting.
        assertEquals("分期服务已全部结清", payButton());
    }

    private void balance(double money) {
        // This changes the server row of user 1, the user that login() signs in, and screens see
        // the change on their next load.
        server.row("users", 1).addProperty("consumeMoney", money);
    }

    /** A card bound to the seeded user on the server. */
    private void card(String cardNo) {
        JsonObject card = new JsonObject();
        card.addProperty("id", 1);
        card.addProperty("userId", 1);
        card.addProperty("name", "测试学员");
        card.addProperty("cardNo", cardNo);
        card.addProperty("bankName", "工商银行");
        card.addProperty("cardCity", "北京");
        card.addProperty("bankAddress", "海淀支行");
        // id and userId of 1 bind the card to user 1, and the bank name 工商银行 is what the
        // withdrawal tests wait for.
        server.table("bankCards").add(card);
    }

    /** Sends the code of that type, reads it from the server and confirms with it. */
    private void confirmBySms(Activity code, int type) {
        code.findViewById(R.id.send_code).performClick();
        // The code is typed only after the send toast appears. lastSms then reads the latest code
        // sent to MOBILE with that type.
        idleUntil(() -> "验证码发送成功".equals(toast()));
        type(code, R.id.input_code, server.lastSms(MOBILE, type));
        code.findViewById(R.id.sure).performClick();
    }

    /** A new account registered with the inviter's code and named; its user data with token. */
    private JsonObject member(String mobile, long inviterId, String name) {
        JsonObject sms = new JsonObject();
        sms.addProperty("mobile", mobile);
        sms.addProperty("type", 1);
        call("SendCode", sms);
        JsonObject reg = new JsonObject();
        reg.addProperty("mobile", mobile);
        // The registration code (type 1) is read back from the server's SMS log.
        reg.addProperty("code", server.lastSms(mobile, 1));
        // joinCode is the inviter's user id as text, and it is what places the new account in the
        // inviter's team.
        reg.addProperty("joinCode", String.valueOf(inviterId));
        reg.addProperty("pwd", "e10adc3949ba59abbe56e057f20f883e");
        // The returned data holds the token and the userId that the tests read.
        JsonObject user = call("Regisiter", reg).getAsJsonObject("data");
        JsonObject info = new JsonObject();
        info.addProperty("token", user.get("token").getAsString());
        info.addProperty("realName", name);
        // RegisiterInfo sets the real name that the bonus and team lists show.
        call("RegisiterInfo", info);
        return user;
    }

    /** The member buys the monthly membership (30.00) and the server hears it was paid. */
    private void buyMembership(JsonObject user) {
        JsonObject req = new JsonObject();
        req.addProperty("token", user.get("token").getAsString());
        req.addProperty("payType", 1);
        req.addProperty("membersLevelId", 1);
        // The payOrderNo from PaySubmit is marked paid right away, so the membership and its
        // bonuses take effect with no payment screen.
        VideoEndpoints.markPaid(server, call("PaySubmit", req).getAsJsonObject("data").get("payOrderNo").getAsString());
    }

    private void stage(int stageNo, String status) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", 1);
        row.addProperty("productId", 1);
        row.addProperty("stageNo", stageNo);
        row.addProperty("status", status);
        server.table("productStages").add(row);
    }

    /** The pay button of the first product's page, once the product is shown. */
    private String payButton() {
        Bundle b = new Bundle();
        b.putLong("productId", 1);
        ProductDetailActivity detail = start(ProductDetailActivity.class, b);
        // The button is read only after the product name has loaded.
        idleUntil(() -> !text(detail, R.id.product_name).isEmpty());
        return text(detail, R.id.buy_now);
    }

    private Intent started(Activity a) {
        Intent[] started = new Intent[1];
        // A lambda may capture only effectively final locals, so a one-element array carries the
        // intent out of it. idleUntil keeps polling until nextStarted gives an intent.
        idleUntil(() -> (started[0] = nextStarted(a)) != null);
        return started[0];
    }

    private static String message() {
        // This reads the latest alert dialog Robolectric has recorded, which can be an earlier one
        // if the expected dialog never appeared.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    /** The texts of the visible text views under a view, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // The walk is depth first, so texts come in layout order. Visibility is checked only on
        // the text views themselves, not on the groups above them.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
