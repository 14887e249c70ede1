/*
 * Requests one ticket's fields through HttpRequestManager, parses the JSON body on the main
 * thread, and reports a code, a message and the field list to OrderAttributeResponseAPI. A failed
 * request reaches its onError with no reason.
 */
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.api.HttpResultCallBack;
import com.cyvelix.internet.presenter.response.OrderAttributeResponseAPI;
import com.cyvelix.internet.request.OrderAttributePresenter;
import com.cyvelix.internet.subscriber.HttpSubscriber;
import com.cyvelix.model.UserField;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.model.service.ModelManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述：工单属性的请求处理
 */
public class OrderAttributeContact extends BaseContact implements OrderAttributePresenter {
    /**
     * May be null; every report checks it first.
     */
    private OrderAttributeResponseAPI responseAPI;

    public OrderAttributeContact(Context context, OrderAttributeResponseAPI responseAPI) {
        super(context);
        this.responseAPI = responseAPI;
    }

    /**
     * The fields sit under "ticket_fields". With "error" the list stays empty.
     */
    private void onRequestSuccess(String jsonStr) {
        try {
            // A body that is not JSON, or an error value that is not an int, lands in the catch
            // below, and the page gets no callback at all.
            JSONObject jsonObject = new JSONObject(jsonStr);
            List<UserField> userFields = new ArrayList<>();
            if (jsonObject.has("error")) {
                resultCode = jsonObject.getInt("error");
                resultMessage = KFSDKEntityBuilder.safeGet(jsonObject, "message");
            } else {
                // The array is turned back into text because ModelManager parses from a string.
                userFields.addAll(ModelManager.getInstance().getUserFieldList(
                        KFSDKEntityBuilder.safeArray(jsonObject, "ticket_fields").toString()));
                // Only the code is reset on success; resultMessage keeps whatever an earlier
                // failed call stored.
                resultCode = 0;
            }
            if (responseAPI != null) {
                responseAPI.onLoadResult(resultCode, resultMessage, userFields);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getTicketAttribute(boolean isShow, String loadTip, String ticketID) {
        HttpRequestManager manager = HttpRequestManager.getInstance(this.context);
        // The subscriber shows the loading dialog when isShow is set and this context is a live
        // activity.
        manager.sendGetTicketAttributeRequest(context, ticketID, new HttpSubscriber(context, isShow, loadTip, new HttpResultCallBack() {
            @Override
            public void onError(String error) {
                if (responseAPI != null) {
                    responseAPI.onError();
                }
            }

            @Override
            public void onSuccess(String jsonStr) {
                onRequestSuccess(jsonStr);
            }
        }));
    }
}
