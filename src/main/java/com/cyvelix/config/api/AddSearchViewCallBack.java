/*
 * Passed to the app's search-view hook; the app calls back into it rather than implementing it.
 */
package com.cyvelix.config.api;

import android.view.View;
import android.widget.EditText;

/**
 * 自定义搜索框交回给帮助中心页面：onAddView放入搜索框及其输入框，onSearchDocument发起搜索。
 */
public interface AddSearchViewCallBack {
    void onAddView(View view, EditText editText);

    void onSearchDocument(String content);
}
