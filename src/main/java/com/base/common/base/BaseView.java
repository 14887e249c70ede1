package com.base.common.base;

/**
 * View基类
 *
 */
public interface BaseView {


    /**
     * 加载
     *
     * @param msg String
     */
    void showLoading(String msg);

    /**
     * 停止加载
     */
    void stopLoading();

    /**
     * 显示错误信息
     *
     * @param msg String
     */
    void showErrorTip(String msg);
}
