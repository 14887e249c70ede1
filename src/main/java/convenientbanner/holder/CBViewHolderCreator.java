/*
 * Declares one factory method, createHolder, typed by the holder subtype H.
 */
package convenientbanner.holder;

/**
 * Makes a new holder for each banner page.
 *
 * @param <H> the holder type
 */
public interface CBViewHolderCreator<H extends Holder> {
    H createHolder();
}
