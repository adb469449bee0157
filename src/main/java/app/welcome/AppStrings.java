/*
 * Exposes string resource ids from this package's R class as static int fields, each copying the R
 * field of the same name. The fields hold ids, not text: code turns one into text through a
 * Resources lookup such as AppContainer.getResources().getString(AppStrings.ok), so the text comes
 * from whichever context AppContainer.context holds at that moment.
 */
package app.welcome;

/** The welcome page's strings, equal to their R fields. */
public final class AppStrings {
    /**
     * Being only an id, this field says nothing of the pattern itself; a formatter needs the
     * resolved string.
     */
    public static final int date_format_yyyy_mm_dd_hh_mm = R.string.date_format_yyyy_mm_dd_hh_mm;
    /**
     * A scheme is compared as text, so resolve this id first; the int itself is only the resource
     * id and never equals a link's scheme.
     */
    public static final int ref_scheme = R.string.ref_scheme;
    public static final int face_book_ref_scheme = R.string.face_book_ref_scheme;
    public static final int scheme_shoppingcart = R.string.scheme_shoppingcart;
    /**
     * Analytics.trackEvent takes String arguments, so an id such as this one must be resolved to
     * its text before it is passed there.
     */
    public static final int ga_category_reward_point = R.string.ga_category_reward_point;
    public static final int ga_action_message_press = R.string.ga_action_message_press;
    public static final int ga_label_receive_sms_link = R.string.ga_label_receive_sms_link;
    public static final int ga_action_push_press = R.string.ga_action_push_press;
    public static final int ga_label_receive_and_click_notify_sms = R.string.ga_label_receive_and_click_notify_sms;
    /**
     * An id can go straight to Android calls that take a string resource id, such as a dialog
     * builder's setMessage(int), with no lookup first.
     */
    public static final int hiddenpage_turn_back_dialog_button = R.string.hiddenpage_turn_back_dialog_button;
    public static final int hiddenpage_turn_back_dialog_message = R.string.hiddenpage_turn_back_dialog_message;
    public static final int ok = R.string.ok;
    public static final int cancel = R.string.cancel;
    public static final int ga_fillin_shoppingcart_data = R.string.ga_fillin_shoppingcart_data;
    public static final int ga_shoppingcart_pay_finish = R.string.ga_shoppingcart_pay_finish;
    public static final int installment_creditcard_installment = R.string.installment_creditcard_installment;
    public static final int installment_total_bank_count_with_interest = R.string.installment_total_bank_count_with_interest;
    public static final int delivery_cathay_pay = R.string.delivery_cathay_pay;
    public static final int credit_card_available_banks = R.string.credit_card_available_banks;
    public static final int promotion_list_tab_discount = R.string.promotion_list_tab_discount;
    public static final int actionbar_title_location_wizard_pair = R.string.actionbar_title_location_wizard_pair;
    public static final int location_wizard_not_support_bluetooth_title = R.string.location_wizard_not_support_bluetooth_title;
    public static final int location_wizard_not_support_bluetooth_message = R.string.location_wizard_not_support_bluetooth_message;
    public static final int location_wizard_time_out_title = R.string.location_wizard_time_out_title;
    public static final int location_wizard_delay_time_message = R.string.location_wizard_delay_time_message;
    public static final int ga_coupon_location_wizard_pair = R.string.ga_coupon_location_wizard_pair;
    public static final int no_member_cellphone = R.string.no_member_cellphone;
    public static final int ga_category_promotepagev2 = R.string.ga_category_promotepagev2;
    public static final int ga_category_promotepagev2_shoppingcart = R.string.ga_category_promotepagev2_shoppingcart;
    public static final int ga_action_remove_item = R.string.ga_action_remove_item;
    public static final int ga_action_buynow = R.string.ga_action_buynow;
    /**
     * Each field is read once, when AppStrings is first used, and keeps the id R held then.
     */
    public static final int btn_coupon_take = R.string.btn_coupon_take;
}
