/*
 * Loads the customer's feedback requests page by page and hands them to a LookFeedBackResponseAPI.
 * getTicketList sends the request with an anonymous callback that routes network failures to
 * onRequestError and replies to onRequestSuccess. onRequestSuccess parses either an error code
 * with an optional message, or a "requests" array with the next page number. It reports both
 * outcomes through the listener's onSuccess.
 */
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.api.HttpResultCallBack;
import com.cyvelix.internet.presenter.response.LookFeedBackResponseAPI;
import com.cyvelix.internet.request.LookFeedBackPresenter;
import com.cyvelix.internet.subscriber.HttpSubscriber;
import com.cyvelix.model.Requester;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.model.service.ModelManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：客户查看反馈
 */
public class LookFeedBackContact extends BaseContact implements LookFeedBackPresenter {
    /**
     * May be null; results are then parsed and dropped.
     */
    private LookFeedBackResponseAPI lookFeedBackResponseAPI;

    public LookFeedBackContact(Context context, LookFeedBackResponseAPI lookFeedBackResponseAPI){
        super(context);
        this.lookFeedBackResponseAPI = lookFeedBackResponseAPI;
    }

    /**
     * The listener's argument order differs from the help-center contacts: code, next page,
     * message, list. Example: {"error":5} gives onSuccess(5, 0, resultMessage, []). resultMessage
     * keeps the inherited value it already held because "message" is absent.
     */
    private void onRequestSuccess(String jsonStr){
        try {
            int next_page = 0;
            JSONObject jsonObject = new JSONObject(jsonStr);
            List<Requester> mTyquestersList = new ArrayList<>();
            if (jsonObject.has("error")){
                resultCode = jsonObject.getInt("error");
                if (jsonObject.has("message")){
                    resultMessage = jsonObject.getString("message");
                }
                if (lookFeedBackResponseAPI!=null){
                    lookFeedBackResponseAPI.onSuccess(resultCode, 0, resultMessage, mTyquestersList);
                }
            }else {
                // Read via safeArray and re-serialized, since ModelManager builds the Requester
                // objects from JSON text.
                JSONArray jsonArray = KFSDKEntityBuilder.safeArray(jsonObject,"requests");
                mTyquestersList.addAll(ModelManager.getInstance().getRequesterList(jsonArray.toString()));
                next_page = KFSDKEntityBuilder.safeInt(jsonObject,"next_page");
                if (lookFeedBackResponseAPI!=null){
                    // Passes code 0 and an empty message directly instead of writing the inherited
                    // fields, so those fields keep their previous values.
                    lookFeedBackResponseAPI.onSuccess(0, next_page, "", mTyquestersList);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void onRequestError(){
        if (lookFeedBackResponseAPI!=null){
            lookFeedBackResponseAPI.onError();
        }
    }

    @Override
    public void getTicketList(boolean isShow, String loadTip, int page, int pageCount) {
        HttpRequestManager manager = HttpRequestManager.getInstance(this.context);
        manager.sendGetTicketListRequest(context, page, pageCount, new HttpSubscriber(context,isShow,loadTip,new HttpResultCallBack() {
            @Override
            public void onError(String error) {
                onRequestError();
            }

            @Override
            public void onSuccess(String jsonStr) {
                onRequestSuccess(jsonStr);
            }
        }));
    }

}
