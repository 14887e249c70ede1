/*
 * Shows a remote PDF in a WebView through a hosted PDF.js viewer page, with screenshots blocked,
 * file and content access turned off, and long presses and downloads ignored. init reads the
 * extras, reports an open event through BehaviorReporter, configures the WebView, and loads either
 * the viewer or an inline placeholder. onDestroy reports the elapsed reading time before
 * destroying the WebView, and the back key steps through WebView history before closing the
 * screen. The fields set in init carry the report data through to onDestroy.
 */
package obvivia.com.app.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.base.common.base.BaseActivity;

import obvivia.com.app.R;
import obvivia.com.app.utils.BehaviorReporter;
import obvivia.com.app.utils.MediaUrlUtils;

@SuppressLint("NonConstantResourceId")
public class DocumentActivity extends BaseActivity {
    /**
     * Bound by DocumentActivity_.onViewChanged before init runs.
     */
    TextView docTitle;
    WebView docWeb;

    /**
     * Click handler wired to the back view. It finishes the screen only when the clicked id is
     * R.id.back.
     */
    public void submit(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * These are set in init and read again in onDestroy. openedAt stays 0 until init runs, which
     * stops onDestroy from reporting a read that never started.
     */
    private String docUrl;
    private String docName;
    private long documentId;
    private String courseName;
    private String chapterName;
    private long openedAt;

    public void init() {
        // 禁止截屏和录屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Without extras, docUrl stays null, so the placeholder page loads. documentId stays 0 and
        // courseName and chapterName stay null.
        Bundle bundle = this.getIntent().getExtras();
        String title = "资料";
        if (bundle != null) {
            title = bundle.getString("title", "资料");
            docUrl = MediaUrlUtils.withDeviceId(this, bundle.getString("url"));
            documentId = bundle.getLong("id", 0L);
            courseName = bundle.getString("courseName", "");
            chapterName = bundle.getString("chapterName", "");
        }
        docTitle.setText((title == null) ? "资料" : title);
        docName = title == null ? "资料" : title;
        openedAt = System.currentTimeMillis();
        // The open event is reported with 0 seconds and a false flag, and the matching read event
        // comes from onDestroy.
        BehaviorReporter.reportDocument(this, docName, documentId, courseName, chapterName, 0, false, "DOCUMENT_OPEN");

        // WebSettings配置 - 必须支持JS才能加载PDF.js
        WebSettings settings = docWeb.getSettings();
        settings.setJavaScriptEnabled(true);     // PDF.js需要启用JS
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setAllowFileAccess(false);       // 禁止读写本地文件
        settings.setAllowContentAccess(false);    // 禁止访问ContentProvider
        docWeb.setLongClickable(false);
        // The listener returns true, which consumes every long press so no context menu or
        // selection starts.
        docWeb.setOnLongClickListener(v -> true);
        // The listener body is empty, so download requests from the page are dropped.
        docWeb.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // 禁止下载
        });
        // Setting a client keeps link navigation inside this WebView instead of handing it to a
        // browser.
        docWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        // 使用PDF.js查看器加载PDF
        if (docUrl != null && docUrl.trim().length() != 0) {
            String encodedUrl = Uri.encode(docUrl);
            // The trailing current-time parameter makes each load's URL distinct.
            docWeb.loadUrl("https://api.docs.example/pdfjs/viewer.html?v=20261004-legacy-3&file=" + encodedUrl + "&_ts=" + System.currentTimeMillis());
        } else {
            // loadData reads a hash as the start of a fragment, so the colour's is written %23.
            docWeb.loadData("<html><body style='color:%23ccc;text-align:center;padding-top:40px'>资料地址为空</body></html>", "text/html", "UTF-8");
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through pages visited inside the viewer first, and leaves the screen only
        // when there is no history.
        if (docWeb != null && docWeb.canGoBack()) {
            docWeb.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (openedAt > 0 && docName != null) {
            // Integer division truncates, so 45,500 ms gives 45 s and counts as read, while 29,999
            // ms gives 29 s and does not. Math.max keeps a clock set backwards from producing a
            // negative value.
            int durationSeconds = (int) Math.max(0, (System.currentTimeMillis() - openedAt) / 1000);
            BehaviorReporter.reportDocument(this, docName, documentId, courseName, chapterName, durationSeconds, durationSeconds >= 30, "DOCUMENT_READ");
        }
        if (docWeb != null) {
            // The WebView is destroyed before super.onDestroy, after its last use.
            docWeb.destroy();
        }
        super.onDestroy();
    }
}
