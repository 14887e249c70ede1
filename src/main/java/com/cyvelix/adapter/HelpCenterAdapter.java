package com.cyvelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvelix.config.HelpCenterActivityUIConfig;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.utils.ResourceIDFinder;

import java.util.List;

/**
 * 帮助中心的分类或文档列表：每行显示标题（布局kf5_help_center_item）。
 */
public class HelpCenterAdapter extends BaseAdapter {
    private List<HelpCenterItem> list;
    private Context context;

    public HelpCenterAdapter(List<HelpCenterItem> list, Context context, HelpCenterActivityUIConfig uiConfig) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HelpCenterItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceIDFinder.getResLayoutID("kf5_help_center_item"), parent, false);
        }
        TextView tvTitle = (TextView) convertView.findViewById(ResourceIDFinder.getResIdID("kf5_help_center_item_title"));
        tvTitle.setText(getItem(position).getValue());
        return convertView;
    }
}
