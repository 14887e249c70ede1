/*
 * A ViewPager fills the layout, and a row of indicator images is drawn over its bottom edge. The
 * adapter maps each pager position to an item index with position % datas.size(). Looping
 * therefore only means offering LOOP_ROUNDS copies of the items and starting in the middle copy.
 * Each data or loop change reads the current item and jumps to that item under the new count.
 * Automatic turning is a single Runnable that posts itself again after each turn and is paused by
 * touches.
 */
package convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import convenientbanner.holder.CBViewHolderCreator;
import convenientbanner.holder.Holder;
import convenientbanner.listener.OnItemClickListener;

/**
 * Banner of pages over a ViewPager: one page per item of the list given to setPages, page
 * indicators along the bottom, optional endless looping and automatic turning.
 *
 * @param <T> the item type
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL
    }

    /** With looping, the pager holds this many rounds of the items and starts in the middle. */
    private static final int LOOP_ROUNDS = 300;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final List<ImageView> indicators = new ArrayList<>();
    /**
     * null until setPageIndicator; while it is null, no indicator views are made.
     */
    private int[] indicatorIds;

    private CBViewHolderCreator holderCreator;
    /**
     * Starts as an empty list, so page counts and the modulo mapping work before setPages is
     * called.
     */
    private List<T> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private boolean canLoop = false;

    private boolean turning;
    private long autoTurningTime;

    private final BannerAdapter adapter = new BannerAdapter();

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The adapter is set while holderCreator is still null, so the pager sees 0 pages until
        // setPages is called.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators();
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.bottomMargin = dp(10);
        addView(indicatorLayout, params);
    }

    private int dp(int value) {
        // applyDimension multiplies by the display density; for example, 10 dp is 30 px at density
        // 3.0, and the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Shows one page per item of datas, each made by a holder from holderCreator. The banner keeps
     * datas: after changing it, call notifyDataSetChanged.
     */
    public void setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * @param ids the indicator image of the other pages, then that of the current page
     */
    public void setPageIndicator(int[] ids) {
        indicatorIds = ids;
        buildIndicators();
    }

    public void setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicatorLayout.getLayoutParams();
        switch (align) {
            case CENTER_HORIZONTAL:
                // Only RelativeLayout's CENTER_HORIZONTAL rule is added; without this call the row
                // sits at the start edge.
                params.addRule(CENTER_HORIZONTAL);
                break;
        }
        indicatorLayout.setLayoutParams(params);
    }

    /**
     * With looping, paging on from the last page leads to the first and back from the first to the
     * last.
     */
    public void setCanLoop(boolean canLoop) {
        // The real item is read before canLoop changes the page count, and the pager then jumps to
        // the same item under the new mode. For example, with looping turned off, position 752 of
        // 5 items gives item 2, and the pager jumps to position 2.
        int item = getRealItem();
        this.canLoop = canLoop;
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(startPosition(item), false);
    }

    /**
     * Shows the current contents of the list given to setPages.
     */
    public void notifyDataSetChanged() {
        int item = getRealItem();
        adapter.notifyDataSetChanged();
        // getRealItem reduces the position modulo the list as it is now. For example, at position
        // 4 with a new list of 3 items, the pager lands on item 1, without animation.
        viewPager.setCurrentItem(startPosition(item < datas.size() ? item : 0), false);
        buildIndicators();
    }

    public boolean isTurning() {
        return turning;
    }

    /**
     * Turns to the next page every autoTurningTime ms until stopTurning.
     */
    public void startTurning(long autoTurningTime) {
        // Removing the pending task first means that calling startTurning twice never leaves two
        // tasks posting.
        stopTurning();
        turning = true;
        this.autoTurningTime = autoTurningTime;
        postDelayed(turnTask, autoTurningTime);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            int count = adapter.getCount();
            // With 0 or 1 pages there is nothing to turn to, but the task keeps rescheduling
            // itself while turning is on.
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Reached only at the last position. Without looping, the last page returns to the
                // first without animation; with looping, the end of the 300 rounds jumps back to
                // the middle round.
                if (next >= count) {
                    viewPager.setCurrentItem(startPosition(0), false);
                } else {
                    // A smooth scroll to the next position. With looping, this is the next item's
                    // copy; for example, from item 4 of 5 it shows item 0.
                    viewPager.setCurrentItem(next, true);
                }
            }
            postDelayed(this, autoTurningTime);
        }
    };

    /**
     * A page held under the finger does not turn away; turning goes on after it is let go.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Only the posted task is removed; turning stays true, so the release below posts it
            // again a full interval later.
            removeCallbacks(turnTask);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && turning) {
            removeCallbacks(turnTask);
            postDelayed(turnTask, autoTurningTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean looping() {
        // A single item never loops, so one page cannot be swiped into copies of itself.
        return canLoop && datas.size() > 1;
    }

    /**
     * The pager position showing item: with looping, the one in the middle round.
     */
    private int startPosition(int item) {
        // For example, with 5 items, item 2 sits at 5 * 150 + 2 = 752, which leaves 150 rounds of
        // room in either direction.
        return looping() ? datas.size() * (LOOP_ROUNDS / 2) + item : item;
    }

    private int toRealPosition(int position) {
        // The empty check avoids dividing by zero; an empty list maps every position to 0.
        return datas.isEmpty() ? 0 : position % datas.size();
    }

    private int getRealItem() {
        return toRealPosition(viewPager.getCurrentItem());
    }

    private void buildIndicators() {
        indicatorLayout.removeAllViews();
        indicators.clear();
        if (indicatorIds == null) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            ImageView indicator = new ImageView(getContext());
            indicator.setPadding(dp(5), 0, dp(5), 0);
            indicatorLayout.addView(indicator);
            indicators.add(indicator);
        }
        updateIndicators();
    }

    private void updateIndicators() {
        if (indicatorIds == null) {
            return;
        }
        int current = getRealItem();
        for (int i = 0; i < indicators.size(); i++) {
            // Compares against the real item, so a looping position such as 753 with 5 items
            // lights indicator 3.
            indicators.get(i).setImageResource(i == current ? indicatorIds[1] : indicatorIds[0]);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            if (holderCreator == null) {
                return 0;
            }
            return looping() ? datas.size() * LOOP_ROUNDS : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // realPosition is fixed when the page is made, so a click reports the item index of
            // that page, not the pager position.
            final int realPosition = toRealPosition(position);
            Holder<T> holder = holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), realPosition, datas.get(realPosition));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(realPosition);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Pages are made again on every change, so they show the list as it is now.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
