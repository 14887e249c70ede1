/*
 * A list row for one system message that shows its send time, title and description. setData
 * stores the message and fills the three text views; the row's click listener does nothing.
 */
package obvivia.com.app.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import obvivia.com.app.R;
import obvivia.com.app.bean.SysMessageItem;

public class SysMessageView extends RecyclerView.ViewHolder {

    private SysMessageItem item;
    private TextView message_time;
    private TextView message_name;
    private TextView message_detail;
    public SysMessageView(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false));
        message_time = itemView.findViewById(R.id.message_time);
        message_name = itemView.findViewById(R.id.message_name);
        message_detail = itemView.findViewById(R.id.message_detail);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Each text is set straight from its getter; the send time is shown as the message provides
     * it, with no formatting.
     */
    public void setData(SysMessageItem message) {
        item = message;
        message_time.setText(message.getSendTime());
        message_name.setText(message.getTitle());
        message_detail.setText(message.getSendDesc());
    }

}
