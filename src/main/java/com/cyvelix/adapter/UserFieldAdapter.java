/*
 * Ticket field rows: each UserField fills a title view and a value view in a row that RowAdapter
 * recycles.
 */
package com.cyvelix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvelix.model.UserField;
import com.cyvelix.utils.ResourceIDFinder;

import java.util.List;

/**
 * 工单属性列表：每行显示属性名和值（布局kf5_user_field_item）。
 */
public class UserFieldAdapter extends RowAdapter<UserField> {
    public UserFieldAdapter(List<UserField> list, Context context) {
        super(list, context, "kf5_user_field_item");
    }

    /**
     * Both views are set on every bind, so a recycled row never keeps the previous field's text.
     */
    @Override
    void bind(View row, UserField item) {
        ((TextView) row.findViewById(ResourceIDFinder.getResIdID("kf5_user_field_item_title"))).setText(item.getTitle());
        ((TextView) row.findViewById(ResourceIDFinder.getResIdID("kf5_user_field_item_value"))).setText(item.getValue());
    }
}
