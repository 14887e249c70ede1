/*
 * Part of the backend stand-in (see StubServer): the help-center service that the embedded
 * help-center library (com.cyvelix.internet.HttpRequestManager) talks to. Its own shape, not the
 * app's api/<Name> one: GET /helpcenter/... with page/per_page (or query) parameters, answering
 * bare JSON ({"forums"|"posts"|"requests": [...], "next_page": n or null}, {"post": {...}},
 * {"ticket_fields": [...]}) or {"error": code, "message": ...}. Data: the "helpcenter_forums",
 * "helpcenter_posts" and "helpcenter_requests" keys of data.json.
 *
 *   forums                      the categories
 *   forums/<id>                 the category with that id
 *   forums/<id>/posts           the documents of that category
 *   posts                       all documents
 *   posts/search?query=         the documents whose title or text holds the query (one page)
 *   posts/<id>                  one document
 *   requests                    the feedback tickets
 *   requests/<id>/fields        a ticket's attributes
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubServer.str;

class HelpCenterEndpoints {

    /** Answers GET /helpcenter/<path>. */
    static void serve(StubServer s, HttpExchange ex, String path) throws IOException {
        Map<String, String> q = StubServer.query(ex);
        JsonObject answer;
        synchronized (s) {
            answer = answer(s, path.split("/"), q);
        }
        StubServer.send(ex, 200, "application/json", StubServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject answer(StubServer s, String[] p, Map<String, String> q) {
        if (p[0].equals("forums")) {
            if (p.length == 1) return page("forums", s.table("helpcenter_forums"), q);
            JsonObject forum = find(s.table("helpcenter_forums"), p[1]);
            if (forum == null) return error(404, "分类不存在");
            if (p.length == 2) {
                JsonArray one = new JsonArray();
                one.add(forum);
                return page("forums", one, q);
            }
            if (p.length == 3 && p[2].equals("posts")) {
                JsonArray posts = new JsonArray();
                for (JsonElement e : s.table("helpcenter_posts")) {
                    if (str(e.getAsJsonObject(), "forum_id").equals(p[1])) posts.add(e);
                }
                return page("posts", posts, q);
            }
        } else if (p[0].equals("posts")) {
            if (p.length == 1) return page("posts", s.table("helpcenter_posts"), q);
            if (p.length == 2 && p[1].equals("search")) {
                String query = q.getOrDefault("query", "").toLowerCase(Locale.ROOT);
                JsonArray found = new JsonArray();
                for (JsonElement e : s.table("helpcenter_posts")) {
                    JsonObject post = e.getAsJsonObject();
                    String text = (str(post, "title") + " " + str(post, "content").replaceAll("<[^>]*>", "")).toLowerCase(Locale.ROOT);
                    if (text.contains(query)) found.add(post);
                }
                JsonObject answer = new JsonObject();
                answer.add("posts", found);
                answer.add("next_page", JsonNull.INSTANCE);
                return answer;
            }
            if (p.length == 2) {
                JsonObject post = find(s.table("helpcenter_posts"), p[1]);
                if (post == null) return error(404, "文档不存在");
                JsonObject answer = new JsonObject();
                answer.add("post", post);
                return answer;
            }
        } else if (p[0].equals("requests")) {
            if (p.length == 1) return page("requests", s.table("helpcenter_requests"), q);
            if (p.length == 3 && p[2].equals("fields")) {
                JsonObject ticket = find(s.table("helpcenter_requests"), p[1]);
                if (ticket == null) return error(404, "工单不存在");
                JsonObject answer = new JsonObject();
                answer.add("ticket_fields", ticket.has("fields") ? ticket.get("fields") : new JsonArray());
                return answer;
            }
        }
        return error(404, "未知接口");
    }

    /** The row whose "id" is the given one, or null. */
    private static JsonObject find(JsonArray rows, String id) {
        for (JsonElement e : rows) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Page "page" (from 1) of per_page rows under key, and the next page's number or null. */
    private static JsonObject page(String key, JsonArray rows, Map<String, String> q) {
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        int perPage = Math.max(1, Integer.parseInt(q.getOrDefault("per_page", "30")));
        int from = (page - 1) * perPage;
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + perPage); i++) items.add(rows.get(i));
        JsonObject answer = new JsonObject();
        answer.add(key, items);
        if (from + perPage < rows.size()) {
            answer.addProperty("next_page", page + 1);
        } else {
            answer.add("next_page", JsonNull.INSTANCE);
        }
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", code);
        answer.addProperty("message", message);
        return answer;
    }
}
