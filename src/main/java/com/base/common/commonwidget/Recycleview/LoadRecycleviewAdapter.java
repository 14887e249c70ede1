/*
 * Base RecyclerView adapter that wraps a subclass's rows with an optional load-more footer or a
 * single placeholder row. Subclasses supply rows through the four abstract Sub methods. The
 * adapter adds one footer position when loading is enabled and at least one row exists, and shows
 * only the placeholder while isSHowKong is true. getItemCount must run before getItemViewType and
 * onBindViewHolder, because it stores the total in mCount, which they use to find the footer
 * position. A click on the footer's view calls the load listener and sets the footer to Loading.
 */
package com.base.common.commonwidget.Recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class LoadRecycleviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private boolean mIsEnableLoad = false;
    private LoadState mState;
    private FootViewHolder mFootVH;
    private ILoadListener mLoadListener;
    /**
     * Footer view type; subclass view types must avoid Integer.MAX_VALUE and MAX_VALUE - 1, which
     * the placeholder row uses.
     */
    private final int TYPE_LOAD = Integer.MAX_VALUE;
    private int mCount;
    public boolean isSHowKong = false;
    private KongViewHolder kongViewHolder;
    private int kongH = 0;

    public LoadRecycleviewAdapter(boolean isEnableLoad, ILoadListener listener) {
        mState = LoadState.LoadAgain;
        mIsEnableLoad = isEnableLoad;
        mLoadListener = listener;
    }

    public LoadRecycleviewAdapter(boolean isEnableLoad) {
        mState = LoadState.LoadAgain;
        mIsEnableLoad = isEnableLoad;
    }
    public void setSHowKong(boolean isSHowKong, int h) {
        this.isSHowKong = isSHowKong;
        this.kongH = h;
        this.notifyDataSetChanged();
    }

    public void setmIsEnableLoad(boolean isEnableLoad) {
        mIsEnableLoad = isEnableLoad;
    }

    public boolean isEnableLoad() {
        return mIsEnableLoad;
    }

    public LoadState getLoadState() {
        return mState;
    }

    public void loading() {
        if (mLoadListener != null) {
            mLoadListener.loading();
        }
    }

    @Override
    public final int getItemCount() {
        if (isSHowKong) {
            return 1;
        } else {
            int cnt = getSubItemCount();
            // With no rows, no footer is shown and mCount keeps its previous value.
            if (cnt == 0) {
                return 0;
            } else {
                if (mIsEnableLoad) {
                    // For example, 10 rows with loading enabled gives 11, with the footer at
                    // position 10.
                    cnt += 1;
                }
                mCount = cnt;
                return mCount;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isSHowKong) {
            return Integer.MAX_VALUE - 1;
        } else {
            if (mIsEnableLoad && (position == mCount - 1)) {
                return TYPE_LOAD;
            } else {
                return getSubItemViewType(position);
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isSHowKong) {
            // The placeholder needs no binding; the footer is refreshed from the current state
            // instead of being bound by the subclass.
            if (!(mIsEnableLoad && (position == mCount - 1))) {
                onBindSubViewHolder(holder, position);
            } else {
                if (mFootVH != null) {
                    mFootVH.refresh(mState);
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (isSHowKong) {
            // Created once and then reused, so a height passed to a later setSHowKong call does
            // not change an existing placeholder.
            if(kongViewHolder==null)
                kongViewHolder = new KongViewHolder(parent, kongH);
            viewHolder = kongViewHolder;
        } else {
            if (viewType == TYPE_LOAD) {
                // Only the latest footer holder is kept, and setLoadFooterState refreshes that
                // one.
                mFootVH = new FootViewHolder(parent, this);
                viewHolder = mFootVH;
            } else {
                viewHolder = onCreateSubViewHolder(parent, viewType);
            }
        }
        return viewHolder;
    }

    public abstract int getSubItemCount();

    public abstract int getSubItemViewType(int position);

    public abstract void onBindSubViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateSubViewHolder(ViewGroup parent, int viewType);

    public void setLoadFooterState(LoadState state) {
        mState = state;
        if (mFootVH != null) {
            mFootVH.refresh(state);
        }
    }

    @Override
    public void onClick(View view) {
        if (!(mFootVH == null || view != mFootVH.itemView || mLoadListener == null)) {
            mLoadListener.loading();
            setLoadFooterState(LoadState.Loading);
        }
    }

    public void setLoadListener(ILoadListener listener) {
        mLoadListener = listener;
    }

    public interface ILoadListener {
        public void loading();
    }

    public enum LoadState {
        LoadFailed, LoadFinish, LoadAgain, Loading, NoAllowLoad, LoadFINISHKONG, REDLoadFINISH;
    }
}
