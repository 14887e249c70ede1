/*
 * getDataIntent reads the document id. initView binds the two text views and shows the title
 * passed in the intent, and setUpData asks the presenter for the document. Both result callbacks
 * post their work with runOnUiThread, so they may be called from any thread. A non-OK result code
 * shows the server's message in a dialog, and a request failure shows a toast.
 */
package com.valvavia.cyvelix;

import android.text.Html;
import android.widget.TextView;

import com.cyvelix.internet.presenter.contact.HelpCenterTypeDetailsContact;
import com.cyvelix.internet.presenter.response.HelpCenterTypeDetailsResponseAPI;
import com.cyvelix.internet.request.HelpCenterTypeDetailsPresenter;
import com.cyvelix.model.Post;
import com.cyvelix.view.RichTextView;

/**
 * Shows the document whose id arrives in the "id" extra: its title (the "title" extra until the
 * document arrives) and its HTML content.
 */
public class HelpCenterTypeDetailsActivity extends BaseActivity implements HelpCenterTypeDetailsResponseAPI {

    private String postId;
    private TextView tvPostTitle;
    private RichTextView tvPostContent;
    private HelpCenterTypeDetailsPresenter helpCenterTypeDetailsPresenter;

    @Override
    protected String getViewName() {
        return "kf5_activity_help_center_detail";
    }

    @Override
    protected void getDataIntent() {
        super.getDataIntent();
        postId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initView() {
        try {
            tvPostTitle = getWidgetByName("kf5_help_center_detail_title");
            tvPostContent = getWidgetByName("kf5_help_center_detail_content");
            tvPostTitle.setText(getIntent().getStringExtra("title"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        try {
            helpCenterTypeDetailsPresenter = new HelpCenterTypeDetailsContact(this, this);
            helpCenterTypeDetailsPresenter.sendGetPostDetailRequest(true, "", postId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadResult(final int resultCode, final String message, final Post post) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only an OK code replaces the title taken from the intent with the document's
                    // own title.
                    if (resultCode == HTTP_OK) {
                        tvPostTitle.setText(post.getTitle());
                        // Html.fromHtml turns the HTML content into styled text with link spans,
                        // which RichTextView's movement method acts on.
                        tvPostContent.setText(Html.fromHtml(post.getContent()));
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
                showInternetErrorToast();
            }
        });
    }
}
