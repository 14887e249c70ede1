/*
 * Sizes top spacers, floating headers and bottom bars so they sit clear of the status bar, display
 * cutout and navigation bar. isTranslucentStatus picks the path for the top helpers. When the
 * status bar is opaque, a fixed value is written once and no listener is installed. Otherwise a
 * first value is written at once, then an insets listener on the container recomputes it, and a
 * posted requestApplyInsets makes that listener fire. fixBottomBar always works through such a
 * listener, and ViewCompat keeps one listener per view, so when several helpers use the same
 * container only the last one set stays active.
 */
package com.base.common.commonutils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * 顶部/底部栏安全区域工具类。
 * <p>
 * - 状态栏为透明/沉浸式时：顶部 spacer 高度设为 {@link #TOP_SPACER_DP} dp。<br/>
 * - 状态栏不透明时：不需要安全区域，top spacer 一律收为 0 dp，避免空白。
 * </p>
 *
 * <p>{@link #fixBottomBar} 按导航栏底部 inset 调整底部栏的高度与 padding。</p>
 *
 * <p>{@link #fixFloatingBar} 根据状态栏高度给悬浮 header 设置 topMargin。</p>
 */
public class TopBarInsetUtil {

    /**
     * 状态栏透明时顶部占位 spacer 的高度（dp）。
     */
    public static final int TOP_SPACER_DP = 24;

    /**
     * Only static helpers; no instances.
     */
    private TopBarInsetUtil() {
    }

    /**
     * 检测 Activity 是否启用了透明沉浸式状态栏。
     * <p>
     * 非 Activity 的 Context 以及读取窗口属性失败时默认按透明处理。
     * </p>
     */
    public static boolean isTranslucentStatus(Context ctx) {
        // A non-Activity context has no window to inspect, so it gets the translucent result and
        // the full spacer height.
        if (!(ctx instanceof Activity)) {
            return true;
        }
        // Any exception while reading the window attributes also counts as translucent.
        try {
            int flags = ((Activity) ctx).getWindow().getAttributes().flags;
            return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 计算顶部 inset：取 status bars 的 top 与 display cutout 的 top 的最大值，
     * 同时保底使用 DisplayUtil 给出的状态栏高度。
     */
    private static int topInset(Context ctx, WindowInsetsCompat insets) {
        // Starts from 0, so null insets leave only the DisplayUtil height; e.g. status 72, cutout
        // 96, DisplayUtil 72 gives 96.
        int top = 0;
        if (insets != null) {
            top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            int cutout = insets.getInsets(WindowInsetsCompat.Type.displayCutout()).top;
            if (cutout > top) {
                top = cutout;
            }
        }
        // Acts as a floor, so an insets object reporting 0 never shrinks the result below the
        // known status bar height.
        int statusBarHeight = DisplayUtil.getStatusBarHeight(ctx);
        if (statusBarHeight > top) {
            top = statusBarHeight;
        }
        return top;
    }

    /**
     * 把有色顶栏（headerView）的高度设为 origHeightDp 换算的像素 + topInset，
     * 并把 topInset 写入 paddingTop，让内容下移避开状态栏。
     */
    private static void applyColored(View header, int origHeightDp, int topInset, float density) {
        // Rounds up so a fractional pixel is never lost: 45 dp at density 2.625 is 118.125, which
        // becomes 119 px.
        int origHeightPx = (int) Math.ceil(origHeightDp * density);
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // A view with no layout params is left untouched.
        if (lp == null) {
            return;
        }
        int newHeight = origHeightPx + topInset;
        // Writing only on change keeps repeated dispatches with equal values from requesting
        // layout again; setPadding also zeroes left, right and bottom padding.
        if (lp.height != newHeight || header.getPaddingTop() != topInset) {
            lp.height = newHeight;
            header.setLayoutParams(lp);
            header.setPadding(0, topInset, 0, 0);
        }
    }

    /** 浮动 header（无底色）设 topMargin。 */
    private static void applyFloating(View header, int topMarginPx, float density) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // Only margin-capable params can carry topMargin; any other kind is a no-op.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            if (mlp.topMargin != topMarginPx) {
                mlp.topMargin = topMarginPx;
                header.setLayoutParams(mlp);
            }
        }
    }

    /**
     * 为顶部安全区域 spacer 设置高度。
     * <ul>
     *   <li>状态栏透明：高度 = TOP_SPACER_DP dp</li>
     *   <li>状态栏不透明：高度 = 0，避免空白</li>
     * </ul>
     */
    public static void fixTopSpacer(final View container, final View spacer, final Context ctx) {
        if (spacer == null || ctx == null) {
            return;
        }
        final float density = ctx.getResources().getDisplayMetrics().density;
        // Opaque status bar: the spacer collapses to 0 and no listener is installed.
        if (!isTranslucentStatus(ctx)) {
            applySpacer(spacer, 0);
            return;
        }
        // First value before any inset dispatch, e.g. 24 dp at density 2.75 is 66 px.
        applySpacer(spacer, Math.round(TOP_SPACER_DP * density));

        if (container == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(container, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // The inset values are ignored here; only the translucency check is redone on each
                // dispatch.
                applySpacer(spacer, isTranslucentStatus(ctx) ? Math.round(TOP_SPACER_DP * density) : 0);
                // Returned as received, not consumed, so dispatch carries on to other views.
                return insets;
            }
        });
        // Posted so the request goes out after the current pass, giving the new listener a
        // dispatch even if insets were already delivered.
        container.post(new Runnable() {
            @Override
            public void run() {
                ViewCompat.requestApplyInsets(container);
            }
        });
    }

    private static void applySpacer(View spacer, int topHeight) {
        ViewGroup.LayoutParams lp = spacer.getLayoutParams();
        // Skips the write when params are absent or the height already matches.
        if (lp != null && lp.height != topHeight) {
            lp.height = topHeight;
            spacer.setLayoutParams(lp);
        }
    }

    /**
     * 给浮动 header 设顶部 margin，header 自身不写顶部 inset：
     * 状态栏透明时为顶部 inset + 4dp，否则为 4dp。
     */
    public static void fixFloatingBar(final View container, final View bar, final Context ctx) {
        if (bar == null || ctx == null) {
            return;
        }
        final float density = ctx.getResources().getDisplayMetrics().density;
        if (!isTranslucentStatus(ctx)) {
            // Opaque case: just 4 dp, e.g. 12 px at density 3.
            applyFloating(bar, Math.round(4 * density), density);
            return;
        }
        // Interim value from DisplayUtil alone; the listener later swaps in topInset, which is
        // never smaller. Example: status 72, cutout 96, density 3 gives 96 + 12 = 108 px.
        applyFloating(bar, DisplayUtil.getStatusBarHeight(ctx) + Math.round(4 * density), density);
        if (container == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(container, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                applyFloating(bar, topInset(ctx, insets) + Math.round(4 * density), density);
                return insets;
            }
        });
        container.post(new Runnable() {
            @Override
            public void run() {
                ViewCompat.requestApplyInsets(container);
            }
        });
    }

    /**
     * 给底部 bar 写高度 + padding：
     * <ul>
     *   <li>height = barHeightDp + 8dp 顶部 padding + 导航栏底部 inset + 4dp</li>
     *   <li>paddingTop 固定为 8dp，paddingBottom 为导航栏底部 inset + 4dp，避免 bar 内容撞进导航条</li>
     * </ul>
     */
    public static void fixBottomBar(final View container, final View bar, final int barHeightDp, final Context ctx) {
        // All three are required; nothing is written until the first inset dispatch, so the bar
        // keeps its layout height until then.
        if (container == null || bar == null || ctx == null) {
            return;
        }
        final float density = ctx.getResources().getDisplayMetrics().density;
        ViewCompat.setOnApplyWindowInsetsListener(container, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                int bottomInset = 0;
                if (insets != null) {
                    bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                }
                // Negative insets are clamped so the padding never drops below 4 dp.
                if (bottomInset < 0) {
                    bottomInset = 0;
                }
                // Example: barHeightDp 48, density 3, inset 63 gives top 24, bottom 63 + 12 = 75,
                // height 144 + 24 + 75 = 243 px.
                int topPadding = Math.round(8 * density);
                int bottomPadding = bottomInset + Math.round(4 * density);
                int targetHeight = (int) Math.ceil(barHeightDp * density) + topPadding + bottomPadding;
                ViewGroup.LayoutParams lp = bar.getLayoutParams();
                if (lp != null && lp.height != targetHeight) {
                    lp.height = targetHeight;
                    bar.setLayoutParams(lp);
                }
                // Left and right padding are kept as they are; only top and bottom are rewritten.
                if (bar.getPaddingTop() != topPadding || bar.getPaddingBottom() != bottomPadding) {
                    bar.setPadding(bar.getPaddingLeft(), topPadding,
                            bar.getPaddingRight(), bottomPadding);
                }
                return insets;
            }
        });
        container.post(new Runnable() {
            @Override
            public void run() {
                ViewCompat.requestApplyInsets(container);
            }
        });
    }
}
