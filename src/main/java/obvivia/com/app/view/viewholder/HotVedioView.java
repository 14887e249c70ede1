/*
 * A list row for one video that shows its cover, name, play count and length. setData stores the
 * item and fills the views. A tap opens VideoDetailActivity_ with that item's id, so setData must
 * run before the row can be tapped.
 */
package obvivia.com.app.view.viewholder;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.base.BaseActivity;
import com.base.common.commonutils.PicassoOperate;

import obvivia.com.app.R;
import obvivia.com.app.activity.VideoDetailActivity_;
import obvivia.com.app.bean.VideoItem;

public class HotVedioView extends RecyclerView.ViewHolder {
    private VideoItem item;
    private ImageView vedio_img;
    private TextView vedio_name;
    private TextView paly_num;
    private TextView vedio_time;
    public HotVedioView(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
        vedio_img = itemView.findViewById(R.id.vedio_img);
        vedio_name = itemView.findViewById(R.id.vedio_name);
        paly_num = itemView.findViewById(R.id.paly_num);
        vedio_time = itemView.findViewById(R.id.vedio_time);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("videoid", item.getId());
                ((BaseActivity) itemView.getContext()).startActivity(VideoDetailActivity_.class, bundle);
            }
        });
    }

    /**
     * A recycled row gets a new item on each bind, so a tap always uses the video bound most
     * recently.
     */
    public void setData(VideoItem video) {
        item = video;
        vedio_name.setText(video.getVideoName());
        // Appending an empty string turns the number into text; passing an int to setText would be
        // read as a string resource id.
        paly_num.setText(video.getPlayNum() + "");
        vedio_time.setText(covert(video.getVideoTime()));
        PicassoOperate.display(vedio_img.getContext(), vedio_img, video.getImageUrl());
    }

    /**
     * Formats a length in seconds as HH:MM:SS, padding each part to two digits. For 3725, h = 1, m
     * = 125 / 60 = 2 and s = 5, giving "01:02:05". Hours of 100 or more print in full, as in
     * "100:00:00".
     */
    private String covert(int seconds) {
        String text = "";
        int h = seconds / (60 * 60);
        if (h > 9) {
            text += h + ":";
        } else {
            text += "0" + h + ":";
        }
        int m = seconds % (60 * 60) / 60;
        if (m > 9) {
            text += m + ":";
        } else {
            text += "0" + m + ":";
        }
        // Same as seconds % 60, because 3600 is a multiple of 60.
        int s = (seconds % (60 * 60)) % 60;
        if (s > 9) {
            text += s;
        } else {
            text += "0" + s;
        }

        return text;
    }

}
