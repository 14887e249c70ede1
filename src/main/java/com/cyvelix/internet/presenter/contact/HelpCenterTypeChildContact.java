/*
 * Fetches help-center posts for a second-level list and hands the parsed items to a
 * HelpCenterTypeChildResponseAPI. It can fetch all posts, the posts under one ID, or the results
 * of a document search. Each request method builds an HttpSubscriber with this object as its
 * HttpResultCallBack, so every reply comes back through onSuccess or onError here.
 * onRequestSuccess parses a reply into the inherited resultCode and resultMessage fields plus a
 * page number and item list, and the listener receives them in one onSuccess call.
 */
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.api.HttpResultCallBack;
import com.cyvelix.internet.presenter.response.HelpCenterTypeChildResponseAPI;
import com.cyvelix.internet.request.HelpCenterTypeChildPresenter;
import com.cyvelix.internet.subscriber.HttpSubscriber;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.model.service.ModelManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：二级列表内容的请求处理
 */
public class HelpCenterTypeChildContact extends BaseContact implements HelpCenterTypeChildPresenter,HttpResultCallBack{
    /**
     * Receives every outcome; it may be null, in which case replies are still parsed but the
     * results are dropped.
     */
    private HelpCenterTypeChildResponseAPI responseAPI;

    public HelpCenterTypeChildContact(Context context, HelpCenterTypeChildResponseAPI responseAPI){
        super(context);
        this.responseAPI = responseAPI;
    }

    @Override
    public void getTicketPostList(boolean isShow, String loadTip, int page, int pageCount) {
        HttpRequestManager manager = HttpRequestManager.getInstance(this.context);
        // Passing this contact as the result callback routes the reply to onSuccess and onError at
        // the bottom of the class.
        manager.sendGetTicketPostListRequest(context, page, pageCount, new HttpSubscriber(context,isShow,loadTip,this));
    }

    @Override
    public void getTicketPostByID(boolean isShow, String loadTip, String postID, int page, int pageCount) {
        HttpRequestManager manager = HttpRequestManager.getInstance(this.context);
        manager.sendGetTicketPostByIDRequest(context, postID, page, pageCount, new HttpSubscriber(context,isShow,loadTip,this));
    }

    @Override
    public void searchDocument(boolean isShow, String loadTip, String queryStr) {
        HttpRequestManager manager = HttpRequestManager.getInstance(this.context);
        manager.sendSearchDocumentRequest(context, queryStr, new HttpSubscriber(context,isShow,loadTip,this));
    }

    /**
     * An error reply yields the server's code and message with next_page 0 and an empty list.
     * Example: {"error":3,"message":"x"} reaches the listener as (3, "x", 0, []). A normal reply
     * yields code 0, the "posts" items and the server's next_page. resultMessage is not written on
     * that path, so it keeps any earlier value.
     */
    private void onRequestSuccess(String jsonStr){
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int next_page = 0;
            List<HelpCenterItem> helpCenterItems = new ArrayList<>();
            if (jsonObject.has("error")){
                resultCode = jsonObject.getInt("error");
                // A missing "message" makes getString throw. The catch below then reports
                // onError.
                resultMessage = jsonObject.getString("message");
            }else {
                JSONArray jsonArray = jsonObject.getJSONArray("posts");
                // The array is turned back into text because ModelManager builds the items from a
                // JSON string.
                helpCenterItems.addAll(ModelManager.getInstance().getHelpCenterItemList(jsonArray.toString()));
                resultCode = 0;
                next_page = KFSDKEntityBuilder.safeInt(jsonObject, "next_page");
            }
            if (responseAPI!=null){
                responseAPI.onSuccess(resultCode, resultMessage, next_page, helpCenterItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onRequestError();
        }
    }

    private void onRequestError(){
        if (responseAPI!=null){
            responseAPI.onError();
        }
    }

    @Override
    public void onError(String error) {
        onRequestError();
    }

    @Override
    public void onSuccess(String jsonStr) {
        onRequestSuccess(jsonStr);
    }
}
