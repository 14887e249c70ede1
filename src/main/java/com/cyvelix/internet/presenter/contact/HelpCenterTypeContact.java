/*
 * Loads help-center forum lists and document search results and passes them to a
 * HelpCenterTypeResponseAPI. Each request method wraps an anonymous HttpResultCallBack in an
 * HttpSubscriber. A network failure goes to onRequestError; a reply goes to onLoadTicketForum for
 * both forum requests, or to onLoadSearchResult for a search. The two parsers fill the inherited
 * resultCode and resultMessage fields and differ only in the array they read ("forums" or "posts")
 * and the listener method they call. A parse exception in either one becomes onError on the
 * listener.
 */
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.api.HttpResultCallBack;
import com.cyvelix.internet.api.OnLoadHelpCenterTypeDataListener;
import com.cyvelix.internet.presenter.response.HelpCenterTypeResponseAPI;
import com.cyvelix.internet.request.HelpCenterTypePresenter;
import com.cyvelix.internet.subscriber.HttpSubscriber;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.model.service.ModelManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpCenterTypeContact extends BaseContact implements OnLoadHelpCenterTypeDataListener,HelpCenterTypePresenter{
    /**
     * May be null; every callback checks it first, so replies are then parsed and dropped.
     */
    private HelpCenterTypeResponseAPI helpCenterTypeResponseAPI;

    public HelpCenterTypeContact(Context context, HelpCenterTypeResponseAPI helpCenterTypeResponseAPI){
        super(context);
        this.helpCenterTypeResponseAPI = helpCenterTypeResponseAPI;
    }

    /**
     * Serves both getTicketForumList and getTicketForumByID, so the listener cannot tell the two
     * apart. An error reply passes the code, the message, next_page 0 and an empty list. A normal
     * reply passes code 0, the "forums" items and the server's next_page, and leaves resultMessage
     * as it was.
     */
    @Override
    public void onLoadTicketForum(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int next_page = 0;
            List<HelpCenterItem> helpCenterItems = new ArrayList<>();
            if (jsonObject.has("error")){
                resultCode = jsonObject.getInt("error");
                // A missing "message" throws here. The catch then reports the request as failed.
                resultMessage = jsonObject.getString("message");
            }else {
                JSONArray jsonArray = jsonObject.getJSONArray("forums");
                // Re-serialized because ModelManager builds the items from JSON text rather than
                // from a JSONArray.
                helpCenterItems.addAll(ModelManager.getInstance().getHelpCenterItemList(jsonArray.toString()));
                resultCode = 0;
                next_page = KFSDKEntityBuilder.safeInt(jsonObject, "next_page");
            }
            if (helpCenterTypeResponseAPI!=null){
                helpCenterTypeResponseAPI.onLoadTicketForum(resultCode, resultMessage, next_page, helpCenterItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onRequestError(e.getMessage());
        }
    }

    /**
     * Same flow as onLoadTicketForum, but it reads "posts" and reports through onSearchSuccess.
     */
    @Override
    public void onLoadSearchResult(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            int next_page = 0;
            List<HelpCenterItem> helpCenterItems = new ArrayList<>();
            if (jsonObject.has("error")){
                resultCode = jsonObject.getInt("error");
                // Throws if "message" is absent, so the search is then reported through onError
                // instead of onSearchSuccess.
                resultMessage = jsonObject.getString("message");
            }else {
                JSONArray jsonArray = jsonObject.getJSONArray("posts");
                helpCenterItems.addAll(ModelManager.getInstance().getHelpCenterItemList(jsonArray.toString()));
                resultCode = 0;
                next_page = KFSDKEntityBuilder.safeInt(jsonObject, "next_page");
            }
            if (helpCenterTypeResponseAPI!=null){
                helpCenterTypeResponseAPI.onSearchSuccess(resultCode, resultMessage, next_page, helpCenterItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onRequestError(e.getMessage());
        }
    }

    /**
     * The error text is ignored. The listener only learns that the call failed, whether from the
     * network or from parsing.
     */
    @Override
    public void onRequestError(String error) {
        if (helpCenterTypeResponseAPI!=null){
            helpCenterTypeResponseAPI.onError();
        }
    }

    @Override
    public void getTicketForumList(boolean isShow, String loadTip, int page, int pageCount) {
        HttpRequestManager manager = HttpRequestManager.getInstance(this.context);
        // The forum list reply goes to onLoadTicketForum. A network failure and a parse failure
        // both end in onRequestError.
        manager.sendGetTicketForumListRequest(context, page, pageCount, new HttpSubscriber(context,isShow,loadTip,new HttpResultCallBack() {
            @Override
            public void onError(String error) {
                onRequestError(error);
            }

            @Override
            public void onSuccess(String jsonStr) {
                onLoadTicketForum(jsonStr);
            }
        }));
    }

    @Override
    public void getTicketForumByID(boolean isShow, String loadTip, String forumID, int page, int pageCount) {
        HttpRequestManager manager = HttpRequestManager.getInstance(this.context);
        // Uses the same reply handling as the forum list, so a forum fetched by ID reaches the
        // listener as a forum list page.
        manager.sendGetTicketForumByIDRequest(context, forumID, page, pageCount, new HttpSubscriber(context,isShow,loadTip,new HttpResultCallBack() {
            @Override
            public void onError(String error) {
                onRequestError(error);
            }

            @Override
            public void onSuccess(String jsonStr) {
                onLoadTicketForum(jsonStr);
            }
        }));
    }

    @Override
    public void searchDocument(boolean isShow, String loadTip, String queryStr) {
        HttpRequestManager manager = HttpRequestManager.getInstance(this.context);
        // Search replies go to onLoadSearchResult, so they arrive through onSearchSuccess rather
        // than onLoadTicketForum.
        manager.sendSearchDocumentRequest(context, queryStr, new HttpSubscriber(context,isShow,loadTip,new HttpResultCallBack() {
            @Override
            public void onError(String error) {
                onRequestError(error);
            }

            @Override
            public void onSuccess(String jsonStr) {
                onLoadSearchResult(jsonStr);
            }
        }));
    }


}
