/*
 * Each public send method builds its URL with url(), adds page and per_page through paged() when
 * the list is paged, and passes the URL with the caller's HttpSubscriber to get(). One
 * OkHttpClient, created with the singleton, serves every request. The address is read from
 * CYVELIXConfig each time a URL is built, so a change affects only later requests. HttpUrl.get
 * throws on the calling thread for a string that is not a valid http or https URL, before any
 * subscriber is involved.
 */
package com.cyvelix.internet;

import android.content.Context;

import com.cyvelix.init.CYVELIXConfig;
import com.cyvelix.internet.subscriber.HttpSubscriber;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends the help-center requests: GET under "helpcenter/" of the address in CYVELIXConfig. A
 * request runs on an io thread; the body of a 2xx answer (JSON, errors as {"error", "message"})
 * reaches the subscriber on the main thread, any other answer or a failed connection its onError.
 */
public class HttpRequestManager {

    /**
     * Created lazily in getInstance, under the class lock.
     */
    private static HttpRequestManager instance;
    /**
     * Shared by all requests, so they share its connection pool.
     */
    private final OkHttpClient client;

    private HttpRequestManager() {
        // Connecting and reading each give up after 15 seconds, and the failure reaches the
        // subscriber's onError.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized HttpRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    /**
     * 分类列表
     */
    public void sendGetTicketForumListRequest(Context context, int page, int pageCount, HttpSubscriber subscriber) {
        get(paged(url("forums"), page, pageCount), subscriber);
    }

    /**
     * 只含该id的分类
     */
    public void sendGetTicketForumByIDRequest(Context context, String forumID, int page, int pageCount, HttpSubscriber subscriber) {
        get(paged(url("forums").addPathSegment(forumID), page, pageCount), subscriber);
    }

    /**
     * 全部文档
     */
    public void sendGetTicketPostListRequest(Context context, int page, int pageCount, HttpSubscriber subscriber) {
        get(paged(url("posts"), page, pageCount), subscriber);
    }

    /**
     * 该id的分类下的文档
     */
    public void sendGetTicketPostByIDRequest(Context context, String forumID, int page, int pageCount, HttpSubscriber subscriber) {
        get(paged(url("forums").addPathSegment(forumID).addPathSegment("posts"), page, pageCount), subscriber);
    }

    /**
     * 按标题和内容搜索文档
     */
    public void sendSearchDocumentRequest(Context context, String queryStr, HttpSubscriber subscriber) {
        get(url("posts").addPathSegment("search").addQueryParameter("query", queryStr), subscriber);
    }

    /**
     * 文档详情
     */
    public void sendGetPostDetailRequest(Context context, String postID, HttpSubscriber subscriber) {
        get(url("posts").addPathSegment(postID), subscriber);
    }

    /**
     * 反馈（工单）列表
     */
    public void sendGetTicketListRequest(Context context, int page, int pageCount, HttpSubscriber subscriber) {
        get(paged(url("requests"), page, pageCount), subscriber);
    }

    /**
     * 工单属性
     */
    public void sendGetTicketAttributeRequest(Context context, String ticketID, HttpSubscriber subscriber) {
        get(url("requests").addPathSegment(ticketID).addPathSegment("fields"), subscriber);
    }

    /**
     * Segments are appended after the address's own path. OkHttp replaces a trailing empty
     * segment, so an address whose path is api/ yields api/helpcenter/forums with no double slash.
     * Each added segment is percent-encoded, so an id containing "/" stays one segment.
     */
    private HttpUrl.Builder url(String segment) {
        return HttpUrl.get(CYVELIXConfig.INSTANCE.getHelpAddress()).newBuilder()
                .addPathSegment("helpcenter").addPathSegment(segment);
    }

    /**
     * Example: page 2 with pageCount 20 adds ?page=2&per_page=20.
     */
    private HttpUrl.Builder paged(HttpUrl.Builder builder, int page, int pageCount) {
        return builder.addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("per_page", String.valueOf(pageCount));
    }

    private void get(HttpUrl.Builder builder, HttpSubscriber subscriber) {
        final Request request = new Request.Builder().url(builder.build()).get().build();
        // Subscribing calls the subscriber's onStart on the calling thread, so when a loading
        // dialog is wanted the send methods must be called from the main thread; the network call
        // itself runs on an io thread.
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // try-with-resources closes the response, and with it the connection, on every
                // path.
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        // A 404 becomes an IOException with the message "HTTP 404", which the
                        // subscriber passes on as the error text.
                        throw new IOException("HTTP " + response.code());
                    }
                    return response.body().string();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
