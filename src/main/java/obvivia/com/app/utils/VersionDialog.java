/*
 * Dialog that announces an app update and shows its download progress. show fills in the version
 * title and description; for a forced update it hides pro_t, and the dialog cannot be cancelled.
 * On a forced update, pressing sure_t switches from the text panel to the progress panel in place;
 * otherwise the dialog closes. downProgress then drives the bar and reveals the install row at
 * 100, and downfail returns to the text panel with a retry label. Button presses are reported
 * through VersionListener.
 */
package obvivia.com.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.commonutils.DisplayUtil;

import obvivia.com.app.R;

public class VersionDialog extends Dialog {
    private TextView title;
    private TextView content;
    private TextView pro_t;
    private TextView sure_t;
    private TextView line2;
    private TextView ins_t;
    private TextView line3;
    private RelativeLayout content1;
    private RelativeLayout content2;
    private TextView downing;
    private LinearLayout line_con;
    private HorizontalProgressBarWithNumber mProgressBar;
    /**
     * Set by show and read by the click handler to decide whether sure_t keeps the dialog open.
     */
    boolean forceUpdate;
    private VersionListener listener;

    public VersionDialog(Context context, VersionListener listener) {
        super(context, R.style.show_menu_Dialog);
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.view_versiondialog,
                null, false);
        title = view.findViewById(R.id.title);
        content = view.findViewById(R.id.content);
        pro_t = view.findViewById(R.id.pro_t);
        sure_t = view.findViewById(R.id.sure_t);
        line2 = view.findViewById(R.id.line2);
        ins_t = view.findViewById(R.id.ins_t);
        line3 = view.findViewById(R.id.line3);
        downing = view.findViewById(R.id.downing);
        line_con = view.findViewById(R.id.line_con);
        content1 = view.findViewById(R.id.content1);
        content2 = view.findViewById(R.id.content2);
        mProgressBar = view.findViewById(R.id.progressbar);
        pro_t.setOnClickListener(onclick);
        sure_t.setOnClickListener(onclick);
        ins_t.setOnClickListener(onclick);
        // Width is four fifths of the screen, e.g. 1080 * 4 / 5 = 864 px on a 1080 px wide screen;
        // height wraps the content.
        setContentView(view, new LinearLayout.LayoutParams( DisplayUtil.getScreenWidth(view.getContext()) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Back presses and outside touches do not close it; within this class, dismiss is called
        // only from the button handlers.
        setCancelable(false);

    }
    /**
     * One callback per button: sure_t, pro_t and ins_t.
     */
    public interface VersionListener {

        void SureListener();
        void ProListener();
        void InstallListener();
    }
    /**
     * Only a value of exactly 100 reveals line3 and line_con and hides the downloading label; any
     * other value just moves the bar.
     */
    public void downProgress(int pro){
        mProgressBar.setProgress(pro);
        if(pro==100) {
            line3.setVisibility(View.VISIBLE);
            line_con.setVisibility(View.VISIBLE);
            downing.setVisibility(View.GONE);
        }
    }
    /**
     * Returns to the text panel with sure_t relabelled re_down and the title blanked. forceUpdate
     * is unchanged, so pressing sure_t again reopens the progress panel on a forced update and
     * dismisses otherwise.
     */
    public void downfail(){
        content1.setVisibility(View.VISIBLE);
        content2.setVisibility(View.INVISIBLE);
        sure_t.setText(Utils.getString(sure_t.getContext(),R.string.re_down));
        title.setText("");
        content.setText(Utils.getString(sure_t.getContext(),R.string.down_fail));
    }
    View.OnClickListener onclick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.sure_t) {

               // The dialog stays up: content2 replaces content1, the install row is hidden and
               // the bar reset to 0, so the row stays hidden until downProgress receives 100.
               if(forceUpdate) {
                   content1.setVisibility(View.INVISIBLE);
                   content2.setVisibility(View.VISIBLE);
                   line3.setVisibility(View.GONE);
                   line_con.setVisibility(View.GONE);
                         downProgress(0);

               }else {
                   dismiss();
               }
                // The listener runs after the panel switch or dismiss, whichever kind of update it
                // is.
                if (listener != null)
                    listener.SureListener();

            } else if (i == R.id.pro_t) {
                if (listener != null)
                    listener.ProListener();
                dismiss();

            } else if (i == R.id.ins_t) {
                if (listener != null)
                    listener.InstallListener();
                dismiss();
            }
        }
    };
    /**
     * Resets the text and both panels on every call, so it can be reused after a failed download
     * or on an already visible dialog; show() runs only if not already showing.
     */
    public void show(String verison, String description, boolean forceUpdate) {
        try {
            this.forceUpdate=forceUpdate;
            title.setText(Utils.getString(sure_t.getContext(), R.string.newversion) + verison);
            sure_t.setText(Utils.getString(sure_t.getContext(), R.string.update_version));
            content.setText(description);
            content1.setVisibility(View.VISIBLE);
            content2.setVisibility(View.INVISIBLE);
            // Hiding pro_t and line2 on a forced update leaves no way to decline it.
            if (forceUpdate) {
                pro_t.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            } else {
                pro_t.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
            }
            if (!isShowing())
                show();
        } catch (Exception e) {
        }
    }
}
