package app.shop.sort;

/**
 * The sort orders of a sale-page list, each named by the letter a URL's {@code o} parameter and
 * a layout item's target property use.
 */
public enum SortOrder implements OrderType {
    /** The shop's own order. */
    c,
    /** Newest first. */
    n,
    /** Best selling first. */
    s,
    /** Price, low to high. */
    l,
    /** Price, high to low. */
    h;

    /** The order named by {@code letter}, or null when none is. */
    public static OrderType getByOrderType(String letter) {
        // Matches the name exactly, so an upper-case letter, an empty string or null gives null.
        for (SortOrder order : values()) {
            if (order.name().equals(letter)) {
                return order;
            }
        }
        return null;
    }
}
