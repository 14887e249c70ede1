/*
 * The movement method is set once in the constructor, so HTML text set later, as on the document
 * detail screen, needs no further setup for its links.
 */
package com.cyvelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaldarix.adapter.listener.RichLinkMovementMethodWithHtmlTag;

/**
 * TextView for HTML text whose links are highlighted while pressed
 * (RichLinkMovementMethodWithHtmlTag).
 */
public class RichTextView extends TextView {

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(new RichLinkMovementMethodWithHtmlTag(context));
    }
}
