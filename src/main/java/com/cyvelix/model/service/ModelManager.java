/*
 * Lazily created singleton that parses JSON text from the server into model objects, handing each
 * array element to KFSDKEntityBuilder. Text that is not valid JSON, or an array element that is
 * not an object, makes the call throw JSONException instead of returning a partial list. An empty
 * array gives an empty list.
 */
package com.cyvelix.model.service;

import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.model.Post;
import com.cyvelix.model.Requester;
import com.cyvelix.model.UserField;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 把服务器返回的JSON字符串转成实体或实体列表。
 */
public class ModelManager {

    private static ModelManager instance;

    private ModelManager() {
    }

    /**
     * synchronized so that two threads calling at the same time cannot each create their own
     * instance.
     */
    public static synchronized ModelManager getInstance() {
        if (instance == null) {
            instance = new ModelManager();
        }
        return instance;
    }

    public List<HelpCenterItem> getHelpCenterItemList(String jsonArrayStr) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonArrayStr);
        List<HelpCenterItem> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(KFSDKEntityBuilder.buildHelpCenterItem(jsonArray.getJSONObject(i)));
        }
        return list;
    }

    public Post buildPost(String jsonStr) throws JSONException {
        // Fields missing from the object come back as empty strings rather than as an error; only
        // text that cannot be parsed throws.
        return KFSDKEntityBuilder.buildPost(new JSONObject(jsonStr));
    }

    public List<Requester> getRequesterList(String jsonArrayStr) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonArrayStr);
        List<Requester> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(KFSDKEntityBuilder.buildRequester(jsonArray.getJSONObject(i)));
        }
        return list;
    }

    public List<UserField> getUserFieldList(String jsonArrayStr) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonArrayStr);
        List<UserField> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(KFSDKEntityBuilder.buildUserField(jsonArray.getJSONObject(i)));
        }
        return list;
    }
}
