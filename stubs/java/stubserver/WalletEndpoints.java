/*
 * Part of the backend stand-in (see StubServer): the wallet. The balance (users.consumeMoney), the
 * bound bank card, withdrawals, the user's orders, referral bonuses and the team, balance recharge,
 * membership card redeeming and service products paid in stages.
 *
 * Tables: "bankCards" (userId, name, cardNo, bankName, cardCity, bankAddress), "withdrawals"
 * (userId, money, bankName, cardNo, createTime), "bonuses" (userId, levelType, payUserId, orderNo,
 * getMoney, orderMoney, createTime), "productStages" (userId, productId, stageNo, status PAID or
 * CONFIRMED; a stage without a row is READY when it is the first or the one before is CONFIRMED,
 * else LOCKED), and the "orders" of VideoEndpoints with two more kinds: "recharge" (its money goes
 * to the balance once paid) and "product" (productId, stageNo: the stage turns PAID once paid),
 * and "redeemCards" (cardNo, cardPwd, months, level, usedBy), none seeded: the cards are issued
 * outside the app. Seeded: "products" (id, name, subtitle, coverImgUrl, serviceGroup, description,
 * price, originalPrice, stages: stageNo, name, amount, triggerDesc) and "bonusRates" (the share of
 * a paid membership or video order that goes to the buyer's inviter, level 1, and to that
 * inviter's inviter, level 2, and into their balance).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import static stubserver.StubServer.str;

class WalletEndpoints {

    static {
        VideoEndpoints.PAID_EFFECTS.put("recharge", (s, order) -> {
            JsonObject u = s.row("users", order.get("userId").getAsLong());
            addBalance(u, order.get("rechargeMoney").getAsBigDecimal());
        });
        VideoEndpoints.PAID_EFFECTS.put("product", (s, order) -> {
            JsonObject stage = new JsonObject();
            stage.addProperty("userId", order.get("userId").getAsLong());
            stage.addProperty("productId", order.get("productId").getAsLong());
            stage.addProperty("stageNo", order.get("stageNo").getAsInt());
            stage.addProperty("status", "PAID");
            s.table("productStages").add(stage);
        });
        // A paid membership or video also pays the bonuses of the buyer's inviters.
        for (String kind : new String[]{"member", "video"}) {
            BiConsumer<StubServer, JsonObject> effect = VideoEndpoints.PAID_EFFECTS.get(kind);
            VideoEndpoints.PAID_EFFECTS.put(kind, effect.andThen(WalletEndpoints::payBonuses));
        }
    }

    static void register(StubServer s) {
        s.on("myCardInfo", c -> {
            JsonObject card = card(s, c.user());
            if (card == null) return JsonNull.INSTANCE;
            JsonObject d = new JsonObject();
            d.add("name", card.get("name"));
            d.add("cardNo", card.get("cardNo"));
            return d;
        });
        s.on("addMyCard", c -> {
            JsonObject u = c.user();
            if (card(s, u) != null) throw new StubServer.Refused("已绑定银行卡，请先解除绑定");
            if (c.str("name").isEmpty() || c.str("bankName").isEmpty()) throw new StubServer.Refused("请填写持卡人和开户银行");
            if (!c.str("cardNo").matches("\\d{12,19}")) throw new StubServer.Refused("银行卡号有误");
            s.checkSms(str(u, "mobile"), 7, c.str("code"));
            JsonObject card = new JsonObject();
            card.addProperty("id", s.nextId("bankCards"));
            card.addProperty("userId", id(u));
            for (String k : new String[]{"name", "cardNo", "bankName", "cardCity", "bankAddress"}) {
                card.addProperty(k, c.str(k));
            }
            s.table("bankCards").add(card);
            return VideoEndpoints.done("添加成功");
        });
        s.on("deleteMyCard", c -> {
            JsonObject card = card(s, c.user());
            if (card == null) throw new StubServer.Refused("还没有绑定银行卡");
            s.table("bankCards").remove(card);
            return VideoEndpoints.done("解除绑定成功");
        });

        s.on("aplayMoneyBefore", c -> {
            JsonObject u = c.user();
            JsonObject card = card(s, u);
            if (card == null) throw new StubServer.Refused("请先绑定银行卡");
            JsonObject d = new JsonObject();
            for (String k : new String[]{"cardNo", "name", "bankAddress", "cardCity", "bankName"}) d.add(k, card.get(k));
            d.add("consumeMoney", u.get("consumeMoney"));
            return d;
        });
        // A withdrawal: a positive multiple of the user's limit, no more than the balance.
        s.on("aplayMoney", c -> {
            JsonObject u = c.user();
            JsonObject card = card(s, u);
            if (card == null) throw new StubServer.Refused("请先绑定银行卡");
            long money = c.num("aplayMoney");
            long limit = u.get("aplayMoneyLimit").getAsLong();
            if (money <= 0 || money % limit != 0) throw new StubServer.Refused("提现金额必须为" + limit + "的整数倍");
            if (u.get("consumeMoney").getAsBigDecimal().compareTo(BigDecimal.valueOf(money)) < 0) {
                throw new StubServer.Refused("提现金额不能大于总金额");
            }
            s.checkSms(str(u, "mobile"), 8, c.str("code"));
            addBalance(u, BigDecimal.valueOf(-money));
            JsonObject w = new JsonObject();
            w.addProperty("id", s.nextId("withdrawals"));
            w.addProperty("userId", id(u));
            w.addProperty("money", money);
            w.add("bankName", card.get("bankName"));
            w.add("cardNo", card.get("cardNo"));
            w.addProperty("createTime", VideoEndpoints.now());
            s.table("withdrawals").add(w);
            s.log("withdrawal of " + money + " by user " + id(u));
            return VideoEndpoints.done("提现申请已提交");
        });

        s.on("getMyOrder", c -> {
            long userId = id(c.user());
            JsonArray page = new JsonArray();
            for (JsonObject o : page(s, "orders", o -> o.get("userId").getAsLong() == userId, c.num("lastId"), c.num("limit"))) {
                JsonObject item = new JsonObject();
                for (String k : new String[]{"id", "orderNo", "subjectName", "rechargeMoney", "payStatus", "createTime"}) {
                    item.add(k, o.get(k));
                }
                page.add(item);
            }
            return page;
        });
        s.on("getMyPromoteBonus", c -> {
            long userId = id(c.user());
            JsonArray page = new JsonArray();
            for (JsonObject b : page(s, "bonuses", b -> b.get("userId").getAsLong() == userId, c.num("lastId"), c.num("limit"))) {
                JsonObject payer = s.row("users", b.get("payUserId").getAsLong());
                JsonObject item = new JsonObject();
                for (String k : new String[]{"id", "levelType", "getMoney", "orderMoney", "createTime"}) item.add(k, b.get(k));
                item.addProperty("payUserName", name(payer));
                item.addProperty("payUserImage", str(payer, "headImgUrl"));
                page.add(item);
            }
            return page;
        });
        // The members a user invited; userId names a member of the caller's own team to see theirs.
        s.on("getMyTeam", c -> {
            JsonObject u = c.user();
            long owner = c.num("userId") == 0 ? id(u) : c.num("userId");
            if (owner != id(u)) {
                JsonObject member = s.row("users", owner);
                if (member == null || member.get("inviterId").getAsLong() != id(u)) {
                    throw new StubServer.Refused("只能查看自己团队成员的团队");
                }
            }
            JsonArray page = new JsonArray();
            for (JsonObject m : page(s, "users", m -> m.has("inviterId") && m.get("inviterId").getAsLong() == owner,
                    c.num("lastSort"), c.num("limit"))) {
                BigDecimal spent = BigDecimal.ZERO;
                for (JsonElement e : s.table("orders")) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.get("userId").getAsLong() == id(m) && o.get("payStatus").getAsInt() == 1) {
                        spent = spent.add(o.get("rechargeMoney").getAsBigDecimal());
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", id(m));
                item.addProperty("title", name(m) + "的团队");
                item.addProperty("realName", name(m));
                item.addProperty("headImgUrl", str(m, "headImgUrl"));
                item.addProperty("consumeMoneyStr", "累计消费 ￥" + spent.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
                item.addProperty("createTimeStr", str(m, "createTime").isEmpty() ? "" : "加入时间 " + str(m, "createTime"));
                page.add(item);
            }
            return page;
        });

        s.on("PayRecharge", c -> {
            JsonObject u = c.user();
            BigDecimal money = c.data.has("rechargeMoney") ? c.data.get("rechargeMoney").getAsBigDecimal() : BigDecimal.ZERO;
            if (money.compareTo(BigDecimal.ONE) < 0 || money.compareTo(BigDecimal.valueOf(10000)) > 0) {
                throw new StubServer.Refused("充值金额需为1元至10000元");
            }
            return VideoEndpoints.payInfo(s, VideoEndpoints.newOrder(s, u, c.num("payType"), "recharge", "余额充值", money));
        });

        s.on("RedeemCard", c -> {
            JsonObject u = c.user();
            JsonObject card = null;
            for (JsonElement e : s.table("redeemCards")) {
                JsonObject r = e.getAsJsonObject();
                if (str(r, "cardNo").equals(c.str("cardNo")) && str(r, "cardPwd").equals(c.str("cardPwd"))) card = r;
            }
            if (card == null) throw new StubServer.Refused("卡号或卡密错误");
            if (card.get("usedBy").getAsLong() != 0) throw new StubServer.Refused("该卡已被使用");
            int months = card.get("months").getAsInt();
            // A running membership is extended from its end, a lapsed one from now.
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(Math.max(System.currentTimeMillis(), u.get("memberTime").getAsLong()));
            end.add(Calendar.MONTH, months);
            u.addProperty("memberTime", end.getTimeInMillis());
            u.addProperty("ifMember", 1);
            u.addProperty("userLevel", Math.max(u.get("userLevel").getAsInt(), card.get("level").getAsInt()));
            card.addProperty("usedBy", id(u));
            card.addProperty("usedTime", VideoEndpoints.now());
            JsonObject d = new JsonObject();
            d.add("cardNo", card.get("cardNo"));
            d.addProperty("memberMonths", months);
            d.addProperty("memberTime", end.getTimeInMillis());
            d.addProperty("message", "兑换成功");
            return d;
        });

        s.on("getProducts", c -> {
            JsonObject u = c.user();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("products")) list.add(product(s, u, e.getAsJsonObject()));
            return list;
        });
        s.on("getProductDetail", c -> product(s, c.user(), product(s, c.num("productId"))));
        s.on("payProduct", c -> {
            JsonObject u = c.user();
            JsonObject p = product(s, c.num("productId"));
            int stageNo = (int) c.num("stageNo");
            JsonObject stage = null;
            for (JsonElement e : p.getAsJsonArray("stages")) {
                if (e.getAsJsonObject().get("stageNo").getAsInt() == stageNo) stage = e.getAsJsonObject();
            }
            if (stage == null || !"READY".equals(stageStatus(s, u, p, stageNo))) {
                throw new StubServer.Refused("该阶段暂不可支付");
            }
            JsonObject order = VideoEndpoints.newOrder(s, u, c.num("payType"), "product", str(p, "name") + " 第" + stageNo + "期",
                    stage.get("amount").getAsBigDecimal());
            order.addProperty("productId", p.get("id").getAsLong());
            order.addProperty("stageNo", stageNo);
            return VideoEndpoints.payInfo(s, order);
        });
    }

    /** Bonuses of a paid membership or video order: its buyer's inviter (level 1) and that one's inviter (level 2). */
    private static void payBonuses(StubServer s, JsonObject order) {
        JsonObject buyer = s.row("users", order.get("userId").getAsLong());
        JsonArray rates = s.db.getAsJsonArray("bonusRates");
        JsonObject inviter = buyer;
        for (int level = 1; level <= rates.size(); level++) {
            inviter = inviter.has("inviterId") ? s.row("users", inviter.get("inviterId").getAsLong()) : null;
            if (inviter == null) return;
            BigDecimal money = order.get("rechargeMoney").getAsBigDecimal().multiply(rates.get(level - 1).getAsBigDecimal())
                    .setScale(2, BigDecimal.ROUND_HALF_UP);
            JsonObject bonus = new JsonObject();
            bonus.addProperty("id", s.nextId("bonuses"));
            bonus.addProperty("userId", id(inviter));
            bonus.addProperty("levelType", level);
            bonus.addProperty("payUserId", id(buyer));
            bonus.add("orderNo", order.get("orderNo"));
            bonus.addProperty("getMoney", money);
            bonus.add("orderMoney", order.get("rechargeMoney"));
            bonus.addProperty("createTime", VideoEndpoints.now());
            s.table("bonuses").add(bonus);
            addBalance(inviter, money);
        }
    }

    /** A product as ProductItem, with the user's progress through its stages. */
    private static JsonObject product(StubServer s, JsonObject u, JsonObject p) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "name", "subtitle", "coverImgUrl", "serviceGroup", "description", "price",
                "originalPrice"}) {
            d.add(k, p.get(k));
        }
        BigDecimal paid = BigDecimal.ZERO;
        JsonArray stages = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("stages")) {
            JsonObject stage = e.getAsJsonObject().deepCopy();
            String status = stageStatus(s, u, p, stage.get("stageNo").getAsInt());
            if (status.equals("PAID") || status.equals("CONFIRMED")) paid = paid.add(stage.get("amount").getAsBigDecimal());
            stage.addProperty("status", status);
            stage.addProperty("canPay", status.equals("READY"));
            stages.add(stage);
        }
        d.addProperty("stageCount", stages.size());
        d.add("stages", stages);
        d.addProperty("paidAmount", paid);
        d.addProperty("remainingAmount", p.get("price").getAsBigDecimal().subtract(paid));
        return d;
    }

    private static JsonObject product(StubServer s, long id) throws StubServer.Refused {
        JsonObject p = s.row("products", id);
        if (p == null) throw new StubServer.Refused("产品不存在");
        return p;
    }

    private static String stageStatus(StubServer s, JsonObject u, JsonObject p, int stageNo) {
        for (JsonElement e : s.table("productStages")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("userId").getAsLong() == id(u) && r.get("productId").getAsLong() == id(p)
                    && r.get("stageNo").getAsInt() == stageNo) {
                return str(r, "status");
            }
        }
        return stageNo == 1 || stageStatus(s, u, p, stageNo - 1).equals("CONFIRMED") ? "READY" : "LOCKED";
    }

    /**
     * Rows of a table that match, newest (highest id) first; a page starts after the row lastId (0:
     * from the top) and holds at most limit (20 when not given) rows.
     */
    private static List<JsonObject> page(StubServer s, String table, Predicate<JsonObject> match, long lastId, long limit) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            JsonObject r = e.getAsJsonObject();
            if (match.test(r) && (lastId == 0 || id(r) < lastId)) rows.add(r);
        }
        rows.sort((a, b) -> Long.compare(id(b), id(a)));
        return rows.subList(0, (int) Math.min(rows.size(), limit > 0 ? limit : 20));
    }

    private static JsonObject card(StubServer s, JsonObject u) {
        for (JsonElement e : s.table("bankCards")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == id(u)) return e.getAsJsonObject();
        }
        return null;
    }

    private static void addBalance(JsonObject u, BigDecimal money) {
        u.addProperty("consumeMoney", u.get("consumeMoney").getAsBigDecimal().add(money));
    }

    private static long id(JsonObject row) {
        return row.get("id").getAsLong();
    }

    /** A user's name, or the mobile while none is set. */
    private static String name(JsonObject u) {
        if (u == null) return "";
        return str(u, "realName").isEmpty() ? str(u, "mobile") : str(u, "realName");
    }
}
