/*
 * The header is not a view but the list's top padding: it grows during the pull, stays at
 * headerHeight while refreshing, and draw paints the status text into it. onTouchEvent moves
 * through idle, pull, release and refreshing. Once refreshing, touches go to RecyclerView until
 * the caller's onHeaderRefreshComplete. Load-more runs from the scroll listener, which sets the
 * footer's state and calls loading on the LoadRecycleviewAdapter.
 */
package com.base.common.commonwidget.Recycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.base.common.commonutils.DisplayUtil;

/**
 * RecyclerView with a pull-to-refresh header and load-more. Pulling down while the list is at its
 * top opens a header above the first row; let go past the header's height it refreshes
 * (OnHeaderRefreshListener) until onHeaderRefreshComplete. When the last row, the footer of a
 * LoadRecycleviewAdapter, comes into view in state LoadAgain, the adapter loads the next page.
 */
public class RefreshAndLoadRecyclerView extends RecyclerView {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(RefreshAndLoadRecyclerView view);
    }

    /**
     * IDLE has no header. PULL is shorter than headerHeight, and letting go collapses it. RELEASE
     * is at least headerHeight, and letting go refreshes. REFRESHING holds the header open.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    /**
     * Off by default; setPullrefreshenble must turn it on.
     */
    private boolean pullEnabled = false;
    private OnHeaderRefreshListener onHeaderRefreshListener;
    private int state = STATE_IDLE;
    /**
     * -1 means no down position is known; it is reset on every up or cancel.
     */
    private float downY = -1;
    private final int headerHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RefreshAndLoadRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshAndLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both the header's height and the pull distance that triggers a refresh, for example 150
        // px at density 3 (50 × 3 + 0.5, truncated).
        headerHeight = DisplayUtil.dip2px(50);
        paint.setTextSize(DisplayUtil.dip2px(14));
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // Rows are not clipped at the padding edge, and setWillNotDraw(false) makes sure draw runs
        // so the header text gets painted.
        setClipToPadding(false);
        setWillNotDraw(false);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll; checkLoadMore decides whether a load actually starts.
                checkLoadMore();
            }
        });
    }

    public void setPullrefreshenble(boolean enable) {
        pullEnabled = enable;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        onHeaderRefreshListener = listener;
    }

    /**
     * Closes the header after a refresh.
     */
    public void onHeaderRefreshComplete() {
        state = STATE_IDLE;
        setHeader(0);
    }

    /**
     * Starts the adapter's next page when its footer is shown and more can be loaded.
     */
    private void checkLoadMore() {
        if (!(getAdapter() instanceof LoadRecycleviewAdapter))
            return;
        LoadRecycleviewAdapter adapter = (LoadRecycleviewAdapter) getAdapter();
        // Only state LoadAgain starts a load; isSHowKong or a disabled adapter skips it.
        if (!adapter.isEnableLoad() || adapter.isSHowKong || adapter.getLoadState() != LoadRecycleviewAdapter.LoadState.LoadAgain)
            return;
        int count = adapter.getItemCount();
        if (count == 0)
            return;
        int last = -1;
        // The highest adapter position among the attached children is the last row in view.
        // getChildAdapterPosition gives -1 for rows without a position, and max ignores those.
        for (int i = 0; i < getChildCount(); i++) {
            last = Math.max(last, getChildAdapterPosition(getChildAt(i)));
        }
        // Position count - 1 is the footer, so loading starts once it is on screen. Setting
        // Loading before loading() makes later scroll calls return early, so each page is
        // requested only once.
        if (last == count - 1) {
            adapter.setLoadFooterState(LoadRecycleviewAdapter.LoadState.Loading);
            adapter.loading();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN)
            downY = e.getY();
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // While refreshing, or with pulling turned off, every event goes straight to RecyclerView.
        if (pullEnabled && state != STATE_REFRESHING) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = e.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Falls back to the current position when no down was seen.
                    if (downY < 0)
                        downY = e.getY();
                    // The header opens by half the finger's travel: a 120 px drag gives a 60 px
                    // header, and with a 150 px headerHeight it takes 300 px of drag to reach
                    // release.
                    float pull = (e.getY() - downY) / 2;
                    // A pull starts only when moving downward with the list at its very top
                    // (canScrollVertically(-1) false). Once started, moves stay here until the
                    // finger returns above the down point.
                    if (state != STATE_IDLE || (pull > 0 && !canScrollVertically(-1))) {
                        if (pull <= 0) {
                            state = STATE_IDLE;
                            setHeader(0);
                        } else {
                            state = pull >= headerHeight ? STATE_RELEASE : STATE_PULL;
                            setHeader((int) pull);
                            // Consuming the move keeps the list from scrolling while the header
                            // opens.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    // Letting go past the header height snaps the padding to headerHeight and
                    // calls the listener once. The state is already REFRESHING, so later touches
                    // are ignored until onHeaderRefreshComplete.
                    if (state == STATE_RELEASE) {
                        state = STATE_REFRESHING;
                        setHeader(headerHeight);
                        if (onHeaderRefreshListener != null)
                            onHeaderRefreshListener.onHeaderRefresh(this);
                        return true;
                    } else if (state == STATE_PULL) {
                        // A short pull collapses without refreshing.
                        state = STATE_IDLE;
                        setHeader(0);
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    private void setHeader(int height) {
        // Only the top padding changes; invalidate redraws the header text.
        setPadding(getPaddingLeft(), height, getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    @Override
    public void draw(Canvas c) {
        // The text is drawn after the children, so it appears over anything in the padding.
        super.draw(c);
        int top = getPaddingTop();
        if (state != STATE_IDLE && top > 0) {
            String text = state == STATE_PULL ? "下拉刷新" : state == STATE_RELEASE ? "释放立即刷新" : "正在刷新...";
            // The baseline centres the text in the padding. With an ascent of -30 and a descent of
            // 8, -(8 - 30)/2 adds 11, so a 150 px header puts the baseline at 86.
            c.drawText(text, getWidth() / 2f, top / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
