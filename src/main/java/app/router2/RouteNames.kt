package app.router2

import com.torlanix.R

/**
 * The route names, each equal to its R.string field.
 */
object RouteNames {
    /**
     * As a const val, this needs R.string to be a compile-time constant.
     */
    const val routingCouponMainActivity = R.string.routingCouponMainActivity
}
