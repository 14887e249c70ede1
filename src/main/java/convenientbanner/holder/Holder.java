package convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes and fills the view of one banner page.
 *
 * @param <T> the page data type
 */
public interface Holder<T> {
    /**
     * @return a new page view
     */
    View createView(Context context);

    /**
     * Shows data, the item at position of the banner's list, in the view made by createView.
     */
    void UpdateUI(Context context, int position, T data);
}
