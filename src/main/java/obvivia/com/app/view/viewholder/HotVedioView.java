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

/**
 * Row for one video: cover, name, play count and duration. A click opens the video last bound by
 * setData.
 */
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

    public void setData(VideoItem i) {
        item = i;
        vedio_name.setText(i.getVideoName());
        // Turned into a String so a numeric count isn't read by setText as a string resource id.
        paly_num.setText(i.getPlayNum() + "");
        vedio_time.setText(covert(i.getVideoTime()));
        PicassoOperate.display(vedio_img.getContext(), vedio_img, i.getImageUrl());
    }

    /**
     * Seconds to "HH:MM:SS" with each part padded to two digits, e.g. 3725 gives "01:02:05". Hours
     * are not capped, so 360000 gives "100:00:00".
     */
    private String covert(int d) {
        String t = "";
        int h = d / (60 * 60);
        if (h > 9) {
            t += h + ":";
        } else {
            t += "0" + h + ":";
        }
        int m = d % (60 * 60) / 60;
        if (m > 9) {
            t += m + ":";
        } else {
            t += "0" + m + ":";
        }
        // Same as d % 60, because 3600 is a multiple of 60.
        int s = (d % (60 * 60)) % 60;
        if (s > 9) {
            t += s;
        } else {
            t += "0" + s;
        }

        return t;
    }

}
