package com.cyvelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvelix.model.UserField;
import com.cyvelix.utils.ResourceIDFinder;

import java.util.List;

/**
 * 工单属性列表：每行显示属性名和值（布局kf5_user_field_item）。
 */
public class UserFieldAdapter extends BaseAdapter {
    private List<UserField> list;
    private Context context;

    public UserFieldAdapter(List<UserField> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public UserField getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceIDFinder.getResLayoutID("kf5_user_field_item"), parent, false);
        }
        UserField userField = getItem(position);
        ((TextView) convertView.findViewById(ResourceIDFinder.getResIdID("kf5_user_field_item_title"))).setText(userField.getTitle());
        ((TextView) convertView.findViewById(ResourceIDFinder.getResIdID("kf5_user_field_item_value"))).setText(userField.getValue());
        return convertView;
    }
}
