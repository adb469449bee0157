/*
 * Lists the Discount and RewardPoint promotion info kinds and holds a string key constant.
 */
package app.promo.info

enum class PromotionInfoType {
    Discount,
    RewardPoint;

    companion object {
        const val ARG_PROMOTION_INFO_TYPE = "com.torlanix.promoteinfo.activity.data.infotype"
    }
}
