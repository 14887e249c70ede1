/*
 * Shows a privacy-policy dialog that can only be closed by agreeing or disagreeing, saving the
 * answer through PrivacyUtils before the listener hears it. The constructor inflates the layout,
 * loads the bundled policy page into a WebView, wires the full-policy link and the two buttons,
 * then sets the content view.
 */
package obvivia.com.app.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import obvivia.com.app.R;
import obvivia.com.app.activity.PrivacyActivity_;

public class PrivacyDialog extends Dialog {
    public interface PrivacyListener {
        void onAgree();
        void onDisagree();
    }

    public PrivacyDialog(Context context, PrivacyListener listener) {
        super(context, R.style.show_menu_Dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_privacy, null, false);
        WebView webView = contentView.findViewById(R.id.privacy_web_dialog);
        WebSettings settings = webView.getSettings();
        // JavaScript, DOM storage and content access are switched off, since the page shown is a
        // static asset.
        settings.setJavaScriptEnabled(false);
        settings.setDomStorageEnabled(false);
        settings.setAllowContentAccess(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        // 使用本地文件
        webView.loadUrl("file:///android_asset/privacy_policy.html");

        contentView.findViewById(R.id.privacy_link).setOnClickListener(v -> {
            Intent it = new Intent(v.getContext(), PrivacyActivity_.class);
            // The flag lets startActivity work when the view's context is not an Activity.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            v.getContext().startActivity(it);
        });

        contentView.findViewById(R.id.btn_agree).setOnClickListener(v -> {
            // Consent is stored before dismissing and before the listener runs, so a listener
            // calling isAgreed already sees the new value.
            PrivacyUtils.setAgreed(true);
            dismiss();
            if (listener != null) listener.onAgree();
        });
        contentView.findViewById(R.id.btn_disagree).setOnClickListener(v -> {
            // Stores false but leaves any saved policy version untouched.
            PrivacyUtils.setAgreed(false);
            dismiss();
            if (listener != null) listener.onDisagree();
        });

        setContentView(contentView);
        // Back presses and outside taps cannot close the dialog, leaving the two buttons as the
        // only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
