/*
 * Part of the backend stand-in (see StubServer): the home page's banners, the two levels of
 * course categories, the video lists (hot, by category, search) and the system messages.
 *
 * Tables: "banners" (BannerItem rows), "categories" (id, parentId 0 for level 1, title,
 * listImgUrl, freeAccess, sort), "videos" (VideoEndpoints' rows, with sort and their categories
 * categoryId1 and categoryId2), "messages" (SysMessageItem rows).
 * Video lists are ordered by sort and paged after lastSort (0: from the start); messages newest
 * first, paged before lastId (0: from the newest).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static stubserver.StubServer.str;

class CatalogEndpoints {
    static void register(StubServer s) {
        s.on("Getbanner", c -> s.table("banners"));
        s.on("GetcategoryLevel1", c -> children(s, 0));
        s.on("GetcategoryLevel2", c -> children(s, c.num("categoryId")));
        s.on("GetHotVideoList", c -> videos(s, v -> true, c.num("lastSort"), c.num("limit")));
        s.on("GetcategoryLevel1VideoList", c -> {
            long id = c.num("categoryId");
            return videos(s, v -> v.get("categoryId1").getAsLong() == id, c.num("lastSort"), c.num("limit"));
        });
        s.on("GetcategoryLevel2VideoList", c -> {
            long id = c.num("categoryId");
            return videos(s, v -> v.get("categoryId2").getAsLong() == id, c.num("lastSort"), c.num("limit"));
        });
        s.on("Search", c -> {
            String name = c.str("videoName").trim();
            return videos(s, v -> str(v, "videoName").contains(name), c.num("lastSort"), c.num("limit"));
        });
        s.on("GetSysMessageList", c -> {
            long lastId = c.num("lastId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.table("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (lastId == 0 || m.get("id").getAsLong() < lastId) rows.add(m);
            }
            rows.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
            return page(rows, c.num("limit"));
        });
    }

    /** The categories under parentId (0: level 1), by sort. */
    static JsonArray children(StubServer s, long parentId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table("categories")) {
            JsonObject cat = e.getAsJsonObject();
            if (cat.get("parentId").getAsLong() == parentId) rows.add(cat);
        }
        rows.sort((a, b) -> Long.compare(a.get("sort").getAsLong(), b.get("sort").getAsLong()));
        JsonArray answer = new JsonArray();
        for (JsonObject cat : rows) {
            JsonObject item = cat.deepCopy();
            item.remove("parentId");
            item.remove("sort");
            answer.add(item);
        }
        return answer;
    }

    /** The videos that match, by sort, after lastSort, at most limit of them, as list items. */
    static JsonArray videos(StubServer s, Predicate<JsonObject> match, long lastSort, long limit) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (v.has("sort") && v.get("sort").getAsLong() > lastSort && match.test(v)) rows.add(v);
        }
        rows.sort((a, b) -> Long.compare(a.get("sort").getAsLong(), b.get("sort").getAsLong()));
        JsonArray answer = new JsonArray();
        for (JsonElement v : page(rows, limit)) answer.add(videoItem(s, v.getAsJsonObject()));
        return answer;
    }

    /** A video row as the app's lists see it (VideoItem). */
    static JsonObject videoItem(StubServer s, JsonObject v) {
        JsonObject item = VideoEndpoints.videoItem(s, v, str(v, "createTime"));
        item.addProperty("categoryFreeAccess", free(s, v.get("categoryId2").getAsLong()) || free(s, v.get("categoryId1").getAsLong()) ? 1 : 0);
        return item;
    }

    /** Whether the category is free for now. */
    static boolean free(StubServer s, long categoryId) {
        JsonObject cat = s.row("categories", categoryId);
        return cat != null && cat.get("freeAccess").getAsInt() == 1;
    }

    /** The first limit rows (all of them when limit is 0). */
    static JsonArray page(List<JsonObject> rows, long limit) {
        JsonArray answer = new JsonArray();
        for (JsonObject row : rows) {
            if (limit > 0 && answer.size() >= limit) break;
            answer.add(row);
        }
        return answer;
    }
}
