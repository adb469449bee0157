/*
 * Exposes view ids from this package's R class as static int fields named like their R fields, so
 * code can look views up as findViewById(R_id.container). Each value is the id itself: a lookup
 * with it finds a view only in a hierarchy whose layout declares that id, and otherwise returns
 * null.
 */
package app.welcome;

/** View ids, equal to their R fields. */
public final class R_id {
    /**
     * A fragment transaction adds into the view that carries the id it is given, so choosing
     * content_frame or container decides where the fragment lands.
     */
    public static final int content_frame = R.id.content_frame;
    public static final int container = R.id.container;
    public static final int invisible_sale_page_top_btn = R.id.invisible_sale_page_top_btn;
    public static final int floating_toolbox = R.id.floating_toolbox;
    public static final int custom_page_retail_store_selector = R.id.custom_page_retail_store_selector;
    public static final int custom_page_retail_store_bubble_hint = R.id.custom_page_retail_store_bubble_hint;
    public static final int bubble_hint_message = R.id.bubble_hint_message;
    public static final int tv_bank_list_title = R.id.tv_bank_list_title;
    public static final int tv_bank_list = R.id.tv_bank_list;
    public static final int promotion_list_pager = R.id.promotion_list_pager;
    public static final int promotion_discount_content = R.id.promotion_discount_content;
    public static final int promotion_discount_empty = R.id.promotion_discount_empty;
    public static final int promotion_discount_loading = R.id.promotion_discount_loading;
    public static final int promotion_discount_list = R.id.promotion_discount_list;
    public static final int promotion_list_item_title = R.id.promotion_list_item_title;
    public static final int promotion_list_item_period = R.id.promotion_list_item_period;
    /**
     * memberCode, memberCellPhone and navigateToHome keep the camel case of their R fields, as
     * every field here bears its R field's name.
     */
    public static final int memberCode = R.id.memberCode;
    public static final int memberCellPhone = R.id.memberCellPhone;
    public static final int location_wizard_pair = R.id.location_wizard_pair;
    public static final int tell_staff = R.id.tell_staff;
    public static final int navigateToHome = R.id.navigateToHome;
    public static final int location_wizard_shop_match = R.id.location_wizard_shop_match;
    public static final int location_wizard_not_support = R.id.location_wizard_not_support;
    public static final int location_wizard_gif_view = R.id.location_wizard_gif_view;
    public static final int bg_location_wizard = R.id.bg_location_wizard;
    public static final int bg_location_wizard_item = R.id.bg_location_wizard_item;
}
