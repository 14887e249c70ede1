package com.cyvelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvelix.model.Requester;
import com.cyvelix.utils.ResourceIDFinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 反馈列表：每行显示标题、内容和提交时间（布局kf5_look_feedback_item）。
 */
public class FeedBackAdapter extends BaseAdapter {
    private List<Requester> list;
    private Context context;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public FeedBackAdapter(List<Requester> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Requester getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceIDFinder.getResLayoutID("kf5_look_feedback_item"), parent, false);
        }
        Requester requester = getItem(position);
        ((TextView) convertView.findViewById(ResourceIDFinder.getResIdID("kf5_look_feedback_item_title"))).setText(requester.getTitle());
        ((TextView) convertView.findViewById(ResourceIDFinder.getResIdID("kf5_look_feedback_item_content"))).setText(requester.getDescription());
        ((TextView) convertView.findViewById(ResourceIDFinder.getResIdID("kf5_look_feedback_item_time")))
                .setText(format.format(new Date(requester.getCreated() * 1000)));
        return convertView;
    }
}
