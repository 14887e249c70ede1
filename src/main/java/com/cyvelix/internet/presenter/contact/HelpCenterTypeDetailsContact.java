/*
 * Fetches one help-center post by ID and hands it to a HelpCenterTypeDetailsResponseAPI. The
 * request uses an anonymous callback: a network failure calls onError on the listener. A reply is
 * parsed either into a Post or into an error code and message, held in the inherited resultCode
 * and resultMessage fields, and all three go to onLoadResult.
 */
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.api.HttpResultCallBack;
import com.cyvelix.internet.presenter.response.HelpCenterTypeDetailsResponseAPI;
import com.cyvelix.internet.request.HelpCenterTypeDetailsPresenter;
import com.cyvelix.internet.subscriber.HttpSubscriber;
import com.cyvelix.model.Post;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.model.service.ModelManager;

import org.json.JSONObject;

public class HelpCenterTypeDetailsContact extends BaseContact implements HelpCenterTypeDetailsPresenter{
    /**
     * May be null; both callbacks check it before reporting.
     */
    private HelpCenterTypeDetailsResponseAPI responseAPI;

    public HelpCenterTypeDetailsContact(Context context, HelpCenterTypeDetailsResponseAPI responseAPI){
        super(context);
        this.responseAPI = responseAPI;
    }

    @Override
    public void sendGetPostDetailRequest(boolean isShow, String loadTip, String postID) {
        HttpRequestManager manager = HttpRequestManager.getInstance(this.context);
        manager.sendGetPostDetailRequest(context, postID, new HttpSubscriber(context,isShow,loadTip,new HttpResultCallBack() {
            @Override
            public void onError(String error) {
                if (responseAPI!=null){
                    responseAPI.onError();
                }
            }

            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // Stays null for an error reply, so a listener must check resultCode before
                    // using the post.
                    Post post = null;
                    if (jsonObject.has("error")){
                        resultCode = jsonObject.getInt("error");
                        // Read through safeGet, unlike the list contacts, which call getString
                        // directly.
                        resultMessage = KFSDKEntityBuilder.safeGet(jsonObject, "message");
                    }else {
                        // A reply without "error" must carry a "post" object; otherwise
                        // getJSONObject throws and the exception is only printed.
                        JSONObject postJson = jsonObject.getJSONObject("post");
                        resultCode = 0;
                        post = ModelManager.getInstance().buildPost(postJson.toString());
                    }
                    if (responseAPI!=null){
                        responseAPI.onLoadResult(resultCode, resultMessage, post);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }
}
