/*
 * Static helpers that read fields from org.json objects without throwing, and that map one object
 * to one model instance. Each reader falls back to a fixed default (NO_VALUE, 0, "" or an empty
 * array) when the object is null or the key is absent or JSON null. Because of this, the build
 * methods always return an entity, even from a partial response. ModelManager calls the build
 * methods once per array element.
 */
package com.cyvelix.model.service;

import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.model.Post;
import com.cyvelix.model.Requester;
import com.cyvelix.model.UserField;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从服务器返回的JSON中安全地取值，并构建各实体。
 */
public class KFSDKEntityBuilder {

    /**
     * 取不到值时safeInt返回的数。列表把它当作“没有下一页”。
     */
    public static final int NO_VALUE = -100;

    /**
     * key对应的整数；key不存在、为null或不是数字时返回NO_VALUE。
     */
    public static int safeInt(JSONObject jsonObject, String key) {
        // The has and isNull checks come first, so both a missing key and a JSON null give
        // NO_VALUE; optInt then also gives NO_VALUE for a value it cannot read as a number, such
        // as "abc".
        if (jsonObject == null || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return NO_VALUE;
        }
        return jsonObject.optInt(key, NO_VALUE);
    }

    /**
     * key对应的长整数；取不到时返回0。
     */
    public static long safeLong(JSONObject jsonObject, String key) {
        if (jsonObject == null || jsonObject.isNull(key)) {
            return 0;
        }
        return jsonObject.optLong(key, 0);
    }

    /**
     * key对应的字符串；key不存在或为null时返回""。
     */
    public static String safeGet(JSONObject jsonObject, String key) {
        if (jsonObject == null || jsonObject.isNull(key)) {
            return "";
        }
        return jsonObject.optString(key, "");
    }

    /**
     * key对应的数组；key不存在或不是数组时返回空数组。
     */
    public static JSONArray safeArray(JSONObject jsonObject, String key) {
        // optJSONArray gives null for a missing key or a non-array value, so callers can always
        // loop over the result without a null check.
        JSONArray jsonArray = jsonObject == null ? null : jsonObject.optJSONArray(key);
        return jsonArray != null ? jsonArray : new JSONArray();
    }

    /**
     * 分类和文档都以id为key、title为value。
     */
    public static HelpCenterItem buildHelpCenterItem(JSONObject jsonObject) {
        return new HelpCenterItem(safeGet(jsonObject, "id"), safeGet(jsonObject, "title"));
    }

    public static Post buildPost(JSONObject jsonObject) {
        return new Post(safeGet(jsonObject, "title"), safeGet(jsonObject, "content"));
    }

    public static Requester buildRequester(JSONObject jsonObject) {
        return new Requester(safeGet(jsonObject, "title"), safeGet(jsonObject, "description"),
                safeLong(jsonObject, "created"));
    }

    public static UserField buildUserField(JSONObject jsonObject) {
        return new UserField(safeGet(jsonObject, "title"), safeGet(jsonObject, "value"));
    }
}
