/*
 * Subclasses overwrite resultCode and resultMessage for each parsed response; the fields are not
 * cleared between requests.
 */
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

/**
 * 各页面请求处理的基类：保存context和最近一次结果的code与message。
 */
public class BaseContact {
    protected Context context;
    protected int resultCode;
    protected String resultMessage;

    public BaseContact(Context context) {
        this.context = context;
    }
}
