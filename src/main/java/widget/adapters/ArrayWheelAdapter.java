package widget.adapters;

import android.content.Context;

import java.util.List;

/**
 * The simple Array wheel adapter
 * 
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
	private List<T> items;

    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
    }

	@Override
	public CharSequence getItemText(int index) {
		// An index out of range returns null instead of throwing.
		if (index >= 0 && index < items.size()) {
			T item = items.get(index);
			// CharSequence items are returned as they are. Other items are converted with
			// toString().
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
