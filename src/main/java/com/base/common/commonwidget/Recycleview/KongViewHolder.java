/*
 * Builds a disabled, full-width placeholder row for a RecyclerView from the refresh_kong layout,
 * either at a given height or nearly as tall as the screen.
 */
package com.base.common.commonwidget.Recycleview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.base.common.R;
import com.base.common.commonutils.DisplayUtil;

public class KongViewHolder extends RecyclerView.ViewHolder {

    public KongViewHolder(ViewGroup v, int Height) {
        super(LayoutInflater.from(v.getContext()).inflate(R.layout.refresh_kong, v, false));
        RecyclerView.LayoutParams ps = (RecyclerView.LayoutParams) itemView
                .getLayoutParams();
        // In a staggered grid the row spans all columns, not just one.
        if (ps instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) ps).setFullSpan(true);
        }
        ps.width = DisplayUtil.getScreenWidth(itemView.getContext());
        // A height of 0 selects the screen height minus 60 dp in pixels; any other value is used
        // as pixels.
        if (Height == 0)
            ps.height = DisplayUtil.getScreenHeight(itemView.getContext())
                    - DisplayUtil.dip2px(60);
        else
            ps.height = Height;
        itemView.setLayoutParams(ps);
        itemView.setEnabled(false);
    }

}
