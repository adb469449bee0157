/*
 * Exposes the basket row view ids as constants, read from the com.torlanix R class.
 */
package app.welcome.modules.promotion;

import com.torlanix.R;

/** The promotion basket's view ids, equal to their R fields. */
public final class PromotionIds {
    public static final int basket_list_item_pic = R.id.basket_list_item_pic;
    public static final int basket_list_item_delete = R.id.basket_list_item_delete;
    public static final int basket_list_item_price = R.id.basket_list_item_price;
    public static final int basket_list_item_number = R.id.basket_list_item_number;
    public static final int list_item_sku = R.id.list_item_sku;

    /**
     * Private, so no instance is made from outside.
     */
    private PromotionIds() {
    }
}
