/*
 * Maps coupon URL paths to the coupon main activity route and turns regex groups into launch
 * extras. The first pattern captures mainTab and an optional subTab after /ecoupon/ and passes its
 * matcher to parseCouponBundle. The second pattern matches /coupon/list paths and has no bundle
 * parser.
 */
package app.coupon.routing

import android.os.Bundle
import app.navigation.R
import app.router2.UrlPathMeta
import app.router.log.findGroup
import app.urlparse.CollectionUtils
import java.util.regex.Matcher

/**
 * Route hook definition for coupon module.
 */
val hookRoutes = CollectionUtils.toList(arrayOf(
    UrlPathMeta(
        Regex(""".*/ecoupon/(?<mainTab>\w+)(?:/|)(?<subTab>\w+|).*"""),
        R.string.routingCouponMainActivity,
        { parseCouponBundle(it) }
    ),
    UrlPathMeta(
        Regex(""".*/(?<subTab>coupon)/(?<mainTab>list)(?:/.*|)"""),
        R.string.routingCouponMainActivity
    )
))

/**
 * A null matcher yields an empty Bundle, and only recognised tab names are copied; e.g.
 * /ecoupon/myecoupon/giftecoupon gives mainTab=myecoupon and subTab=giftecoupon.
 */
fun parseCouponBundle(matcher: Matcher?) = Bundle().apply {
    matcher?.let { m ->
        m.findGroup("mainTab")?.let {
            // An unknown mainTab leaves the mainTab key unset rather than storing null.
            when (it) {
                "list" -> {
                    putString("mainTab", "list")
                }
                "myecoupon" -> {
                    putString("mainTab", "myecoupon")
                }
                "ecouponhistory" -> {
                    putString("mainTab", "ecouponhistory")
                }
            }
        }

        // Each return@apply leaves the whole builder, so the trailing null put is skipped once a
        // known subTab is stored.
        m.findGroup("subTab")?.let {
            when (it) {
                "coupon" -> {
                    putString("subTab", "coupon")
                    return@apply
                }
                "freeshippingecoupon" -> {
                    putString("subTab", "freeshippingecoupon")
                    return@apply
                }
                "giftecoupon" -> {
                    putString("subTab", "giftecoupon")
                    return@apply
                }
                else -> {
                    // Do nothing
                }
            }
        }

        // Reached only when subTab is absent or unrecognised, and it stores an explicit null under
        // the key.
        putString("subTab", null)
    }
}
