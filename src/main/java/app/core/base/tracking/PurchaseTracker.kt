package app.core.base.tracking

import app.stats.StatsImpl

/** Reports a finished purchase to the stats, with the order code when one is known. */
class PurchaseTracker private constructor() {

    fun trackPurchase(orderCode: String?) {
        // Without an order code the event is logged bare, so the attribute value is never null.
        if (orderCode == null) {
            StatsImpl.getInstance().logEvent(EVENT)
        } else {
            StatsImpl.getInstance().logEventAttribute(EVENT, "orderCode", orderCode)
        }
    }

    /** Reports that the cart took a purchase, with its order code when one is known. */
    fun update(orderCode: String?) = trackPurchase(orderCode)

    companion object {
        private const val EVENT = "purchase"

        // The constructor is private. Java callers reach the one instance as a static field.
        @JvmField
        val instance = PurchaseTracker()
    }
}
