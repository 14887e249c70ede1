/*
 * Binds an outgoing text message into a chat row. The constructor looks up the row's views by
 * resource name once, stores itself as the view's tag, and applies send-side colors and text size
 * from the shared UI config when one exists. bindData then fills the avatar, message text,
 * long-press handler, send-status indicator and timestamp for each message. Both steps print and
 * swallow exceptions, so a failure leaves the row partly bound instead of crashing the list.
 */
package com.zaldarix.adapter.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarix.adapter.listener.MessageTextLongListener;
import com.zaldarix.adapter.listener.MessageTextRecendListener;
import com.zaldarix.model.IMMessage;
import com.cyvelix.base.BaseHolder;
import com.cyvelix.config.ChatAdapterUIConfig;
import com.cyvelix.config.CYVELIXActivityUIManager;
import com.cyvelix.utils.CustomTextView;
import com.cyvelix.utils.ImageLoaderManager;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.CircleImageView;
import com.cyvelix.view.RichTextView;

public final class AIMessageSendHolder extends BaseHolder {

    /**
     * 自定义UI管理
     */
    private ChatAdapterUIConfig chatAdapterUIConfig;
    private CircleImageView headImg;
    private RichTextView contentText;
    private TextView tvDate;
    private ProgressBar progressBar;
    private RelativeLayout failLayout;

    public AIMessageSendHolder(View convertView) {
        super(convertView.getContext());
        try {
            chatAdapterUIConfig = CYVELIXActivityUIManager.getChatAdapterUIConfig();
            headImg = (CircleImageView) findViewByName(convertView,"kf5_message_item_with_text_head_img");
            contentText = (RichTextView) findViewByName(convertView, "kf5_message_item_with_text");
            tvDate = (TextView) findViewByName(convertView, "kf5_tvDate");
            progressBar = (ProgressBar) findViewByName(convertView, "kf5_progressbar");
            failLayout = (RelativeLayout) findViewByName(convertView, "kf5_progress_layout");
            // Storing the holder on the view lets it be fetched back when the row is reused.
            convertView.setTag(this);
            // With no config, the layout's own text color, size and link color stay in effect.
            if (chatAdapterUIConfig != null){
                contentText.setTextColor(chatAdapterUIConfig.getMsgSendTextColor());
                contentText.setTextSize(chatAdapterUIConfig.getTvContentTextSize());
                contentText.setLinkTextColor(chatAdapterUIConfig.getMsgSendLinkTextColor());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void bindData(IMMessage msg, int position, IMMessage prevMsg) {
        try {
            ImageLoaderManager.getInstance().displayImageWithUrl("drawable://" +  getDrawableID("kf5_end_user"), headImg);
            // The config passed here may be null if none was set when the holder was built.
            CustomTextView.stripUnderlines(context, contentText, msg.getMessage(), chatAdapterUIConfig, 15);
            contentText.setOnLongClickListener(new MessageTextLongListener(context,msg,position));
            // status: 1 sending, 0 sent, -1 failed
            if (msg.getStatus() == 1) {
                progressBar.setVisibility(View.VISIBLE);
                // Transparent clears a failed icon left by the message previously bound to this
                // recycled row.
                failLayout.setBackgroundColor(Color.TRANSPARENT);
            } else if (msg.getStatus() == 0) {
                progressBar.setVisibility(View.GONE);
                failLayout.setBackgroundColor(Color.TRANSPARENT);
            } else if (msg.getStatus() == -1) {
                progressBar.setVisibility(View.GONE);
                failLayout.setBackgroundDrawable(context.getResources().getDrawable(getDrawableID("kf5_message_send_failed_img_drawable")));
                // Tapping the failed icon hands this row's position to the resend listener.
                failLayout.setOnClickListener(new MessageTextRecendListener(context,position));
            }
            // The first row always shows a time; a created value below 1 falls back to the current
            // clock.
            if (position == 0) {
                if (msg.getCreated() < 1) {
                    tvDate.setText(Utils.getDetailTime(System.currentTimeMillis()));
                } else {
                    tvDate.setText(Utils.getDetailTime(msg.getCreated()));
                }
                tvDate.setVisibility(View.VISIBLE);
            } else {
                // Later rows show a time only when the gap from the previous message exceeds 120
                // in getCreated's units. For example, 1000 against 850 gives 150 and shows the
                // date, while 1000 against 900 gives 100 and hides it. A null previous message
                // hides the date.
                if (prevMsg!=null && msg.getCreated() - prevMsg.getCreated() > 120) {
                    tvDate.setText(Utils.getDetailTime(msg.getCreated()));
                    tvDate.setVisibility(View.VISIBLE);
                } else {
                    tvDate.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
