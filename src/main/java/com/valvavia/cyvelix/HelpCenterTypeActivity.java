/*
 * Shows a help-center list loaded page by page through a presenter: the whole list, or the entries
 * for an "id" intent extra. It also offers a search box, pull-to-refresh, loading the next page
 * when scrolled to the end, and item clicks that open a child or detail screen. initView reads the
 * UI config and builds the widgets, then setUpData creates the presenter and adapter and makes the
 * first request. The presenter answers through onLoadTicketForum, onSearchSuccess or onError, and
 * the first two go through buildContent. The shared nextPage field decides whether results replace
 * or extend listItem and whether scrolling fetches more.
 */
package com.valvavia.cyvelix;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvelix.adapter.HelpCenterAdapter;
import com.cyvelix.api.onScrollChange;
import com.cyvelix.api.onScrollState;
import com.cyvelix.config.HelpCenterActivityUIConfig;
import com.cyvelix.config.CYVELIXActivityUIManager;
import com.cyvelix.config.api.AddSearchViewCallBack;
import com.cyvelix.config.api.HelpCenterAddSearchViewCallBack;
import com.cyvelix.config.api.HelpCenterTopRightBtnCallBack;
import com.cyvelix.internet.presenter.contact.HelpCenterTypeContact;
import com.cyvelix.internet.presenter.response.HelpCenterTypeResponseAPI;
import com.cyvelix.internet.request.HelpCenterTypePresenter;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HelpCenterTypeActivity extends BaseActivity implements View.OnClickListener, HelpCenterTypeResponseAPI, RefreshListView.OnRefreshListener, onScrollState, onScrollChange {
    /*帮助中心列表*/
    private RefreshListView listView;
    private HelpCenterAdapter adapter;
    /**
     * Adapter data, filled in place by buildContent and then announced with notifyDataSetChanged;
     * its size is compared with lastItem to detect the end of the list.
     */
    private List<HelpCenterItem> listItem = new ArrayList<>();
    /**
     * Records which callback delivered the current rows, so ItemClick opens the detail screen for
     * search results and the child screen otherwise.
     */
    private boolean isSearch = false;
    private RelativeLayout searchContentLayout;
    /**
     * Null until setUpData runs, which is why sendRequest and searchContent check it before every
     * call.
     */
    private HelpCenterTypePresenter helpCenterTypeRequestAPI;

    private RelativeLayout layoutSearchContainer;
    private EditText etSearchContent;//搜索内容
    private LinearLayout reminderLayout;//提醒布局
    private ImageView imgDeleteContent;
    private HelpCenterActivityUIConfig uiConfig;
    /**
     * Used only to hide the "no data" footer after a delay; onDestroy cancels it.
     */
    private Timer timer;
    /**
     * When the config supplies this, the caller provides the search view, so reminderLayout,
     * searchContentLayout and imgDeleteContent stay null.
     */
    private HelpCenterAddSearchViewCallBack helpCenterAddSearchViewCallBack;

    @Override
    protected void initView() {
        // The search view and title in initWidgets read the UI config, so it is taken first.
        uiConfig = CYVELIXActivityUIManager.getHelpCenterActivityUIConfig();
        if (uiConfig != null)
            helpCenterAddSearchViewCallBack = uiConfig.getHelpCenterAddSearchViewCallBack();
        initWidgets();
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        try {
            /*给整个activity设置小键盘不推动布局的属性，阻止搜索框在获取焦点时输入法弹出时
             * 将ActionBar和搜索框一起往上推，知道压缩到不可见。*/
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The activity passes itself as the receiver of the presenter's callbacks.
            helpCenterTypeRequestAPI = new HelpCenterTypeContact(activity, this);
            setViewInitialData();
            timer = new Timer();
            adapter = new HelpCenterAdapter(listItem, activity, uiConfig);
            listView.addFooterView();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ItemClick());
            listView.setOnRefreshListener(this);
            // The first load passes true for isShow, while refresh and scroll paging pass false.
            sendRequest(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getViewName() {
        return "kf5_activity_help_center";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Cancelling discards any pending footer-hiding task, so it cannot run against this
            // activity's list after it is destroyed.
            timer.cancel();
            timer = null;
        }
    }
    private void setViewInitialData() {
        try {
            if (uiConfig != null) {
                if (!uiConfig.isTvTitleVisible()) {
                    setTvTitleInvisible();
                }
                // The right button keeps its default text unless the config gives non-empty text;
                // it is hidden only when the config says so.
                if (uiConfig.isTvConnectUsVisible()) {
                    if (!TextUtils.isEmpty(uiConfig.getTvConnectUsText())) {
                        setTvRightViewText(uiConfig.getTvConnectUsText());
                    }
                } else {
                    setTvRightViewInvisible();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initWidgets() {
        try {
            layoutSearchContainer = getWidgetByName("kf5_search_layout_container");
            // The container is emptied before either the caller's search view or the built-in one
            // is added.
            layoutSearchContainer.removeAllViews();
            if (helpCenterAddSearchViewCallBack != null) {
                helpCenterAddSearchViewCallBack.addUserFieldSearchView(activity, new AddSearchViewCallBack() {
                    @Override
                    public void onAddView(View view, EditText editText) {
                        // The caller's EditText is stored so onScrollStateChanged can still hide
                        // the keyboard for it.
                        layoutSearchContainer.addView(view);
                        etSearchContent = editText;
                    }

                    @Override
                    public void onSearchDocument(String content) {
                        searchContent(content);
                    }
                });
            } else {
                layoutSearchContainer.setBackgroundColor(getColorByName("kf5_user_search_bg"));
                int margin = getResources().getDimensionPixelSize(getDimensionByName("kf5_dimen_8dp"));
                layoutSearchContainer.setPadding(margin, margin, margin, margin);
                layoutSearchContainer.addView(getLayoutInflater().inflate(
                        getResLayoutID("kf5_help_center_search_layout"), null, false));
                /*提醒布局*/
                reminderLayout = getWidgetByName("kf5_serch_reminder_layout");
                reminderLayout.setOnClickListener(this);
                /*搜索内容布局*/
                searchContentLayout = getWidgetByName("kf5_search_layout_content");
                /*搜索框*/
                etSearchContent = getWidgetByName("kf5_search_content_edittext");
                etSearchContent.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // onKey fires for both key down and key up; the first pass clears the
                        // field, so the second finds it empty and does not search again. Returning
                        // false leaves the event unconsumed.
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            if (!TextUtils.isEmpty(etSearchContent.getText()) && !TextUtils.isEmpty(etSearchContent.getText().toString().trim())) {
                                // 关闭软键盘
                                Utils.hideSoftInput(activity, etSearchContent);
                                String content = etSearchContent.getText().toString().trim();
                                reminderLayout.setVisibility(View.VISIBLE);
                                searchContentLayout.setVisibility(View.GONE);
                                searchContent(content);
                                etSearchContent.setText("");
                            }
                        }
                        return false;
                    }
                });
                imgDeleteContent = getWidgetByName("kf5_img_delete_content");
                imgDeleteContent.setOnClickListener(this);
            }
            /*帮助中心列表*/
            listView = getWidgetByName("kf5_help_center_listview");
            listView.setOnScrollState(this);
            listView.setOnScrollChange(this);
            // TextUtils.equals with null is true only for a null extra, so an empty "title" extra
            // is still set as the title. The config title and then the fixed text are used only
            // when the extra is absent.
            if (!TextUtils.equals(getIntent().getStringExtra("title"), null)) {
                setTvTitleText(getIntent().getStringExtra("title"));
            } else {
                if (uiConfig != null && !TextUtils.isEmpty(uiConfig.getTvTitleText())) {
                    setTvTitleText(uiConfig.getTvTitleText());
                } else {
                    setTvTitleText("文档分类");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void searchContent(String content) {
        if (null != listView) listView.setRefresh(false);
        // Page 1 makes buildContent replace the list with the results instead of appending them.
        nextPage = 1;
        if (null != helpCenterTypeRequestAPI)
            helpCenterTypeRequestAPI.searchDocument(true, "", content);
    }
    private int lastItem;
    /**
     * Page number for the next request, copied from the server's reply in buildContent; 1 and
     * NO_VALUE are treated as having no further page. Refresh and search reset it to 1.
     */
    private int nextPage = 1;
    private void sendRequest(boolean isShow) {
        // An "id" extra switches from the full list to the by-id request; both ask for pages of
        // 100.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            if (null != helpCenterTypeRequestAPI)
                helpCenterTypeRequestAPI.getTicketForumByID(isShow, "", getIntent().getStringExtra("id"), nextPage, 100);
        } else {
            if (null != helpCenterTypeRequestAPI)
                helpCenterTypeRequestAPI.getTicketForumList(isShow, "", nextPage, 100);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            // A top-right callback in the config replaces the default action of opening
            // LookFeedBackActivity.
            if (v == tvRightView) {
                Intent intent = new Intent();
                if (uiConfig != null) {
                    HelpCenterTopRightBtnCallBack helpCenterTopRightBtnCallBack = uiConfig.getHelpCenterTopRightBtnCallBack();
                    if (null != helpCenterTopRightBtnCallBack) {
                        helpCenterTopRightBtnCallBack.onTopRightBtnClick(activity);
                    } else {
                        intent.setClass(activity, LookFeedBackActivity.class);
                        startActivity(intent);
                    }
                } else {
                    intent.setClass(activity, LookFeedBackActivity.class);
                    startActivity(intent);
                }
            } else if (v == reminderLayout) {
                reminderLayout.setVisibility(View.GONE);
                searchContentLayout.setVisibility(View.VISIBLE);
                etSearchContent.requestFocus();
                Utils.showSoftInput(activity, etSearchContent);
            } else if (v == imgDeleteContent) {
                etSearchContent.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSearchSuccess(int code, String message, int _nextPage, List<HelpCenterItem> _listItem) {
        // The flag is set before buildContent runs, so clicks on the new rows already use the
        // right target screen.
        isSearch = true;
        buildContent(_nextPage,code,  message, _listItem);
    }

    @Override
    public void onLoadTicketForum(int code, String message, int _nextPage, List<HelpCenterItem> _listItem) {
        isSearch = false;
        buildContent(_nextPage,code, message, _listItem);
    }

    @Override
    public void onError() {
        // Like buildContent, this moves to the UI thread before touching the list, so the refresh
        // indicator stops even when the request fails.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
                showInternetErrorToast();
            }
        });
    }

    private void buildContent(final int _nextPage,final int code, final String msg, final List<HelpCenterItem> _listItem) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    listView.onRefreshComplete();
                    listView.setFooterViewInvisible();
                    if (code == HTTP_OK) {
                        if (nextPage == 1 || nextPage == KFSDKEntityBuilder.NO_VALUE) {
                            listItem.clear();
                        }
                        listItem.addAll(_listItem);
                        nextPage = _nextPage;
                        adapter.notifyDataSetChanged();
                    } else {
                        // On a non-OK code the message is shown and the list and nextPage stay as
                        // they were.
                        showInternetRequestNotOkDialog(msg);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        nextPage = 1;
        sendRequest(false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        try {
            // Any scroll-state change hides the keyboard.
            Utils.hideSoftInput(activity, etSearchContent);
            // lastItem equals the item count only when the footer row is visible and scrolling has
            // stopped. With 10 items there are 12 rows, and first 5 plus 7 visible gives 5+7-2=10.
            if (lastItem == listItem.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // With no further page, the "no data" footer shows for one second and is then
                // hidden with an animation on the UI thread.
                if (nextPage == KFSDKEntityBuilder.NO_VALUE || nextPage == 1) {
                    listView.setFooterViewNoData();
                    if (null != timer) {
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listView.setFooterViewInvisibleWithAnim();
                                    }
                                });
                            }
                        }, 1000);
                    }
                } else {
                    // Otherwise the loading footer shows until buildContent hides it on the reply.
                    listView.setFooterViewLoadingData();
                    sendRequest(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Subtracting 2 removes the header and footer rows from the count, so lastItem is the
        // index of the last visible data row in listItem terms.
        lastItem = firstVisibleItem + visibleItemCount - 2;
    }
    /*条目的点击事件*/
    private class ItemClick implements AdapterView.OnItemClickListener {
        public ItemClick() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            try {
                // Position 0 is the header row and getCount()+1 the footer, so data rows run from
                // 1 to getCount() and position-1 indexes the adapter. With 3 items, positions 1 to
                // 3 open screens and 0 and 4 do nothing.
                if (position != 0 && position != adapter.getCount() + 1) {
                    Intent intent = new Intent();
                    HelpCenterItem helpCenterItem = adapter.getItem(position - 1);
                    // The item's key and value become the "id" and "title" extras, the same names
                    // this activity reads from its own intent.
                    intent.putExtra("id", helpCenterItem.getKey());
                    intent.putExtra("title", helpCenterItem.getValue());
                    if (!isSearch) {
                        intent.setClass(activity, HelpCenterTypeChildActivity.class);
                    } else {
                        intent.setClass(activity, HelpCenterTypeDetailsActivity.class);
                    }
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
