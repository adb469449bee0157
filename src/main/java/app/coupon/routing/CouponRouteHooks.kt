package app.coupon.routing

import android.os.Bundle
import app.navigation.R
import app.router2.UrlPathMeta
import app.router.log.RegexGroupUtils
import app.urlparse.CollectionUtils
import java.util.regex.Matcher

/**
 * Route hook definition for coupon module.
 */
val hookRoutes = CollectionUtils.toList(arrayOf(
    UrlPathMeta(
        Regex(""".*/ecoupon/(?<mainTab>\w+)(?:/|)(?<subTab>\w+|).*"""),
        R.id.routingCouponMainActivity,
        { parseCouponBundle(it) }
    ),
    UrlPathMeta(
        Regex(""".*/(?<subTab>coupon)/(?<mainTab>list)(?:/.*|)"""),
        R.id.routingCouponMainActivity
    )
))

/**
 * Puts mainTab only for list, myecoupon or ecouponhistory.
 */
fun parseCouponBundle(matcher: Matcher?) = Bundle().apply {
    matcher?.let { m ->
        RegexGroupUtils.findGroup(m, "mainTab")?.let {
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

        // A known subTab is stored and ends the block through return@apply.
        RegexGroupUtils.findGroup(m, "subTab")?.let {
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

        // Reached for an empty, unknown or missing subTab and for a null matcher, which stores a
        // null subTab under the key.
        putString("subTab", null)
    }
}
