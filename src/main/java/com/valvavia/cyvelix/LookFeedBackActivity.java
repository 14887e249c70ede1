/*
 * list holds the tickets that the adapter displays, and nextPage holds the page to ask for next.
 * The first request and every pull-to-refresh ask for page 1 and replace the list. Stopping at the
 * last row asks for nextPage and appends the results, unless nextPage says there are no more
 * pages. Each response first ends the refresh and hides the footer, then stores the page number
 * the server returned as the new nextPage.
 */
package com.valvavia.cyvelix;

import android.widget.AbsListView;

import com.cyvelix.adapter.FeedBackAdapter;
import com.cyvelix.api.onScrollChange;
import com.cyvelix.api.onScrollState;
import com.cyvelix.internet.presenter.contact.LookFeedBackContact;
import com.cyvelix.internet.presenter.response.LookFeedBackResponseAPI;
import com.cyvelix.internet.request.LookFeedBackPresenter;
import com.cyvelix.model.Requester;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's feedback (tickets), newest pages on scrolling to the bottom, pull to refresh.
 */
public class LookFeedBackActivity extends BaseActivity implements LookFeedBackResponseAPI, RefreshListView.OnRefreshListener, onScrollState, onScrollChange {

    private RefreshListView listView;
    private FeedBackAdapter adapter;
    private List<Requester> list = new ArrayList<>();
    private LookFeedBackPresenter lookFeedBackPresenter;
    /**
     * lastItem reaches list.size() once the footer row is in view. For example, with 10 tickets
     * all on screen, the first visible row is 0 and 12 rows are visible, so lastItem is 0 + 12 - 2
     * = 10.
     */
    private int lastItem, nextPage = 1;

    @Override
    protected String getViewName() {
        return "kf5_activity_look_feedback";
    }

    @Override
    protected void initView() {
        try {
            listView = getWidgetByName("kf5_look_feedback_listview");
            listView.addFooterView();
            adapter = new FeedBackAdapter(list, activity);
            listView.setAdapter(adapter);
            listView.setOnRefreshListener(this);
            listView.setOnScrollState(this);
            listView.setOnScrollChange(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        try {
            lookFeedBackPresenter = new LookFeedBackContact(this, this);
            sendRequest(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendRequest(boolean isShow) {
        // Does nothing until setUpData has created the presenter.
        if (lookFeedBackPresenter != null) {
            lookFeedBackPresenter.getTicketList(isShow, "", nextPage, 100);
        }
    }

    @Override
    public void onSuccess(final int resultCode, final int _nextPage, final String message, final List<Requester> requesters) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The refresh header and the footer are reset whatever the result, so a
                    // response never leaves a spinner running.
                    listView.onRefreshComplete();
                    listView.setFooterViewInvisible();
                    if (resultCode == HTTP_OK) {
                        // nextPage still holds the requested page: page 1 (or -100) starts the list again.
                        if (nextPage == 1 || nextPage == KFSDKEntityBuilder.NO_VALUE) {
                            list.clear();
                        }
                        list.addAll(requesters);
                        // Updated only on success, so after a failed request, scrolling to the
                        // bottom asks for the same page again.
                        nextPage = _nextPage;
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
            @Override
            public void run() {
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                showInternetErrorToast();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes onSuccess clear the list before it adds the first page.
        nextPage = 1;
        sendRequest(false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // At the bottom: 1 and -100 mean there is no further page.
        if (lastItem == list.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (nextPage == KFSDKEntityBuilder.NO_VALUE || nextPage == 1) {
                listView.setFooterViewNoData();
                // The no-more-data tip stays for one second and then fades out.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setFooterViewInvisibleWithAnim();
                    }
                }, 1000);
            } else {
                // The loading footer stays until onSuccess hides it when the response arrives.
                listView.setFooterViewLoadingData();
                sendRequest(false);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Less the header and footer rows.
        lastItem = firstVisibleItem + visibleItemCount - 2;
    }
}
