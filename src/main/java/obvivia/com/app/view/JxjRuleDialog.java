package obvivia.com.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.base.common.commonutils.DisplayUtil;

import obvivia.com.app.R;

/**
 * 晋级券规则
 */
public class JxjRuleDialog extends Dialog {

    WebView webView;

    /**
     * Width is the screen width minus 50dp and height is 350dp. The dialog is not cancelable, so
     * only the close button dismisses it.
     */
    public JxjRuleDialog(Context context) {
        super(context, R.style.show_menu_Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.view_jxjrule, null, false);
        webView = view.findViewById(R.id.webView);
        view.findViewById(R.id.colse).setOnClickListener(onclick);
        setContentView(view, new LinearLayout.LayoutParams(DisplayUtil.getScreenWidth(view.getContext()) - DisplayUtil.dip2px(50), DisplayUtil.dip2px(350)));
        setCancelable(false);
    }



    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.colse) {
                dismiss();
            }
        }
    };

    /**
     * html is the rule text as HTML. Calling again while the dialog is showing only reloads the
     * page.
     */
    public void show( String  html) {

        // UTF-8 is declared so non-ASCII rule text renders correctly. The HTML is passed as it is,
        // not as a data URL, so a "#" in it does not end the page.
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

        if (!isShowing())
            show();

    }
}
