/*
 * Binds an incoming text chat message to a list row. The constructor looks up the avatar, text and
 * date views by resource name, stores itself as the view's tag, and applies the chat adapter
 * config's colors and text size when a config exists. bindData then shows a fixed agent avatar,
 * renders the text, attaches a long-press listener and decides whether to show a timestamp. Both
 * methods print and swallow any exception, so a failed lookup or bind leaves the row partly
 * filled.
 */
package com.zaldarix.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.zaldarix.adapter.listener.MessageTextLongListener;
import com.zaldarix.model.IMMessage;
import com.cyvelix.base.BaseHolder;
import com.cyvelix.config.ChatAdapterUIConfig;
import com.cyvelix.config.CYVELIXActivityUIManager;
import com.cyvelix.utils.CustomTextView;
import com.cyvelix.utils.ImageLoaderManager;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.CircleImageView;
import com.cyvelix.view.RichTextView;

/**
 * 文本类型的接收消息holder
 */
public final class TextReceiveHolder extends BaseHolder {
    private RichTextView contentText;
    private TextView tvDate;
    private CircleImageView headImg;
    private ChatAdapterUIConfig chatAdapterUIConfig;


    public TextReceiveHolder(View view) {
        super(view.getContext());
        try {
            chatAdapterUIConfig = CYVELIXActivityUIManager.getChatAdapterUIConfig();
            headImg = (CircleImageView) findViewByName(view, "kf5_message_item_with_text_head_img");
            contentText = (RichTextView) findViewByName(view, "kf5_message_item_with_text");
            tvDate = (TextView) findViewByName(view, "kf5_tvDate");
            // 保存处理好的ViewHolder 对象
            view.setTag(this);
            // With no config, the text view keeps the styling from its layout.
            if (chatAdapterUIConfig != null) {
                contentText.setTextColor(chatAdapterUIConfig.getMsgComeTextColor());
                contentText.setTextSize(chatAdapterUIConfig.getTvContentTextSize());
                contentText.setLinkTextColor(chatAdapterUIConfig.getMsgComeLinkTextColor());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindData(IMMessage msg, int position, IMMessage preMessage) {
        try {
            // The avatar is always the drawable named kf5_agent, whatever the message.
            ImageLoaderManager.getInstance().displayImageWithUrl("drawable://" + getDrawableID("kf5_agent"), headImg);
            CustomTextView.stripUnderlines(context, contentText, msg.getMessage(), chatAdapterUIConfig, 15);
            contentText.setOnLongClickListener(new MessageTextLongListener(context, msg, position));
            // The first row always shows a date; a created value below 1 counts as unset, so the
            // current time is shown instead.
            if (position == 0) {
                if (msg.getCreated() < 1) {
                    tvDate.setText(Utils.getDetailTime(System.currentTimeMillis()));
                } else {
                    tvDate.setText(Utils.getDetailTime(msg.getCreated()));
                }
                tvDate.setVisibility(View.VISIBLE);
            } else {
                if (preMessage != null) {
                    // For example, 1000 against a previous 850 gives a gap of 150, so the date
                    // shows; against 900 the gap is 100, so it is hidden.
                    if (msg.getCreated() - preMessage.getCreated() > 120) {
                        tvDate.setText(Utils.getDetailTime(msg.getCreated()));
                        tvDate.setVisibility(View.VISIBLE);
                    } else {
                        tvDate.setVisibility(View.GONE);
                    }
                } else {
                    tvDate.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
