/*
 * Draws a column of adapter texts, with the current item centred between two lines, and lets the
 * user drag or fling it. Touches go through a GestureDetector: drags call doScroll directly, while
 * flings and the final snap run a Scroller whose per-frame deltas scrollTask feeds into doScroll.
 * doScroll keeps scrollingOffset, the pixel shift of the drawn items, within half an item by
 * moving currentItem whenever another item comes closer to the centre, and notifies listeners on
 * each change. onDraw paints the items around currentItem at their slot plus scrollingOffset,
 * fading them towards the edges.
 */
package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import widget.adapters.AbstractWheelTextAdapter;

/**
 * Vertical wheel of texts. The current item sits in the middle band; the wheel scrolls by drag and
 * fling, always comes to rest on an item, and tells its changing listeners each time the current
 * item changes.
 */
public class WheelView extends View {

    /** Items shown when the height is left to the wheel. */
    private static final int VISIBLE_ITEMS = 5;
    /** Duration of the snap onto an item, in ms. */
    private static final int JUSTIFY_DURATION = 200;

    /**
     * The colour of the item inside the centre band; the others use TEXT_COLOR.
     */
    private static final int SELECTED_TEXT_COLOR = 0xFF333333;
    private static final int TEXT_COLOR = 0xFF999999;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem = 0;
    /**
     * Each change is sent to these listeners in the order they were added; a listener added twice
     * is called twice.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final TextPaint textPaint;
    private final Paint linePaint;
    /**
     * Fixed when the view is built. With 18 sp text at a scale of 1 the text is 18 px, and the
     * item height is (int) 39.6 = 39 px.
     */
    private final int itemHeight;

    /** How far, in pixels, the items are drawn below their resting place. */
    private int scrollingOffset;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * The Scroller Y that scrollTask read on the previous frame. It is reset to 0 each time a
     * fling or snap starts at 0, so the first delta counts from the start.
     */
    private int lastScrollY;
    /**
     * Tells scrollTask whether the running Scroller is the snap, which must finish at offset 0, or
     * a fling, which is stopped at the first or last item and followed by a snap.
     */
    private boolean justifying;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The text size also fixes the item height, so the wheel's height follows the system font
        // scale.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(LINE_COLOR);
        // The lines are at least 1 px wide, and as wide as the density on denser screens.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        itemHeight = (int) (textSize * 2.2f);
        scroller = new Scroller(context);
        // gestureListener is a field initialiser and runs before the constructor body, so it
        // already exists here.
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    /**
     * Sets the items; the current item index stays as it is.
     */
    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        // The width in onMeasure depends on the item texts, which is why a layout pass is
        // requested. stopScrolling also clears any part-item offset left from the old items.
        this.viewAdapter = viewAdapter;
        stopScrolling();
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item. An index outside the items is ignored.
     */
    public void setCurrentItem(int index) {
        // This also covers the case of no adapter, where the count is 0 and every index is
        // ignored.
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        // A running fling or snap is dropped and the offset cleared, so the chosen item is drawn
        // exactly in the centre.
        stopScrolling();
        // Listeners are called only for a real change; setting the same index only recentres the
        // wheel.
        if (index != currentItem) {
            changeCurrentItem(index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void changeCurrentItem(int index) {
        int old = currentItem;
        currentItem = index;
        // The loop runs over a copy, so a listener may add listeners during the callback without
        // breaking the iteration.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Used when the items change, on setCurrentItem and on detach, so no queued scrollTask frame
     * runs after any of these.
     */
    private void stopScrolling() {
        scroller.forceFinished(true);
        removeCallbacks(scrollTask);
        justifying = false;
        scrollingOffset = 0;
    }

    /**
     * Moves the items by delta pixels (down when positive), changing the current item each time
     * another item comes nearer the middle. Returns true when stopped at the first or last item.
     */
    private boolean doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return true;
        }
        scrollingOffset += delta;
        // The shift is the number of whole items the offset has passed, rounded to the nearest.
        // Example: with an item height of 40, current item 3 of 10 and an offset of 0, a delta of
        // 25 gives an offset of 25. That rounds to a shift of 1, so pos is 2 and the offset
        // becomes 25 - 40 = -15: item 2 is now current and is drawn 15 px above the centre.
        int shift = Math.round((float) scrollingOffset / itemHeight);
        int pos = currentItem - shift;
        boolean atEdge = false;
        // At the first item, a delta of 25 from offset 0 gives a shift of 1 and pos -1. The shift
        // is cut to 0, the offset stays at 25 and the clamp below reduces it to 20, which is half
        // an item.
        if (pos < 0) {
            shift = currentItem;
            pos = 0;
            atEdge = true;
        } else if (pos > count - 1) {
            shift = currentItem - (count - 1);
            pos = count - 1;
            atEdge = true;
        }
        // Removing the passed items from the offset keeps the same pixels on screen after
        // currentItem moves.
        scrollingOffset -= shift * itemHeight;
        // Past the first or last item the wheel moves at most half an item.
        scrollingOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, scrollingOffset));
        if (pos != currentItem) {
            changeCurrentItem(pos);
        }
        invalidate();
        return atEdge;
    }

