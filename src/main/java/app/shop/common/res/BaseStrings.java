package app.shop.common.res;

import app.welcome.R;

/** Shared strings, equal to their R fields. */
public final class BaseStrings {
    /**
     * This is the resource id, not the text; resolve it through a Context.
     */
    public static final int scheme_coupon_point_exchange_list = R.string.scheme_coupon_point_exchange_list;
}
