/*
 * Base for the items of a WheelView. Subclasses give the number of items and the text at each
 * index, and the wheel reads both when it measures, draws and bounds its current item. The context
 * passed at construction is kept for subclasses.
 */
package widget.adapters;

import android.content.Context;

/**
 * Base of the wheel adapters whose items are texts: a WheelView draws getItemText(index) for each
 * of the getItemsCount() items.
 */
public abstract class AbstractWheelTextAdapter {

    /** The context the wheel is shown in. */
    protected Context context;

    /**
     * Constructor
     * @param context the current context
     */
    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * @return the number of items
     */
    public abstract int getItemsCount();

    /**
     * @param index the item index
     * @return the text of the item at index
     */
    public abstract CharSequence getItemText(int index);
}
