/*
 * Sends an IMUser initialization request with caller-supplied parameters and reports the outcome
 * to a ZaldaRixActivityResponseAPI. A network failure calls onError on the listener. A reply is
 * parsed either into an error code and message, held in the inherited resultCode and resultMessage
 * fields, or into an IMUser built from the whole reply object. The IMUser is stored with
 * SDKPreference before onLoadIMUserResult is called.
 */
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.api.HttpResultCallBack;
import com.cyvelix.internet.presenter.response.ZaldaRixActivityResponseAPI;
import com.cyvelix.internet.request.ZaldaRixActivityPresenter;
import com.cyvelix.internet.subscriber.HttpSubscriber;
import com.cyvelix.model.IMUser;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.model.service.ModelManager;
import com.cyvelix.utils.SDKPreference;

import java.util.Map;

import org.json.JSONObject;

public class ZaldaRixActivityContact extends BaseContact implements ZaldaRixActivityPresenter {
    /**
     * May be null; both callbacks check it before reporting.
     */
    private ZaldaRixActivityResponseAPI responseAPI;

    public ZaldaRixActivityContact(Context context, ZaldaRixActivityResponseAPI responseAPI){
        super(context);
        this.responseAPI = responseAPI;
    }

    @Override
    public void initIMUser(boolean isShow, String loadTip, Map<String, String> params) {
        HttpRequestManager manager = HttpRequestManager.getInstance(this.context);
        manager.sendInitIMUserRequest(context, params, new HttpSubscriber(context,isShow,loadTip,new HttpResultCallBack() {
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
                    // Null on an error reply. The local variable shadows the IMUser type name
                    // inside this method.
                    IMUser IMUser = null;
                    if (jsonObject.has("error")){
                        resultCode = jsonObject.getInt("error");
                        resultMessage = KFSDKEntityBuilder.safeGet(jsonObject, "message");
                    }else {
                        // The user is built from the whole reply object, not from a nested field.
                        IMUser = ModelManager.getInstance().buildIMUser(jsonObject.toString());
                        // The save runs before the listener is called, so code in
                        // onLoadIMUserResult runs after the user has been stored.
                        SDKPreference.saveIMUserInfo(context, IMUser);

                        resultCode = 0;
                    }
                    if (responseAPI!=null){
                        responseAPI.onLoadIMUserResult(resultCode, resultMessage, IMUser);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }
}
