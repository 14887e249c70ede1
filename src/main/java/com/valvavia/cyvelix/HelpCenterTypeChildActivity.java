/*
 * Shows a paged list of help-center items and lets the user search them: the items under the "id"
 * extra from the intent, or the full list when there is none. initView reads the optional UI
 * config, then builds the title and the search bar, which is either a view supplied by a config
 * callback or the built-in one. setUpData then creates the presenter, adapter and timer and
 * requests page 1. Responses come back through onSuccess and onError, which move onto the UI
 * thread. nextPage is the shared cursor: it is set to 1 before a refresh or search so the next
 * result replaces the list, and is then replaced by the page number each response reports.
 * Scrolling idle to the last row either loads that page or briefly shows a no-data footer.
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
import com.cyvelix.internet.presenter.contact.HelpCenterTypeChildContact;
import com.cyvelix.internet.presenter.response.HelpCenterTypeChildResponseAPI;
import com.cyvelix.internet.request.HelpCenterTypeChildPresenter;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HelpCenterTypeChildActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HelpCenterTypeChildResponseAPI, RefreshListView.OnRefreshListener, onScrollState, onScrollChange {
    private HelpCenterActivityUIConfig uiConfig;
    private HelpCenterAddSearchViewCallBack helpCenterAddSearchViewCallBack;
    private RefreshListView listView;
    /**
     * Created in setUpData and null before then, which is why sendRequest checks it.
     */
    private HelpCenterTypeChildPresenter helpCenterTypeChildRequestAPI;
    private HelpCenterAdapter adapter;
    /**
     * The same list is passed to the adapter, and onSuccess clears and appends to it in place
     * before calling notifyDataSetChanged.
     */
    private List<HelpCenterItem> listItem = new ArrayList<>();
    private LinearLayout reminderLayout;
    private ImageView imgDeleteContent;
    private RelativeLayout searchContentLayout, layoutSearchContainer;
    private EditText etSearchContent;
    /**
     * lastItem is recomputed on every scroll in onScroll and compared with listItem.size() to
     * detect the end of the list.
     */
    private int lastItem, nextPage = 1;
    /**
     * Used only to hide the no-data footer after a delay; created in setUpData and cancelled in
     * onDestroy.
     */
    private Timer timer;

    @Override
    protected String getViewName() {
        return "kf5_activity_help_center";
    }

    @Override
    protected void initView() {
        // uiConfig may be null. Every later use checks it, and defaults apply when it is absent.
        // It is taken before initWidgets, whose search view and title read it.
        uiConfig = CYVELIXActivityUIManager.getHelpCenterActivityUIConfig();
        if (uiConfig != null) {
            helpCenterAddSearchViewCallBack = uiConfig.getHelpCenterAddSearchViewCallBack();
        }
        initWidgets();
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        try {
            // Resizes the window when the soft keyboard opens, so the search field and list stay
            // visible.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            helpCenterTypeChildRequestAPI = new HelpCenterTypeChildContact(this, this);
            setViewInitialData();
            timer = new Timer();
            adapter = new HelpCenterAdapter(listItem, activity, uiConfig);
            listView.addFooterView();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setOnRefreshListener(this);
            // The first load shows the loading bar and, with nextPage still 1, fills an empty
            // list.
            sendRequest(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void setViewInitialData() {
        try {
            if (uiConfig != null) {
                // The title stays visible by default and is hidden only when the config asks for
                // it.
                if (!uiConfig.isTvTitleVisible()) {
                    setTvTitleInvisible();
                }
                // When enabled, the right button takes the config text only if that text is
                // non-empty; otherwise it keeps its default text.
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
            // Emptied first so the container ends up holding only the one search view added below.
            layoutSearchContainer.removeAllViews();
            if (helpCenterAddSearchViewCallBack != null) {
                // With a host-supplied view, reminderLayout, searchContentLayout and
                // imgDeleteContent are never assigned, so those branches in onClick never match.
                helpCenterAddSearchViewCallBack.addUserFieldSearchView(activity, new AddSearchViewCallBack() {
                    @Override
                    public void onAddView(View view, EditText editText) {
                        layoutSearchContainer.addView(view);
                        // Kept so that onScrollStateChanged can hide the keyboard for this field
                        // too.
                        etSearchContent = editText;
                    }

                    @Override
                    public void onSearchDocument(String keyword) {
                        // Page 1, as for the default search view, so the results replace the list.
                        nextPage = 1;
                        searchContent(keyword);
                    }
                });
            } else {
                layoutSearchContainer.setBackgroundColor(getColorByName("kf5_user_search_bg"));
                int padding = getResources().getDimensionPixelSize(getDimensionByName("kf5_dimen_8dp"));
                layoutSearchContainer.setPadding(padding, padding, padding, padding);
                layoutSearchContainer.addView(getLayoutInflater().inflate(getResLayoutID("kf5_help_center_search_layout"), null, false));
                reminderLayout = getWidgetByName("kf5_serch_reminder_layout");
                reminderLayout.setOnClickListener(this);
                searchContentLayout = getWidgetByName("kf5_search_layout_content");
                etSearchContent = this.getWidgetByName("kf5_search_content_edittext");
                etSearchContent.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                        // Enter is acted on only when the text is not blank after trimming; for
                        // example, "  " passes the first check but fails the second.
                        if (keyCode == KeyEvent.KEYCODE_ENTER && !TextUtils.isEmpty(etSearchContent.getText()) && !TextUtils.isEmpty(etSearchContent.getText().toString().trim())) {
                            Utils.hideSoftInput(activity, etSearchContent);
                            String content = etSearchContent.getText().toString().trim();
                            // Collapses the input back to the reminder strip once a search is
                            // sent.
                            reminderLayout.setVisibility(View.VISIBLE);
                            searchContentLayout.setVisibility(View.GONE);
                            nextPage = 1;
                            searchContent(content);
                            etSearchContent.setText("");
                        }
                        // Returning false leaves the key event unconsumed, so the EditText still
                        // handles it normally.
                        return false;
                    }
                });
                imgDeleteContent = this.getWidgetByName("kf5_img_delete_content");
                imgDeleteContent.setOnClickListener(this);
            }
            listView = this.getWidgetByName("kf5_help_center_listview");
            listView.setOnScrollChange(this);
            listView.setOnScrollState(this);
            // TextUtils.equals with null is true only for a null extra, so an empty "title" extra
            // is still applied. The title comes from the intent first, then the config, then the
            // built-in default.
            if (!TextUtils.equals(getIntent().getStringExtra("title"), null)) {
                setTvTitleText(getIntent().getStringExtra("title"));
            } else {
                if (uiConfig != null && !TextUtils.isEmpty(uiConfig.getTvTitleText())) {
                    setTvTitleText(uiConfig.getTvTitleText());
                } else {
                    setTvTitleText("文档列表");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void searchContent(String content) {
        try {
            listView.setRefresh(false);
            // The search request carries no page number. Because the callers set nextPage to 1
            // first, onSuccess replaces the list with the results.
            helpCenterTypeChildRequestAPI.searchDocument(true, "", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendRequest(boolean isShowLoadingBar) {
        // The "id" extra picks the by-id request; both requests ask for nextPage with a page size
        // of 100.
        if (getIntent().getStringExtra("id") != null) {
            if (helpCenterTypeChildRequestAPI != null)
                helpCenterTypeChildRequestAPI.getTicketPostByID(isShowLoadingBar, "", getIntent().getStringExtra("id"), nextPage, 100);
        } else {
            if (helpCenterTypeChildRequestAPI != null)
                helpCenterTypeChildRequestAPI.getTicketPostList(isShowLoadingBar, "", nextPage, 100);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        try {
            // A callback in the config replaces the default action, which is opening
            // LookFeedBackActivity.
            if (view == tvRightView) {
                Intent intent = new Intent();
                if (uiConfig != null) {
                    HelpCenterTopRightBtnCallBack helpCenterTopRightBtnCallBack = uiConfig.getHelpCenterTopRightBtnCallBack();
                    if (helpCenterTopRightBtnCallBack != null) {
                        helpCenterTopRightBtnCallBack.onTopRightBtnClick(activity);
                    } else {
                        intent.setClass(activity, LookFeedBackActivity.class);
                        startActivity(intent);
                    }
                } else {
                    intent.setClass(activity, LookFeedBackActivity.class);
                    startActivity(intent);
                }
            } else if (view == reminderLayout) {
                // Tapping the reminder strip swaps it for the input field, focuses the field and
                // opens the keyboard.
                reminderLayout.setVisibility(View.GONE);
                searchContentLayout.setVisibility(View.VISIBLE);
                etSearchContent.requestFocus();
                Utils.showSoftInput(activity, etSearchContent);
            } else if (view == imgDeleteContent) {
                // The delete icon only clears the typed text; the list shown is left as it is.
                etSearchContent.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // Position 0 is the list header and count + 1 the footer
            if (position != 0 && position != adapter.getCount() + 1) {
                // With 5 items, taps on positions 1 to 5 map to adapter indexes 0 to 4, and a tap
                // on position 6 (the footer) is ignored.
                HelpCenterItem item = adapter.getItem(position - 1);
                Intent intent = new Intent();
                // The item's key and value are passed as "id" and "title" to the details screen.
                intent.putExtra("id", item.getKey());
                intent.putExtra("title", item.getValue());
                intent.setClass(activity, HelpCenterTypeDetailsActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(final int resultCode, final String message, final int _nextPage, final List<HelpCenterItem> helpCenterItemList) {
        // The list and views are touched only on the UI thread, whatever thread delivers the
        // response.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    listView.onRefreshComplete();
                    listView.setFooterViewInvisible();
                    if (resultCode == HTTP_OK) {
                        // The list is cleared when nextPage is 1 or NO_VALUE and appended to
                        // otherwise. For example, the first load clears the list, adds 100 items
                        // and sets nextPage to the reported 2; scrolling to the end then requests
                        // page 2, which is appended.
                        if (nextPage == 1 || nextPage == KFSDKEntityBuilder.NO_VALUE) {
                            listItem.clear();
                        }
                        listItem.addAll(helpCenterItemList);
                        // Takes the page number reported by the response, which decides whether
                        // the next end-of-list scroll loads more.
                        nextPage = _nextPage;
                        adapter.notifyDataSetChanged();
                    } else {
                        // For a non-OK result the list is left unchanged and the server message is
                        // shown.
                        showInternetRequestNotOkDialog(message);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked because an error can arrive when initWidgets failed before assigning
                // listView.
                if (listView != null)
                    listView.onRefreshComplete();
                showInternetErrorToast();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes onSuccess replace the list. The loading bar is off because the
        // pull-to-refresh indicator is already showing.
        nextPage = 1;
        sendRequest(false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        try {
            // Any change of scroll state hides the keyboard.
            Utils.hideSoftInput(activity, etSearchContent);
            // Acts only when scrolling has stopped with the last data row visible. For example,
            // with 100 items, firstVisibleItem 95 and 7 visible rows, lastItem is 95 + 7 - 2 =
            // 100, which equals the size.
            if (lastItem == listItem.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // A nextPage of NO_VALUE or 1 is treated as meaning there is nothing more to load.
                if (nextPage == KFSDKEntityBuilder.NO_VALUE || nextPage == 1) {
                    listView.setFooterViewNoData();
                    if (timer != null) {
                        // After 1000 ms the footer is hidden with an animation. The task runs on
                        // the timer thread, so it posts to the UI thread.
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
                    // Shows the loading footer and fetches the page in nextPage without the full
                    // loading bar.
                    listView.setFooterViewLoadingData();
                    sendRequest(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Subtract the header and footer rows
        lastItem = firstVisibleItem + visibleItemCount - 2;
    }
}
