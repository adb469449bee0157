package app.core.base.checkout.finish

import android.content.Context

/** Keeps what the checkout hands on to the finished payment: the promo code the cart took. */
class PayFinishHandler(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    var promoCode: String?
        get() = prefs.getString(KEY_PROMO_CODE, null)
        set(value) {
            // Storing null removes the key, so the getter reads null again.
            prefs.edit().putString(KEY_PROMO_CODE, value).apply()
        }

    /** The paid order used the promo code: the next cart starts without it. */
    fun handle() {
        promoCode = null
    }

    companion object {
        /**
         * Returns a new handler on each call. All of them share one preferences file, so the promo
         * code is the same through any of them.
         */
        @JvmStatic
        fun getInstance(context: Context) = PayFinishHandler(context)


        private const val PREFS = "com.torlanix.checkout.finish"
        private const val KEY_PROMO_CODE = "promoCode"
    }
}
