/*
 * Highlights and tracks presses on a TextView's clickable spans. A press that lands on a link
 * tints that link with a background span. Lifting or cancelling removes every background span in
 * the buffer. The start and end fields carry the press time from ACTION_DOWN to ACTION_UP, so the
 * up event can tell a short tap from a long hold. A long hold is handed to Touch for plain
 * scrolling. Touches off any link, other actions and any exception all go to the standard
 * LinkMovementMethod handling.
 */
package com.zaldarix.adapter.listener;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.widget.TextView;

public class RichLinkMovementMethodWithHtmlTag extends LinkMovementMethod {

    @SuppressWarnings("unused")
    private Context context;
    /**
     * Millisecond timestamps: start is set on ACTION_DOWN over a link and end on the next
     * ACTION_UP. The held time is only meaningful when the same instance sees both events.
     */
    private long start = 0, end = 0;

    public RichLinkMovementMethodWithHtmlTag(final Context context) {
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        try {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN ||
                    action == MotionEvent.ACTION_CANCEL) {

                int x = (int) event.getX();
                int y = (int) event.getY();

                // Maps the touch point to a character offset by removing padding and adding
                // scroll, so scrolled text still maps correctly. Example: a touch at y=100 with
                // top padding 10 and scrollY 40 looks up layout y 130.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-width query at off returns the spans covering that character; when
                // several overlap, only link[0] is used below.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {

                        // Example: a down at 1000 ms and an up at 1700 ms give 700, which is over
                        // 500, so the highlight is cleared and Touch handles the event. An up at
                        // 1300 ms gives 300 and is taken as a tap.
                        end = System.currentTimeMillis();
                        long time = end - start;
                        // A press held longer than 500 ms is not treated as a link click
                        if (time > 500) {
                            BackgroundColorSpan[] backgroundColorSpans = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
                            int length = backgroundColorSpans.length;
                            for (int i = 0; i < length; i++) {
                                buffer.removeSpan(backgroundColorSpans[i]);
                            }
                            return Touch.onTouchEvent(widget, buffer, event);
                        } else {
                            BackgroundColorSpan[] backgroundColorSpans = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
                            for (BackgroundColorSpan backgroundColorSpan : backgroundColorSpans) {
                                buffer.removeSpan(backgroundColorSpan);
                            }
                            String url = buffer.subSequence(buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0])).toString();

                            if (Patterns.PHONE.matcher(url).matches()) {
                            } else if (Patterns.EMAIL_ADDRESS.matcher(url).matches()) {
                            } else if (Patterns.WEB_URL.matcher(url).matches()) {
                            }
                        }
                        return true;
                    } else if (action != MotionEvent.ACTION_DOWN) {
                        // Only ACTION_CANCEL reaches this branch; the highlight is cleared and the
                        // event consumed.
                        BackgroundColorSpan[] backgroundColorSpans = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
                        int length = backgroundColorSpans.length;
                        for (int i = 0; i < length; i++) {
                            buffer.removeSpan(backgroundColorSpans[i]);
                        }
                        return true;
                    } else {
                        start = System.currentTimeMillis();
                        // Highlights the link's full span range; the highlight stays until a later
                        // up, cancel or off-link touch clears it.
                        buffer.setSpan(
                                new BackgroundColorSpan(Color.parseColor("#038cc2")),
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                        return true;
                    }
                } else {
                    // Also clears a stale highlight when a press began on a link but was lifted
                    // elsewhere.
                    BackgroundColorSpan[] backgroundColorSpans = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
                    int length = backgroundColorSpans.length;
                    for (int i = 0; i < length; i++) {
                        buffer.removeSpan(backgroundColorSpans[i]);
                    }
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        } catch (Exception e) {
            // Any failure, such as getLayout returning null before the view is laid out, falls
            // back to the default handling.
            return super.onTouchEvent(widget, buffer, event);
        }
    }


}
