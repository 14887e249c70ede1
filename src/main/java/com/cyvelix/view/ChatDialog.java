/*
 * Wraps a plain Dialog instead of extending it. The constructor inflates the layout by name and
 * looks up four text views, and the chained setters fill them before show. A button click only
 * passes this wrapper to its listener and never dismisses the dialog, so the listener must call
 * dismiss itself when the dialog should close.
 */
package com.cyvelix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyvelix.utils.ResourceIDFinder;

/**
 * 提示对话框：标题、内容和一个或两个按钮（布局kf5_dialog_chat）。右侧按钮在setRightButton后才显示。
 */
public class ChatDialog {

    public interface onClickListener {
        void onClick(ChatDialog dialog);
    }

    private final Dialog dialog;
    private final TextView tvTitle, tvMessage, tvLeft, tvRight;

    public ChatDialog(Context context) {
        // The finder is set up here if no earlier caller has done it; init keeps only the
        // application context.
        if (ResourceIDFinder.isObjNull()) {
            ResourceIDFinder.init(context);
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIDFinder.getResLayoutID("kf5_dialog_chat"));
        // A transparent window background lets the layout's own background show without the
        // default dialog frame around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tvTitle = dialog.findViewById(ResourceIDFinder.getResIdID("kf5_chat_dialog_title"));
        tvMessage = dialog.findViewById(ResourceIDFinder.getResIdID("kf5_chat_dialog_message"));
        tvLeft = dialog.findViewById(ResourceIDFinder.getResIdID("kf5_chat_dialog_left_btn"));
        tvRight = dialog.findViewById(ResourceIDFinder.getResIdID("kf5_chat_dialog_right_btn"));
    }

    public ChatDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public ChatDialog setMessage(String message) {
        tvMessage.setText(message);
        return this;
    }

    public ChatDialog setLeftButton(String text, onClickListener listener) {
        setButton(tvLeft, text, listener);
        return this;
    }

    public ChatDialog setRightButton(String text, onClickListener listener) {
        setButton(tvRight, text, listener);
        tvRight.setVisibility(View.VISIBLE);
        return this;
    }

    private void setButton(TextView button, String text, final onClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the wrapper rather than the clicked view, so it can call
                // dismiss or the setters directly.
                listener.onClick(ChatDialog.this);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
