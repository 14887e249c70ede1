/*
 * App hook that draws its own prompt from the title, message and two button texts, then reports
 * the tap through the DialogBtnClickCallBack it was given.
 */
package com.cyvelix.config.api;

import android.app.Activity;

/**
 * 自定义的提示对话框：左侧（取消）按钮对应onNegativeBtnClick，右侧对应onPositiveBtnClick。
 */
public interface UserDefinedDialogCallBack {
    void onShowUserDefinedDialog(Activity activity, String title, String message, String leftBtnText,
                                 String rightBtnText, DialogBtnClickCallBack dialogBtnClickCallBack);
}
