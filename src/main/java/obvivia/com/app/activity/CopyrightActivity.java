package obvivia.com.app.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.base.BaseActivity;
import com.base.common.commonutils.PicassoOperate;

import obvivia.com.app.R;

import java.util.Locale;

@SuppressLint("NonConstantResourceId")
public class CopyrightActivity extends BaseActivity {

    TextView title;
    ImageView copyrightImage;
    LinearLayout certificateCover;
    TextView coverTitle;
    TextView coverSubtitle;
    TextView copyrightName;
    TextView copyrightCourse;
    TextView copyrightNo;
    TextView copyrightOwner;
    TextView copyrightDate;
    TextView copyrightText;
    LinearLayout officialUrlCard;
    TextView officialUrlText;

    /**
     * Starts empty, so copyOfficialUrl does nothing if init returned early because there were no
     * extras.
     */
    private String certificateUrl = "";

    public void back(View view) {
        finish();
    }

    /**
     * Copies the saved verification URL to the system clipboard and shows a short toast. It
     * returns silently while the URL is empty.
     */
    public void copyOfficialUrl(View view) {
        if (certificateUrl.length() == 0) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("版权证查验网址", certificateUrl));
        Toast.makeText(this, "官方查验链接已复制", Toast.LENGTH_SHORT).show();
    }

    /**
     * With no extras it returns before the title is set, so every view keeps whatever the layout
     * gives it.
     */
    public void init() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        title.setText("版权与授权说明");

        // getString with a default returns "" both when the key is missing and when it maps to
        // null. That is why the length checks below need no null check.
        certificateUrl = bundle.getString("copyrightVerifyUrl", "");
        String certificateImageUrl = bundle.getString("copyrightImageUrl", "");
        String categoryTitle = bundle.getString("categoryTitle", "");
        String copyrightTitle = bundle.getString("copyrightTitle", "");
        String noticeNo = bundle.getString("copyrightNo", "");
        String copyrightOwner = bundle.getString("copyrightOwner", "");
        String issueDate = bundle.getString("copyrightIssueDate", "");
        String copyrightText = bundle.getString("copyrightText", "");

        showCertificateImage(certificateImageUrl);
        showVerifyUrl(certificateUrl);

        this.copyrightName.setText(copyrightTitle.length() == 0 ? "作品登记证书" : copyrightTitle);
        this.coverTitle.setText(copyrightTitle.length() == 0 ? "作品登记证书" : copyrightTitle);
        // A category of "X" gives "X · " followed by the fixed course suffix. An empty category
        // gives the suffix alone.
        this.coverSubtitle.setText((categoryTitle.length() == 0 ? "原创版权课程" : categoryTitle + " · 原创版权课程"));
        this.copyrightCourse.setText("课程：" + (categoryTitle.length() == 0 ? "高中语文" : categoryTitle));
        this.copyrightNo.setText("登记号：" + (noticeNo.length() == 0 ? "未填写" : noticeNo));
        this.copyrightOwner.setText("著作权人：" + (copyrightOwner.length() == 0 ? "未填写" : copyrightOwner));
        this.copyrightDate.setText("登记日期：" + (issueDate.length() == 0 ? "未填写" : issueDate));
        this.copyrightText.setText(copyrightText.length() == 0 ? "本课程内容已完成著作权登记，未经授权不得复制、传播或用于商业用途。" : copyrightText);
    }

    private void showCertificateImage(String imageUrl) {
        if (imageUrl == null || imageUrl.trim().length() == 0 || !isImageUrl(imageUrl)) {
            copyrightImage.setVisibility(View.GONE);
            certificateCover.setVisibility(View.VISIBLE);
            return;
        }
        certificateCover.setVisibility(View.GONE);
        copyrightImage.setVisibility(View.VISIBLE);
        PicassoOperate.display(this, this.copyrightImage, imageUrl);
    }

    /**
     * The card is hidden for a blank URL, including one made only of spaces.
     */
    private void showVerifyUrl(String verifyUrl) {
        if (verifyUrl == null || verifyUrl.trim().length() == 0) {
            officialUrlCard.setVisibility(View.GONE);
            return;
        }
        officialUrlCard.setVisibility(View.VISIBLE);
        officialUrlText.setText(verifyUrl);
    }

    private boolean isImageUrl(String url) {
        String lowerUrl = url.toLowerCase(Locale.US);
        int queryIndex = lowerUrl.indexOf('?');
        if (queryIndex > 0) {
            lowerUrl = lowerUrl.substring(0, queryIndex);
        }
        return lowerUrl.endsWith(".jpg")
                || lowerUrl.endsWith(".jpeg")
                || lowerUrl.endsWith(".png")
                || lowerUrl.endsWith(".webp")
                || lowerUrl.endsWith(".gif");
    }
}
