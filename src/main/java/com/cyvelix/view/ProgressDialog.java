/*
 * Dialog subclass that builds its whole loading view in the constructor from a layout found by
 * name. Because the text view exists from construction on, setContent may be called before or
 * after show.
 */
package com.cyvelix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.cyvelix.utils.ResourceIDFinder;

/**
 * 加载框：转圈和一行文字（布局kf5_dialog_progress）。
 */
public class ProgressDialog extends Dialog {
    private TextView tvContent;

    public ProgressDialog(Context context) {
        super(context);
        if (ResourceIDFinder.isObjNull()) {
            ResourceIDFinder.init(context);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIDFinder.getResLayoutID("kf5_dialog_progress"));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A touch outside the dialog does not close it; the back key still cancels it, because
        // cancelable is left at its default.
        setCanceledOnTouchOutside(false);
        tvContent = findViewById(ResourceIDFinder.getResIdID("kf5_dialog_progress_content"));
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }
}
