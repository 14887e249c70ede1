/*
 * App hook that receives the activity whose top-right button was tapped.
 */
package com.cyvelix.config.api;

import android.app.Activity;

/**
 * 帮助中心页面右上角按钮的自定义点击。
 */
public interface HelpCenterTopRightBtnCallBack {
    void onTopRightBtnClick(Activity activity);
}
