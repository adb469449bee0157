/*
 * Exposes layout resource ids from this package's R class as static int fields of the same names,
 * for calls such as LayoutInflater.inflate or setContentView that take the id directly.
 */
package app.welcome;

/** Layout ids, equal to their R fields. */
public final class LayoutIds {
    public static final int invisible_sale_page = R.layout.invisible_sale_page;
    public static final int shop_home_v4 = R.layout.shop_home_v4;
    public static final int banklist_layout = R.layout.banklist_layout;
    public static final int promotion_list_fragment = R.layout.promotion_list_fragment;
    public static final int promotion_discount_fragment = R.layout.promotion_discount_fragment;
    public static final int promotion_list_item = R.layout.promotion_list_item;
    public static final int location_wizard_coupon_pair = R.layout.location_wizard_coupon_pair;
}
