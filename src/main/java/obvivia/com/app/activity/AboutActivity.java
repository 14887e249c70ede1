/*
 * Reads the "type" extra once the views are bound, then fills the title bar and either the text
 * view or the web view with the matching page. Any unknown or missing type falls through to the
 * about-the-app page, and so does a launch with no extras at all. The back button only closes the
 * screen.
 */
package obvivia.com.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.base.common.base.BaseActivity;

import obvivia.com.app.R;
import obvivia.com.app.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * A text page, by the extra "type": 0 about the app, 1 the registration terms, 2 the web page whose
 * URL is in "data", 3 the copyright statement. Pages 0, 1 and 3 ship with the app.
 */
@EActivity(R.layout.activity_about)
public class AboutActivity extends BaseActivity {
    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.content)
    TextView content;
    @ViewById(R.id.webview)
    WebView webview;

    @AfterViews
    public void init() {
        Bundle bundle = getIntent().getExtras();
        // A null extras bundle yields type 0, so case 2 below, which dereferences bundle, is
        // reached only when extras exist.
        int type = bundle == null ? 0 : bundle.getInt("type", 0);
        switch (type) {
            case 1:
                showText(R.string.about_register_title, getString(R.string.about_register_rule));
                break;
            case 2:
                title.setText(R.string.about_web_title);
                content.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
                // Links open inside the page rather than in a browser.
                webview.setWebViewClient(new WebViewClient());
                webview.getSettings().setJavaScriptEnabled(true);
                webview.loadUrl(bundle.getString("data", ""));
                break;
            case 3:
                showText(R.string.about_copyright_title, getString(R.string.about_copyright));
                break;
            default:
                // about_app is a format string, and the version from Utils.getVersion fills its
                // placeholder.
                showText(R.string.about_title, getString(R.string.about_app, Utils.getVersion(this)));
                break;
        }
    }

    /**
     * Only the text pages use this, and it leaves the web view's visibility as the layout set it.
     */
    private void showText(int titleId, String text) {
        title.setText(titleId);
        content.setText(text);
    }

    @Click(R.id.back)
    public void submit(View v) {
        finish();
    }
}
