/*
 * Part of the backend stand-in (see StubServer): a video's detail and the viewer's right to watch
 * it, likes, collections and play records, membership plans, and the orders that buy a video or a
 * membership with their payment status.
 *
 * Tables: "videos" (seeded; url and imageUrl relative to the server), "memberPlans" (seeded: id,
 * remark, money as text, days, level, ifRecommended), and per user "likes", "collections",
 * "playRecords" (userId, videoId, createTime), "purchases" (userId, videoId, orderNo) and "orders"
 * (id, orderNo, userId, kind, subjectName, rechargeMoney, payStatus -1 unpaid / 1 paid / 2 failed,
 * payType 1 Alipay / 2 WeChat, createTime, and videoId or membersLevelId). An order is paid only by
 * a test's own call to markPaid, which then applies what it bought.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import static stubserver.StubServer.str;

public class VideoEndpoints {
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** What a paid order of each kind does; other endpoint groups may add their kinds. */
    static final Map<String, BiConsumer<StubServer, JsonObject>> PAID_EFFECTS = new HashMap<>();

    static {
        PAID_EFFECTS.put("video", (s, order) -> {
            JsonObject purchase = new JsonObject();
            purchase.addProperty("id", s.nextId("purchases"));
            purchase.addProperty("userId", order.get("userId").getAsLong());
            purchase.addProperty("videoId", order.get("videoId").getAsLong());
            purchase.addProperty("orderNo", str(order, "orderNo"));
            s.table("purchases").add(purchase);
        });
        PAID_EFFECTS.put("member", (s, order) -> {
            JsonObject u = s.row("users", order.get("userId").getAsLong());
            JsonObject plan = s.row("memberPlans", order.get("membersLevelId").getAsLong());
            // A running membership is extended from its end, a lapsed one from now.
            long from = Math.max(System.currentTimeMillis(), u.get("memberTime").getAsLong());
            u.addProperty("memberTime", from + plan.get("days").getAsLong() * DAY);
            u.addProperty("ifMember", 1);
            u.addProperty("userLevel", Math.max(u.get("userLevel").getAsInt(), plan.get("level").getAsInt()));
        });
    }

    static void register(StubServer s) {
        s.on("GetVideoDetail", c -> {
            JsonObject u = c.user();
            JsonObject v = video(s, c.num("videoId"));
            int lookPerm = canWatch(s, u, v) ? 0 : 1;
            JsonObject d = new JsonObject();
            for (String k : new String[]{"id", "videoName", "remark", "videoTime", "playNum", "payType", "charge",
                    "categoryName1", "categoryName2"}) {
                d.add(k, v.get(k));
            }
            d.addProperty("imageUrl", address(s, str(v, "imageUrl")));
            // The play address is given only to a viewer who may watch.
            d.addProperty("url", lookPerm == 0 ? address(s, str(v, "url")) : "");
            d.addProperty("lookPerm", lookPerm);
            d.addProperty("ifLike", find(s, "likes", u, v.get("id").getAsLong()) != null ? 1 : 0);
            d.addProperty("ifCollect", find(s, "collections", u, v.get("id").getAsLong()) != null ? 1 : 0);
            return d;
        });

        s.on("AddPraiseRecord", c -> {
            addRecord(s, "likes", c.user(), video(s, c.num("categoryId")));
            return done("点赞成功");
        });
        s.on("DeleteOnePraiseRecord", c -> {
            JsonObject u = c.user();
            List<Long> ids = new ArrayList<>();
            ids.add(c.num("categoryId"));
            removeRecords(s, "likes", u, ids);
            return done("已取消点赞");
        });

        s.on("AddCollectionRecord", c -> {
            addRecord(s, "collections", c.user(), video(s, c.num("categoryId")));
            return done("收藏成功");
        });
        s.on("DeleteCollectionRecord", c -> {
            removeRecords(s, "collections", c.user(), ids(c));
            return done("已取消收藏");
        });
        s.on("GetCollectionListRecordList", c -> recordList(s, "collections", c.user(), c.num("lastId"), c.num("limit")));

        // A play moves the video to the top of the viewer's history and counts one more play.
        s.on("AddPlayRecord", c -> {
            JsonObject u = c.user();
            JsonObject v = video(s, c.num("categoryId"));
            List<Long> ids = new ArrayList<>();
            ids.add(v.get("id").getAsLong());
            removeRecords(s, "playRecords", u, ids);
            addRecord(s, "playRecords", u, v);
            v.addProperty("playNum", v.get("playNum").getAsLong() + 1);
            return done("ok");
        });
        s.on("DeletePlayRecord", c -> {
            removeRecords(s, "playRecords", c.user(), ids(c));
            return "删除成功";
        });
        s.on("GetPlayRecordList", c -> recordList(s, "playRecords", c.user(), c.num("lastId"), c.num("limit")));

        s.on("getBuyMembers", c -> {
            JsonObject u = c.user();
            JsonObject d = new JsonObject();
            d.addProperty("realName", str(u, "realName"));
            d.addProperty("headImgUrl", str(u, "headImgUrl"));
            d.add("memberTime", u.get("memberTime"));
            JsonArray plans = new JsonArray();
            for (JsonElement e : s.table("memberPlans")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                for (String k : new String[]{"id", "remark", "money", "ifRecommended"}) item.add(k, p.get(k));
                plans.add(item);
            }
            d.add("buyInfoList", plans);
            return d;
        });

        s.on("PayVip", c -> {
            JsonObject u = c.user();
            JsonObject v = video(s, c.num("videoId"));
            if (v.get("payType").getAsInt() != 2) throw new StubServer.Refused("该视频无需购买");
            if (bought(s, u, v.get("id").getAsLong())) throw new StubServer.Refused("您已购买该视频");
            JsonObject order = newOrder(s, u, c.num("payType"), "video", str(v, "videoName"), v.get("charge").getAsBigDecimal());
            order.addProperty("videoId", v.get("id").getAsLong());
            return payInfo(s, order);
        });
        s.on("PaySubmit", c -> {
            JsonObject u = c.user();
            JsonObject plan = s.row("memberPlans", c.num("membersLevelId"));
            if (plan == null) throw new StubServer.Refused("会员套餐不存在");
            JsonObject order = newOrder(s, u, c.num("payType"), "member", str(plan, "remark"), new BigDecimal(str(plan, "money")));
            order.addProperty("membersLevelId", plan.get("id").getAsLong());
            return payInfo(s, order);
        });
        s.on("getPayResult", c -> {
            JsonObject u = c.user();
            JsonObject order = order(s, c.str("payOrderNo"));
            if (order == null || order.get("userId").getAsLong() != u.get("id").getAsLong()) {
                throw new StubServer.Refused("订单不存在");
            }
            JsonObject d = new JsonObject();
            d.add("payStatus", order.get("payStatus"));
            return d;
        });
    }

    /**
     * For tests only: the payment of the unpaid order orderNo arrived. The order turns paid and what
     * it bought takes effect.
     */
    public static void markPaid(StubServer s, String orderNo) {
        synchronized (s) {
            JsonObject order = unpaid(s, orderNo);
            order.addProperty("payStatus", 1);
            BiConsumer<StubServer, JsonObject> effect = PAID_EFFECTS.get(str(order, "kind"));
            if (effect != null) effect.accept(s, order);
            s.log("order " + orderNo + " paid");
        }
    }

    /**
     * For tests only: the payment of the unpaid order orderNo failed.
     */
    public static void markFailed(StubServer s, String orderNo) {
        synchronized (s) {
            unpaid(s, orderNo).addProperty("payStatus", 2);
            s.log("order " + orderNo + " failed");
        }
    }

    private static JsonObject unpaid(StubServer s, String orderNo) {
        JsonObject order = order(s, orderNo);
        if (order == null || order.get("payStatus").getAsInt() != -1) {
            throw new IllegalStateException("no unpaid order " + orderNo);
        }
        return order;
    }

    static JsonObject order(StubServer s, String orderNo) {
        for (JsonElement e : s.table("orders")) {
            if (orderNo.equals(str(e.getAsJsonObject(), "orderNo"))) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject video(StubServer s, long id) throws StubServer.Refused {
        JsonObject v = s.row("videos", id);
        if (v == null) throw new StubServer.Refused("视频不存在");
        return v;
    }

    /**
     * Free videos, and any video of a category free for now, for all; VIP videos for a membership
     * that has not ended; paid ones once bought.
     */
    static boolean canWatch(StubServer s, JsonObject u, JsonObject v) {
        if (CatalogEndpoints.free(s, v.get("categoryId1").getAsLong()) || CatalogEndpoints.free(s, v.get("categoryId2").getAsLong())) {
            return true;
        }
        switch (v.get("payType").getAsInt()) {
            case 0:
                return true;
            case 1:
                return u.get("ifMember").getAsInt() == 1 && u.get("memberTime").getAsLong() > System.currentTimeMillis();
            default:
                return bought(s, u, v.get("id").getAsLong());
        }
    }

    static boolean bought(StubServer s, JsonObject u, long videoId) {
        return find(s, "purchases", u, videoId) != null;
    }

    /** An address on this server for a path relative to it; full addresses stay as they are. */
    static String address(StubServer s, String path) {
        if (path.isEmpty() || path.contains("://")) return path;
        return s.url() + path;
    }

    /** A video as lists show it (VideoItem); createTime is when it was put on the list. */
    static JsonObject videoItem(StubServer s, JsonObject v, String createTime) {
        JsonObject item = new JsonObject();
        for (String k : new String[]{"id", "sort", "videoName", "videoTime", "playNum", "payType"}) item.add(k, v.get(k));
        item.addProperty("imageUrl", address(s, str(v, "imageUrl")));
        item.addProperty("url", address(s, str(v, "url")));
        item.addProperty("createTime", createTime);
        return item;
    }

    private static JsonObject find(StubServer s, String table, JsonObject u, long videoId) {
        long userId = u.get("id").getAsLong();
        for (JsonElement e : s.table(table)) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("userId").getAsLong() == userId && r.get("videoId").getAsLong() == videoId) return r;
        }
        return null;
    }

    private static void addRecord(StubServer s, String table, JsonObject u, JsonObject v) {
        if (find(s, table, u, v.get("id").getAsLong()) != null) return;
        JsonObject r = new JsonObject();
        r.addProperty("id", s.nextId(table));
        r.addProperty("userId", u.get("id").getAsLong());
        r.addProperty("videoId", v.get("id").getAsLong());
        r.addProperty("createTime", now());
        s.table(table).add(r);
    }

    private static void removeRecords(StubServer s, String table, JsonObject u, List<Long> videoIds) {
        long userId = u.get("id").getAsLong();
        Iterator<JsonElement> it = s.table(table).iterator();
        while (it.hasNext()) {
            JsonObject r = it.next().getAsJsonObject();
            if (r.get("userId").getAsLong() == userId && videoIds.contains(r.get("videoId").getAsLong())) it.remove();
        }
    }

    /** The video ids of a DeletePlayRecordReqData. */
    private static List<Long> ids(StubServer.Call c) throws StubServer.Refused {
        JsonElement e = c.data.get("categoryId");
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() == 0) throw new StubServer.Refused("请选择要删除的视频");
        List<Long> ids = new ArrayList<>();
        for (JsonElement id : e.getAsJsonArray()) ids.add(id.getAsLong());
        return ids;
    }

    /**
     * The user's records of a table as videos, newest first; a page starts after the video lastId
     * (0: from the top) and holds at most limit (20 when not given) items.
     */
    private static JsonArray recordList(StubServer s, String table, JsonObject u, long lastId, long limit) {
        long userId = u.get("id").getAsLong();
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            if (e.getAsJsonObject().get("userId").getAsLong() == userId) records.add(0, e.getAsJsonObject());
        }
        JsonArray page = new JsonArray();
        boolean started = lastId == 0;
        for (JsonObject r : records) {
            long videoId = r.get("videoId").getAsLong();
            if (!started) {
                started = videoId == lastId;
                continue;
            }
            JsonObject v = s.row("videos", videoId);
            if (v == null) continue;
            if (page.size() >= (limit > 0 ? limit : 20)) break;
            page.add(videoItem(s, v, str(r, "createTime")));
        }
        return page;
    }

    static JsonObject newOrder(StubServer s, JsonObject u, long payType, String kind, String subject,
                                       BigDecimal money) throws StubServer.Refused {
        if (payType != 1 && payType != 2) throw new StubServer.Refused("请选择支付方式");
        JsonObject order = new JsonObject();
        long id = s.nextId("orders");
        order.addProperty("id", id);
        order.addProperty("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", id));
        order.addProperty("userId", u.get("id").getAsLong());
        order.addProperty("kind", kind);
        order.addProperty("subjectName", subject);
        order.addProperty("rechargeMoney", money.setScale(2, BigDecimal.ROUND_HALF_UP));
        order.addProperty("payStatus", -1);
        order.addProperty("payType", payType);
        order.addProperty("createTime", now());
        s.table("orders").add(order);
        s.log("order " + str(order, "orderNo") + " created: " + subject + " " + str(order, "rechargeMoney"));
        return order;
    }

    /** The order as PaySubmitResult: its number and the signed request of the chosen way to pay. */
    static JsonObject payInfo(StubServer s, JsonObject order) {
        JsonObject d = new JsonObject();
        String orderNo = str(order, "orderNo");
        d.addProperty("payOrderNo", orderNo);
        if (order.get("payType").getAsInt() == 1) {
            String info = "app_id=stub&out_trade_no=" + orderNo + "&subject=" + str(order, "subjectName")
                    + "&total_amount=" + str(order, "rechargeMoney");
            JsonObject alipay = new JsonObject();
            alipay.addProperty("finalResultUrl", info + "&sign=" + md5(info));
            d.add("alipay", alipay);
        } else {
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "stub");
            wx.addProperty("partnerid", "stub");
            wx.addProperty("prepayid", "wx" + orderNo);
            wx.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("paySign", md5("appid=stub&noncestr=" + str(wx, "noncestr") + "&package=Sign=WXPay&partnerid=stub"
                    + "&prepayid=" + str(wx, "prepayid") + "&timestamp=" + str(wx, "timestamp")).toUpperCase());
            d.add("weChat", wx);
        }
        return d;
    }

    static JsonObject done(String text) {
        JsonObject d = new JsonObject();
        d.addProperty("str", text);
        return d;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
