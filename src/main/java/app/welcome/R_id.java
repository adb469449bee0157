package app.welcome;

/** View ids, equal to their R fields. */
public final class R_id {
    public static final int content_frame = R.id.content_frame;
    public static final int container = R.id.container;
    public static final int invisible_sale_page_top_btn = R.id.invisible_sale_page_top_btn;
    public static final int floating_toolbox = R.id.floating_toolbox;
    public static final int custom_page_retail_store_selector = R.id.custom_page_retail_store_selector;
    public static final int custom_page_retail_store_bubble_hint = R.id.custom_page_retail_store_bubble_hint;
    public static final int bubble_hint_message = R.id.bubble_hint_message;
    public static final int tv_bank_list_title = R.id.tv_bank_list_title;
    public static final int tv_bank_list = R.id.tv_bank_list;
    public static final int fragment_container = R.id.fragment_container;
    public static final int product_filter_close_icon = R.id.product_filter_close_icon;
    public static final int product_filter_confirm_button = R.id.product_filter_confirm_button;
    public static final int product_filter_clear_filter_button = R.id.product_filter_clear_filter_button;
}