    /**
     * Scrolls the current item back into the middle.
     */
    private void justify() {
        // A wheel that is already centred starts no animation, so scrollTask does not run and
        // justifying stays false.
        if (scrollingOffset == 0) {
            return;
        }
        justifying = true;
        lastScrollY = 0;
        // The Scroller runs from 0 to -scrollingOffset, so the deltas it yields add up to exactly
        // the opposite of the offset. For example, an offset of -15 is moved by +15 px over 200
        // ms.
        scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
        post(scrollTask);
    }

    /**
     * Runs one animation frame each time it is posted. It feeds the change in the Scroller's Y
     * since the last frame into doScroll and posts itself again until the Scroller ends. After a
     * fling it starts the snap; after a snap it sets the offset to exactly 0.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                int delta = y - lastScrollY;
                lastScrollY = y;
                // Only a fling is stopped at the first or last item. The snap never moves more
                // than half an item, so an edge report during the snap is ignored.
                if (delta != 0 && doScroll(delta) && !justifying) {
                    scroller.forceFinished(true);
                }
                if (!scroller.isFinished()) {
                    postOnAnimation(this);
                    return;
                }
            }
            if (justifying) {
                justifying = false;
                // The offset is set to exactly 0 so that no rounding left over from the snap
                // remains.
                scrollingOffset = 0;
                invalidate();
            } else {
                justify();
            }
        }
    };

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // GestureDetector gives distanceY as the previous Y minus the current Y, so the sign
            // is flipped: a finger moving down gives a positive delta and moves the items down.
            doScroll(Math.round(-distanceY));
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            justifying = false;
            lastScrollY = 0;
            // The fling starts at 0 with limits near half of Integer.MAX_VALUE either way, so only
            // doScroll's edge report or friction ends it.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
            post(scrollTask);
            return true;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled or empty wheel lets the touch go to other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        // A new touch stops a running fling or snap where it is, and the drag then continues from
        // that partial offset. Parents are asked not to intercept, so a scrolling container does
        // not take the gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            scroller.forceFinished(true);
            removeCallbacks(scrollTask);
            justifying = false;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        gestureDetector.onTouchEvent(event);
        // If the release started a fling, the Scroller is running and scrollTask does the snap
        // later; otherwise the wheel snaps here.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScrolling();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textWidth = 0;
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            CharSequence text = viewAdapter.getItemText(i);
            if (text != null) {
                textWidth = Math.max(textWidth, (int) Math.ceil(textPaint.measureText(text, 0, text.length())));
            }
        }
        // One item height is added to the widest text as room at the sides. For example, with text
        // 100 px wide and an item height of 39, the width is 139 plus padding.
        int width = textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
        // The height is five items, for example 5 × 39 = 195 px plus padding. resolveSize still
        // lets an exact or at-most spec from the parent decide.
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        float centerY = (top + bottom) / 2f;
        // The value is kept at 1 or more, so the alpha division below never divides by zero on a
        // view with no height.
        float halfHeight = Math.max(1f, (bottom - top) / 2f);
        // The band of the current item.
        canvas.drawLine(0, centerY - itemHeight / 2f, width, centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, width, centerY + itemHeight / 2f, linePaint);

        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        canvas.save();
        canvas.clipRect(0, top, width, bottom);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative and descent positive, so this is the offset of the glyphs' middle
        // from the baseline; subtracting it centres the text on itemCenter.
        float textCenter = (metrics.ascent + metrics.descent) / 2f;
        float textX = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f;
        float availableWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        // Each side gets one more item than fits in half the height, so an item partly scrolled in
        // is still drawn; the clip cuts it at the padding. For example, a half-height of 97.5 with
        // an item height of 39 gives 3 items per side, i from -3 to 3.
        int around = (int) (halfHeight / itemHeight) + 1;
        for (int i = -around; i <= around; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            CharSequence text = viewAdapter.getItemText(index);
            if (text == null) {
                continue;
            }
            float itemCenter = centerY + i * itemHeight + scrollingOffset;
            float distance = Math.abs(itemCenter - centerY);
            // Whichever item is less than half an item from the centre gets the selected colour,
            // so the highlight moves with the drag.
            textPaint.setColor(distance < itemHeight / 2f ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            // Items fade towards the top and bottom edges.
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance / (halfHeight + itemHeight / 2f))));
            CharSequence shown = TextUtils.ellipsize(text, textPaint, availableWidth, TextUtils.TruncateAt.END);
            canvas.drawText(shown, 0, shown.length(), textX, itemCenter - textCenter, textPaint);
        }
        canvas.restore();
    }
}
