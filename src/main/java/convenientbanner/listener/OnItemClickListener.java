package convenientbanner.listener;

/**
 * Told when a banner page is tapped.
 */
public interface OnItemClickListener {
    /**
     * @param position the index of the page's item in the banner's list
     */
    void onItemClick(int position);
}
