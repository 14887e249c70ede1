/*
 * Builds and shows a new system AlertDialog on each call to show and sends the button taps to the
 * ViewListener given at construction; nothing is kept between calls.
 */
package com.base.common.commonwidget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A title, a text and up to two buttons: menus[0] answers ProListener, menus[1] SureListener.
 */
public class ShowDialog {
    public interface ViewListener {
        void SureListener();

        void ProListener();
    }

    private final Context context;
    private final ViewListener listener;

    public ShowDialog(Context context, ViewListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the default order: menus[0] goes on the negative button and menus[1] on the positive
     * one.
     */
    public void show(String title, String content, String[] menus) {
        show(title, content, menus, false);
    }

    /** isleft puts the confirming button first (on the left). */
    public void show(String title, String content, String[] menus, boolean isleft) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(content);
        // Only the first two entries are read. An empty array gives a dialog with no buttons. A
        // single entry becomes the positive button and answers SureListener, not ProListener.
        if (menus.length > 1) {
            if (isleft) {
                builder.setNegativeButton(menus[1], (d, w) -> listener.SureListener());
                builder.setPositiveButton(menus[0], (d, w) -> listener.ProListener());
            } else {
                builder.setNegativeButton(menus[0], (d, w) -> listener.ProListener());
                builder.setPositiveButton(menus[1], (d, w) -> listener.SureListener());
            }
        } else if (menus.length == 1) {
            builder.setPositiveButton(menus[0], (d, w) -> listener.SureListener());
        }
        builder.show();
    }
}
