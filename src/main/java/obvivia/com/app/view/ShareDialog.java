/*
 * A full-screen, non-cancelable dialog of share targets that passes the tapped platform and the
 * ShareData given to show(ShareData) to a ShareManager. The manager is created on the first such
 * call, with the result callback from the constructor, and is kept for later calls. Share taps
 * leave the dialog open; only kong closes it.
 */
package obvivia.com.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.commonutils.DisplayUtil;
import com.base.umshare.ShareData;
import com.base.umshare.ShareManager;

import obvivia.com.app.R;

public class ShareDialog extends Dialog{
    View view;
    ShareData sd;
    ShareManager.ShareResult result;
    ShareManager shareManager;
    public ShareDialog(Context context, ShareManager.ShareResult result) {
        super(context, R.style.show_menu_Dialog);
        this.result=result;
        view = LayoutInflater.from(context).inflate(R.layout.view_share, null, false);
        view.findViewById(R.id.qq).setOnClickListener(onclick);
        view.findViewById(R.id.kong).setOnClickListener(onclick);
        view.findViewById(R.id.wb).setOnClickListener(onclick);
        view.findViewById(R.id.wx).setOnClickListener(onclick);
        view.findViewById(R.id.friend).setOnClickListener(onclick);


        setContentView(view, new LinearLayout.LayoutParams(DisplayUtil.getScreenWidth(view.getContext()),
                DisplayUtil.getScreenHeight(view.getContext())));
        setCancelable(false);


    }

    /**
     * Uses shareManager and sd, which show(ShareData) sets, so the dialog must be opened through
     * that method and not through the plain show().
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.kong) {
                dismiss();
            } else if (id == R.id.qq) {
                shareManager.startShare(ShareManager.SHARE_TYPE_QQ, sd);

            } else if (id == R.id.wx) {
                shareManager.startShare(ShareManager.SHARE_TYPE_WEIXIN, sd);
            } else if (id == R.id.wb) {
                shareManager.startShare(ShareManager.SHARE_TYPE_WEIBO, sd);
            } else if (id == R.id.friend) {
                shareManager.startShare(ShareManager.SHARE_TYPE_FRIENDCIRCLE, sd);
            }

        }
    };

    public void show(ShareData sd) {

        this.sd = sd;
        // The manager needs an Activity, so the constructor's context must be one or the cast
        // fails. The manager is built once and reused, while sd is replaced on each call.
        if(shareManager==null) {
            shareManager=new ShareManager((Activity)view.getContext());
            shareManager.setResult(result);
        }
        if (!isShowing()){
            show();
        }
    }
}
