/*
 * Help-center rows: each HelpCenterItem shows only its value text, in the row's title view, on top
 * of RowAdapter's recycling.
 */
package com.cyvelix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvelix.config.HelpCenterActivityUIConfig;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.utils.ResourceIDFinder;

import java.util.List;

/**
 * 帮助中心的分类或文档列表：每行显示标题（布局kf5_help_center_item）。
 */
public class HelpCenterAdapter extends RowAdapter<HelpCenterItem> {
    public HelpCenterAdapter(List<HelpCenterItem> list, Context context, HelpCenterActivityUIConfig uiConfig) {
        super(list, context, "kf5_help_center_item");
    }

    /**
     * The text shown as the title comes from getValue, not from a title getter.
     */
    @Override
    void bind(View row, HelpCenterItem item) {
        ((TextView) row.findViewById(ResourceIDFinder.getResIdID("kf5_help_center_item_title"))).setText(item.getValue());
    }
}
