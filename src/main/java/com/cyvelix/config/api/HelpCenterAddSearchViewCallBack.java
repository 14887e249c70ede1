/*
 * App hook that receives the activity and the AddSearchViewCallBack through which it hands back
 * its search view.
 */
package com.cyvelix.config.api;

import android.app.Activity;

/**
 * 帮助中心页面的自定义搜索框。
 */
public interface HelpCenterAddSearchViewCallBack {
    void addUserFieldSearchView(Activity activity, AddSearchViewCallBack addSearchViewCallBack);
}
