/*
 * Validates the feedback text and posts it through Api.Suggestion wrapped in a BaseRequest. A
 * failure leaves the text in place and shows the server's message. Success thanks the user and
 * closes the screen, ignoring the returned String.
 */
package obvivia.com.app.activity;

import android.view.View;
import android.widget.EditText;

import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.SuggestionReqData;
import obvivia.com.app.utils.RxResquest;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 意见反馈: the text goes to the server (Suggestion).
 */
@EActivity(R.layout.activity_feed_back)
public class FeedBackActivity extends BaseActivity {
    @ViewById(R.id.input_content)
    EditText inputContent;

    @Click({R.id.back, R.id.sure})
    public void submit(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sure:
                // Because of the trim, input of only whitespace, such as three spaces, becomes
                // length 0 and is rejected, and the trimmed text is what gets sent.
                String content = inputContent.getText().toString().trim();
                if (content.length() == 0) {
                    showShortToast("请输入反馈内容");
                    return;
                }
                Api.getDefault(1).Suggestion(new BaseRequest<>(new SuggestionReqData(content)))
                        .compose(RxSchedulers.<String>io_main())
                        .subscribe(new RxResquest<String>(this, "正在提交", true) {
                            @Override
                            protected void Error(String message) {
                                showLongToast(message);
                            }

                            @Override
                            protected void Next(String result) {
                                showLongToast("提交成功，感谢您的反馈");
                                finish();
                            }
                        }.rxSubscriber);
                break;
        }
    }
}
