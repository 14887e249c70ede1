/*
 * Part of the backend stand-in (see StubServer): reading and viewing reports (reportBehavior), the
 * app's latest version (checkVersopn, from the "appVersion" key of data.json) and the download of
 * its APK file (GET /download/<file>, served from stubs/apk).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static stubserver.StubServer.str;

class DocumentEndpoints {
    /** The folder the APK files are served from. */
    static final Path APK_DIR = Paths.get("stubs/apk");

    static void register(StubServer s) {
        // Keeps each event once: a repeated clientEventId is the same event sent again.
        s.on("reportBehavior", c -> {
            JsonObject u = c.user();
            String eventId = c.str("clientEventId");
            JsonObject answer = new JsonObject();
            answer.addProperty("str", eventId);
            for (JsonElement e : s.table("behaviors")) {
                if (!eventId.isEmpty() && eventId.equals(str(e.getAsJsonObject(), "clientEventId"))) return answer;
            }
            JsonObject event = c.data.deepCopy();
            event.remove("token");
            event.addProperty("id", s.nextId("behaviors"));
            event.addProperty("userId", u.get("id").getAsLong());
            s.table("behaviors").add(event);
            s.log("behavior " + c.str("eventType") + " " + c.str("targetType") + " " + c.num("targetId")
                    + " by user " + u.get("id").getAsLong() + ": " + c.num("durationSeconds") + " s");
            return answer;
        });
        // The latest version; its APK is downloaded from this server.
        s.on("checkVersopn", c -> {
            JsonObject latest = s.db.getAsJsonObject("appVersion");
            if (latest == null) throw new StubServer.Refused("暂无版本信息");
            s.log("version check: latest " + str(latest, "version"));
            JsonObject answer = new JsonObject();
            answer.addProperty("version", str(latest, "version"));
            answer.addProperty("forceUpdate", latest.get("forceUpdate").getAsInt());
            answer.addProperty("updateUrl", s.url() + "download/" + str(latest, "apkFile"));
            answer.addProperty("content", str(latest, "content"));
            return answer;
        });
    }

    /** GET /download/<file>: the file of stubs/apk, or 404. */
    static void download(HttpExchange ex, String path) throws IOException {
        Path file = APK_DIR.resolve(path.substring("/download/".length())).normalize();
        if (!file.startsWith(APK_DIR) || !Files.isRegularFile(file)) {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        StubServer.send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(file));
    }
}
