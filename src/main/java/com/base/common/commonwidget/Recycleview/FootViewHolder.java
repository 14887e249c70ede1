/*
 * Inflates the footer row. On each refresh it resets the progress and text views, then sets the
 * text and click handling from the adapter's LoadState. Clicks reach the adapter's listener only
 * in LoadFailed and LoadAgain; every other state leaves the row unclickable.
 */
package com.base.common.commonwidget.Recycleview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.common.R;

/**
 * The load-more row at the end of a LoadRecycleviewAdapter: shows the load state; a tap on it,
 * when a load failed or more can be loaded, goes to the adapter's click handler, which loads.
 */
public class FootViewHolder extends RecyclerView.ViewHolder {
    private ProgressBar progress;
    private TextView text;
    private View.OnClickListener listener;

    public FootViewHolder(ViewGroup parent, View.OnClickListener listener) {
        // Inflating with the parent but not attaching gives the item layout params made by the
        // RecyclerView's layout manager, which is what the staggered-grid check below relies on.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.refresh_foot, parent, false));
        this.listener = listener;
        progress = itemView.findViewById(R.id.foot_progress);
        text = itemView.findViewById(R.id.foot_text);
        // In a staggered grid the footer spans all columns.
        RecyclerView.LayoutParams ps = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (ps instanceof StaggeredGridLayoutManager.LayoutParams)
            ((StaggeredGridLayoutManager.LayoutParams) ps).setFullSpan(true);
        itemView.setLayoutParams(ps);
    }

    public void refresh(LoadRecycleviewAdapter.LoadState state) {
        boolean tap = false;
        // Views are reset on every call because holders are recycled, and a previous state may
        // have shown the progress bar or hidden the text.
        progress.setVisibility(View.GONE);
        text.setVisibility(View.VISIBLE);
        switch (state) {
            case Loading:
                progress.setVisibility(View.VISIBLE);
                text.setText("正在加载...");
                break;
            case LoadFailed:
                text.setText("加载失败，点击重试");
                tap = true;
                break;
            case LoadAgain:
                text.setText("上拉加载更多");
                tap = true;
                break;
            case LoadFinish:
            case REDLoadFINISH:
                text.setText("没有更多了");
                break;
            default:
                // LoadFINISHKONG, NoAllowLoad: an empty footer.
                text.setText("");
                text.setVisibility(View.GONE);
                break;
        }
        itemView.setOnClickListener(tap ? listener : null);
        // setOnClickListener(null) leaves the view clickable, so clickable is set explicitly;
        // without this, a row that was tappable before would still take taps.
        itemView.setClickable(tap);
    }
}
