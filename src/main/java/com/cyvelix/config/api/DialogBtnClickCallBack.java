/*
 * Passed along with a custom dialog request; the dialog reports which button was pressed.
 */
package com.cyvelix.config.api;

/**
 * 自定义对话框的按钮点击。
 */
public interface DialogBtnClickCallBack {
    void onPositiveBtnClick();

    void onNegativeBtnClick();
}
