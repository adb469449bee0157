package app.shoppingcart.couponselector.data.item

import android.content.Context
import app.shop.base.config.AppConfig

/** Asks for the e-coupons the member can use on the cart, in the app's language. */
class CouponSelectorRequest(context: Context) {
    val shopId: Int = AppConfig.shopId
    /**
     * The first of the user's locales, as a BCP 47 tag such as en-US.
     */
    val lang: String = context.resources.configuration.locales[0].toLanguageTag()
}
