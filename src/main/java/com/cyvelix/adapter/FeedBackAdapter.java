/*
 * Fills the title, description and creation time of each Requester into a row that RowAdapter
 * inflates or recycles.
 */
package com.cyvelix.adapter;

import android.content.Context;
import android.view.View;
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
public class FeedBackAdapter extends RowAdapter<Requester> {
    /**
     * One formatter per adapter, reused for every row instead of being built on each bind.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public FeedBackAdapter(List<Requester> list, Context context) {
        super(list, context, "kf5_look_feedback_item");
    }

    /**
     * getCreated is in seconds; multiplying by 1000 gives the milliseconds that Date expects, so 1
     * becomes 1000.
     */
    @Override
    void bind(View row, Requester item) {
        ((TextView) row.findViewById(ResourceIDFinder.getResIdID("kf5_look_feedback_item_title"))).setText(item.getTitle());
        ((TextView) row.findViewById(ResourceIDFinder.getResIdID("kf5_look_feedback_item_content"))).setText(item.getDescription());
        ((TextView) row.findViewById(ResourceIDFinder.getResIdID("kf5_look_feedback_item_time")))
                .setText(format.format(new Date(item.getCreated() * 1000)));
    }
}
