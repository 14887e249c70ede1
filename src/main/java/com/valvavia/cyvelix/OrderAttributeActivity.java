/*
 * Lists the custom attribute fields of one ticket, chosen by the "ticket_id" intent extra.
 * initWidget binds an initially empty UserField list to the list view through UserFieldAdapter.
 * setUpData applies the title settings from the UI config, creates the OrderAttributeContact
 * presenter with this activity as its response callback, and sends the request. Results arrive
 * through onLoadResult or onError, which switch to the UI thread before appending the fields and
 * refreshing the adapter or showing an error.
 */
package com.valvavia.cyvelix;

import android.text.TextUtils;
import android.widget.ListView;

import com.cyvelix.adapter.UserFieldAdapter;
import com.cyvelix.config.CYVELIXActivityUIManager;
import com.cyvelix.config.OrderAttributeActivityUIConfig;
import com.cyvelix.internet.presenter.contact.OrderAttributeContact;
import com.cyvelix.internet.presenter.response.OrderAttributeResponseAPI;
import com.cyvelix.internet.request.OrderAttributePresenter;
import com.cyvelix.model.UserField;

import java.util.ArrayList;
import java.util.List;

public class OrderAttributeActivity extends BaseActivity implements OrderAttributeResponseAPI {


    private String ticket_id;
    private List<UserField> list;
    private ListView listview;
    private UserFieldAdapter adapter;
    private OrderAttributeActivityUIConfig uiConfig;
    private OrderAttributePresenter orderAttributeRequestAPI;

    @Override
    protected void getDataIntent() {
        super.getDataIntent();
        ticket_id = getIntent().getStringExtra("ticket_id");
        // The UI config is read once here; if it is null, setViewInitialData leaves the layout's
        // default title untouched.
        uiConfig = CYVELIXActivityUIManager.getOrderAttributeActivityUIConfig();
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        try {
            setViewInitialData();
            orderAttributeRequestAPI = new OrderAttributeContact(this, this);
            sendRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        initWidget();
    }

    @Override
    protected String getViewName() {
        return "kf5_activity_order_attribute";
    }

    /**
     * 设置标题文本
     *
     */
    private void setViewInitialData() {
        try {
            if (uiConfig != null) {
                boolean tvTitleVisible = uiConfig.isTvTitleVisible();
                // A visible title with empty configured text keeps the default text; a title
                // configured as not visible is hidden.
                if (tvTitleVisible) {
                    String tvTitleContent = uiConfig.getTvTitleContent();
                    if (!TextUtils.isEmpty(tvTitleContent)) {
                        setTvTitleText(uiConfig.getTvTitleContent());
                    }
                } else {
                    setTvTitleInvisible();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initWidget() {
        try {
            listview = getWidgetByName("kf5_activity_order_attr_list_view");
            // The adapter holds this same list instance, and onLoadResult appends to it, so it
            // must not be replaced by a new list.
            list = new ArrayList<UserField>();
            adapter = new UserFieldAdapter(list, activity);
            listview.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求工单属性
     */
    private void sendRequest() {
        // If the presenter was not created because setUpData threw first, no request is sent and
        // the list stays empty.
        if (orderAttributeRequestAPI != null) {
            orderAttributeRequestAPI.getTicketAttribute(true, "", ticket_id);
        }
    }

    @Override
    public void onLoadResult(final int resultCode, final String message, final List<UserField> userFieldList) {
        // Response callbacks may arrive off the main thread, so every view update is posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Only a result equal to HTTP_OK adds fields; any other code shows a dialog
                    // with the server's message instead.
                    if (resultCode == HTTP_OK) {
                        list.addAll(userFieldList);
                        adapter.notifyDataSetChanged();
                    } else {
                        showInternetRequestNotOkDialog(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onError() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Transport failures get a toast, unlike server-side errors, which get a dialog.
                showInternetErrorToast();
            }
        });
    }
}
