/*
 * Drives a four-state header from raw touch events. While DONE, the header's top padding is minus
 * its measured height; as the finger moves down the padding grows, so the header slides into view.
 * setState alone updates the tip text and the spinner, and it resets the padding on DONE and
 * REFRESHING. The list is its own OnScrollListener and forwards both callbacks, so callers must
 * use setOnScrollState and setOnScrollChange; calling setOnScrollListener would replace the list
 * as listener.
 */
package com.cyvelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvelix.api.onScrollChange;
import com.cyvelix.api.onScrollState;
import com.cyvelix.utils.ResourceIDFinder;

/**
 * ListView with a pull-to-refresh header (always the first row) and, after addFooterView, a
 * footer row (always the last) that shows "loading" or "no more data" for paging. Pulling the
 * list down past the header's height and letting go calls OnRefreshListener.onRefresh; the header
 * stays until onRefreshComplete. Scroll events go to the onScrollState/onScrollChange listeners.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * state holds one of these values. While it is REFRESHING, touches are not treated as a pull
     * until onRefreshComplete runs.
     */
    private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
    /** Finger distance per pixel of header shown. */
    private static final int RATIO = 2;

    /**
     * footerContent, tvFooterTip and footerProgress stay null until addFooterView, so the footer
     * methods do nothing before then.
     */
    private View headerView, footerContent;
    private TextView tvHeaderTip, tvFooterTip;
    private ProgressBar headerProgress, footerProgress;
    private int headerHeight;
    private int state = DONE;
    /**
     * The finger Y where the pull began, or -1 while no pull is being tracked.
     */
    private float startY = -1;
    private boolean refreshable = true;
    private OnRefreshListener onRefreshListener;
    private onScrollState onScrollState;
    private onScrollChange onScrollChange;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (ResourceIDFinder.isObjNull()) {
            ResourceIDFinder.init(context);
        }
        headerView = LayoutInflater.from(context).inflate(ResourceIDFinder.getResLayoutID("kf5_list_header"), this, false);
        tvHeaderTip = headerView.findViewById(ResourceIDFinder.getResIdID("kf5_list_header_tip"));
        headerProgress = headerView.findViewById(ResourceIDFinder.getResIdID("kf5_list_header_progress"));
        // Measured with no constraints, so headerHeight is the header's natural height, known
        // before layout, for the negative padding that hides it.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        // Added as not selectable, so taps on it are not item clicks; added in the constructor, so
        // it is always position 0.
        addHeaderView(headerView, null, false);
        setState(DONE);
        setOnScrollListener(this);
    }

    /**
     * Adds the paging footer; it starts hidden.
     */
    public void addFooterView() {
        View footerView = LayoutInflater.from(getContext()).inflate(ResourceIDFinder.getResLayoutID("kf5_list_footer"), this, false);
        footerContent = footerView.findViewById(ResourceIDFinder.getResIdID("kf5_list_footer_content"));
        tvFooterTip = footerView.findViewById(ResourceIDFinder.getResIdID("kf5_list_footer_tip"));
        footerProgress = footerView.findViewById(ResourceIDFinder.getResIdID("kf5_list_footer_progress"));
        addFooterView(footerView, null, false);
        setFooterViewInvisible();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnScrollState(onScrollState onScrollState) {
        this.onScrollState = onScrollState;
    }

    public void setOnScrollChange(onScrollChange onScrollChange) {
        this.onScrollChange = onScrollChange;
    }

    /**
     * Whether pulling down refreshes.
     */
    public void setRefresh(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public void onRefreshComplete() {
        setState(DONE);
    }

    public void setFooterViewInvisible() {
        if (footerContent != null) {
            // clearAnimation stops any fade still running, so the footer is hidden at once.
            footerContent.clearAnimation();
            footerContent.setVisibility(View.GONE);
        }
    }

    public void setFooterViewLoadingData() {
        showFooter(true, "正在加载...");
    }

    public void setFooterViewNoData() {
        showFooter(false, "没有更多数据了");
    }

    /**
     * Fades the footer out, then hides it.
     */
    public void setFooterViewInvisibleWithAnim() {
        if (footerContent == null || footerContent.getVisibility() != View.VISIBLE) {
            return;
        }
        // Fades from full opacity to none over 300 ms. The animation only changes how the view is
        // drawn, so its visibility is set to GONE in onAnimationEnd.
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                footerContent.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        footerContent.startAnimation(animation);
    }

    private void showFooter(boolean loading, String tip) {
        if (footerContent != null) {
            // Any fade still running is stopped, so the footer is drawn at full opacity again.
            footerContent.clearAnimation();
            footerContent.setVisibility(View.VISIBLE);
            // When loading is true, the spinner shows beside the tip; when it is false (no more
            // data), only the text shows.
            footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
            tvFooterTip.setText(tip);
        }
    }

    private void setState(int newState) {
        state = newState;
        // The header spinner shows only while REFRESHING. PULL and RELEASE leave the padding
        // alone, because onTouchEvent sets it from the finger distance.
        headerProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        if (state == DONE) {
            headerView.setPadding(0, -headerHeight, 0, 0);
            tvHeaderTip.setText("下拉刷新");
        } else if (state == PULL) {
            tvHeaderTip.setText("下拉刷新");
        } else if (state == RELEASE) {
            tvHeaderTip.setText("松开刷新");
        } else {
            headerView.setPadding(0, 0, 0, 0);
            tvHeaderTip.setText("正在刷新...");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pull handling is skipped when refreshing is turned off, when no listener is set, or
        // while a refresh is running. super always receives the event, so normal scrolling keeps
        // working.
        if (refreshable && onRefreshListener != null && state != REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull can start only from the top: if the first row (the header) is not
                    // visible, tracking stays off at -1.
                    startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The list may reach its top during a move that started lower down; tracking
                    // then starts from the current Y.
                    if (startY < 0 && getFirstVisiblePosition() == 0) {
                        startY = ev.getY();
                    }
                    if (startY >= 0) {
                        // RATIO halves the finger travel. For example, with headerHeight 100, a
                        // 150 px drag gives distance 75, padding -25 and PULL; a 200 px drag gives
                        // 100, padding 0 and RELEASE.
                        int distance = (int) (ev.getY() - startY) / RATIO;
                        if (distance > 0) {
                            headerView.setPadding(0, distance - headerHeight, 0, 0);
                            setState(distance >= headerHeight ? RELEASE : PULL);
                        } else if (state != DONE) {
                            setState(DONE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Letting go in RELEASE starts a refresh; letting go in PULL hides the header
                    // with no refresh. ACTION_CANCEL counts as letting go.
                    if (state == RELEASE) {
                        setState(REFRESHING);
                        onRefreshListener.onRefresh();
                    } else if (state == PULL) {
                        setState(DONE);
                    }
                    startY = -1;
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollState != null) {
            onScrollState.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollChange != null) {
            onScrollChange.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
