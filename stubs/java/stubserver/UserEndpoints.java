/*
 * Part of the backend stand-in (see StubServer): registration, the profile and avatar, logout,
 * password change, feedback and the referral rules. Uploaded images are kept in the table "images"
 * and served at GET /img/<id>.<type>.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Base64;
import java.util.UUID;

import static stubserver.StubServer.str;

class UserEndpoints {
    /** The profile fields a user may change with upUserInfo. */
    private static final String[] PROFILE = {"realName", "headImgUrl", "age", "school", "grade", "entranceAge",
            "teachClass", "teachSubject", "wordYear"};

    static void register(StubServer s) {
        // Codes before login: type 1 registration.
        s.on("SendCode", c -> {
            if (c.num("type") == 1 && byMobile(s, c.str("mobile")) != null) {
                throw new StubServer.Refused("该手机号已注册");
            }
            s.sendSms(c.str("mobile"), c.num("type"));
            return "发送成功";
        });
        // A new account; the optional join code is the inviter's user id, and links the new user
        // under the inviter (inviterId).
        s.on("Regisiter", c -> {
            String mobile = c.str("mobile");
            if (byMobile(s, mobile) != null) throw new StubServer.Refused("该手机号已注册");
            long inviterId = 0;
            if (!c.str("joinCode").isEmpty()) {
                JsonObject inviter = null;
                if (c.str("joinCode").matches("\\d{1,18}")) inviter = s.row("users", Long.parseLong(c.str("joinCode")));
                if (inviter == null) throw new StubServer.Refused("推荐码不存在");
                inviterId = inviter.get("userId").getAsLong();
            }
            s.checkSms(mobile, 1, c.str("code"));
            long id = s.nextId("users");
            JsonObject u = new JsonObject();
            u.addProperty("userId", id);
            u.addProperty("id", id);
            u.addProperty("mobile", mobile);
            u.addProperty("pwd", c.str("pwd"));
            u.addProperty("token", UUID.randomUUID().toString());
            u.addProperty("realName", "");
            u.addProperty("headImgUrl", "");
            u.addProperty("sex", 0);
            u.addProperty("age", "");
            u.addProperty("identify", 0);
            u.addProperty("userLevel", 0);
            u.addProperty("ifMember", 0);
            u.addProperty("memberTime", 0);
            u.addProperty("consumeMoney", 0);
            u.addProperty("aplayMoneyLimit", 100);
            u.addProperty("inviterId", inviterId);
            u.addProperty("createTime", VideoEndpoints.now());
            s.table("users").add(u);
            s.log("registered user " + id + " " + mobile + (inviterId == 0 ? "" : " invited by " + inviterId));
            return AccountEndpoints.userInfo(s, u);
        });
        s.on("RegisiterInfo", c -> {
            JsonObject u = c.user();
            u.addProperty("realName", c.str("realName"));
            u.addProperty("age", c.str("age"));
            u.addProperty("sex", c.num("sex"));
            return "提交成功";
        });
        // Only the fields the request carries change.
        s.on("upUserInfo", c -> {
            JsonObject u = c.user();
            for (String key : PROFILE) {
                if (c.data.has(key) && !c.data.get(key).isJsonNull()) u.addProperty(key, c.str(key));
            }
            if (c.data.has("sex")) u.addProperty("sex", c.num("sex"));
            if (c.data.has("identify")) u.addProperty("identify", c.num("identify"));
            return "修改成功";
        });
        // The uploaded image is kept and becomes the user's avatar; the answer is its URL.
        s.on("upImage", c -> {
            JsonObject u = c.user();
            byte[] bytes;
            try {
                bytes = Base64.getDecoder().decode(c.str("base64Img"));
            } catch (IllegalArgumentException e) {
                bytes = new byte[0];
            }
            if (bytes.length == 0) throw new StubServer.Refused("图片上传失败");
            String type = c.str("imgType").matches("[A-Za-z0-9]{1,5}") ? c.str("imgType").toLowerCase() : "jpg";
            JsonObject img = new JsonObject();
            long id = s.nextId("images");
            img.addProperty("id", id);
            img.addProperty("userId", u.get("userId").getAsLong());
            img.addProperty("type", type);
            img.addProperty("base64", c.str("base64Img"));
            s.table("images").add(img);
            String url = s.url() + "img/" + id + "." + type;
            u.addProperty("headImgUrl", url);
            JsonObject answer = new JsonObject();
            answer.addProperty("str", url);
            return answer;
        });
        s.on("Loginout", c -> {
            c.user().addProperty("token", "");
            return "已退出";
        });
        s.on("ChangePassword", c -> {
            JsonObject u = c.user();
            if (!c.str("orgPwd").equals(str(u, "pwd"))) throw new StubServer.Refused("原密码错误");
            u.addProperty("pwd", c.str("pwd"));
            return "修改成功";
        });
        s.on("Suggestion", c -> {
            JsonObject u = c.user();
            JsonObject row = new JsonObject();
            row.addProperty("id", s.nextId("suggestions"));
            row.addProperty("userId", u.get("userId").getAsLong());
            row.addProperty("remart", c.str("remart"));
            row.addProperty("time", System.currentTimeMillis());
            s.table("suggestions").add(row);
            return "提交成功";
        });
        // The referral rules, as HTML, from the data file.
        s.on("getCodeDes", c -> {
            c.user();
            JsonObject answer = new JsonObject();
            answer.addProperty("str", s.db.has("codeDes") ? s.db.get("codeDes").getAsString() : "");
            return answer;
        });
    }

    static JsonObject byMobile(StubServer s, String mobile) {
        for (JsonElement e : s.table("users")) {
            if (mobile.equals(str(e.getAsJsonObject(), "mobile"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** GET /img/<id>.<type>: an uploaded image, or 404. */
    static void image(StubServer s, HttpExchange ex, String path) throws IOException {
        String name = path.substring("/img/".length());
        JsonObject img = null;
        if (name.matches("\\d{1,18}\\.\\w+")) {
            synchronized (s) {
                img = s.row("images", Long.parseLong(name.substring(0, name.indexOf('.'))));
            }
        }
        if (img == null) {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        StubServer.send(ex, 200, "image/" + ("jpg".equals(str(img, "type")) ? "jpeg" : str(img, "type")), Base64.getDecoder().decode(str(img, "base64")));
    }
}
