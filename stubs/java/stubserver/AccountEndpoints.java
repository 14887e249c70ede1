/*
 * Part of the backend stand-in (see StubServer): devices, login, SMS codes, mobile binding and the
 * user's profile.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import static stubserver.StubServer.str;

class AccountEndpoints {
    static void register(StubServer s) {
        s.on("deviceSignIn", c -> {
            JsonObject device = new JsonObject();
            device.addProperty("id", s.nextId("devices"));
            device.addProperty("udid", c.str("clientUdid"));
            device.addProperty("brand", c.str("phoneBrand"));
            s.table("devices").add(device);
            s.log("device signed in: " + c.str("phoneBrand") + " " + c.str("clientUdid"));
            JsonObject answer = new JsonObject();
            answer.addProperty("str", "SN" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            return answer;
        });
        s.on("Login", c -> {
            for (JsonElement e : s.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (c.str("mobile").equals(str(u, "mobile"))) {
                    if (!c.str("pwd").equals(str(u, "pwd"))) throw new StubServer.Refused("密码错误");
                    u.addProperty("token", UUID.randomUUID().toString());
                    return userInfo(s, u);
                }
            }
            throw new StubServer.Refused("该手机号未注册");
        });
        // Codes for a logged-in user (5 bind mobile, 7 bank card, 8 withdrawal).
        s.on("SendCodeLog", c -> {
            c.user();
            s.sendSms(c.str("mobile"), c.num("type"));
            return "发送成功";
        });
        s.on("bindMobile", c -> {
            JsonObject u = c.user();
            s.checkSms(c.str("mobile"), 5, c.str("code"));
            for (JsonElement e : s.table("users")) {
                if (e != u && c.str("mobile").equals(str(e.getAsJsonObject(), "mobile"))) {
                    throw new StubServer.Refused("该手机号已被绑定");
                }
            }
            u.addProperty("mobile", c.str("mobile"));
            JsonObject answer = new JsonObject();
            answer.addProperty("str", c.str("mobile"));
            return answer;
        });
        s.on("getUserInfo", c -> userInfo(s, c.user()));
    }

    /** The user as the app sees it (UserInfo): the row without its password, with its share link. */
    static JsonObject userInfo(StubServer s, JsonObject u) {
        JsonObject info = u.deepCopy();
        info.remove("pwd");
        info.addProperty("shareUrl", s.url() + "share?code=" + u.get("userId").getAsLong());
        return info;
    }
}
