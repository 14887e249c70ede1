/*
 * Wraps one shared Gson instance for converting objects to and from JSON, and uses org.json to
 * read single fields out of a JSON object string. Parse failures are caught, their stack traces
 * printed, and a fallback value is returned instead of an exception (null, or 0 from getIntValue),
 * so callers must check the result.
 */
package com.base.common.commonutils;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Json工具类
 *
 */
public class JsonUtils {

    private static Gson gson = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object obj) {
        String json = null;
        if (obj == null) {
            // A null object is serialized as JSON null, which yields the string "null" rather than
            // a Java null.
            json = gson.toJson(JsonNull.INSTANCE);
        } else {
            try {
                json = gson.toJson(obj);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Returns Object, so callers must cast; the class argument only tells Gson which type to
     * build.
     */
    public static <T> Object fromJson(String json, Class<T> classType) {
        Object model;
        try {
            model = gson.fromJson(json, (Type) classType);
        } catch (JsonSyntaxException e) {
            model = null;
            e.printStackTrace();
        }
        return model;
    }

    public static Object fromJson(String json, Type token) {
        Object obj;
        try {
            obj = gson.fromJson(json, token);
        } catch (JsonSyntaxException e) {
            obj = null;
            e.printStackTrace();
        }
        return obj;
    }


    public static String getValue(String data, String key) {
        try {
            JSONObject obj = new JSONObject(data);

            // getString also fails when the key is missing, so a missing key returns null just
            // like malformed input.
            return obj.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getListValue(String data) {
        try {
            JSONObject obj = new JSONObject(data);

            return obj.getString("list");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Double getDoubleValue(String data, String key) {
        try {
            JSONObject obj = new JSONObject(data);

            return obj.getDouble(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 0 on any failure, so a failure cannot be told apart from a stored value of 0.
     */
    public static int getIntValue(String data, String key) {
        try {
            JSONObject obj = new JSONObject(data);

            return obj.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
