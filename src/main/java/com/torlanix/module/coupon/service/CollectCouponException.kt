package com.torlanix.module.coupon.service

/** Why a collect was refused; the screens read the type by ordinal, so the order is fixed. */
enum class CollectErrorType { Fail, NotInDate, AlreadyCollected }

/** The server refused to collect the coupon. */
class CollectCouponException(
    val errorType: CollectErrorType?,
    val data: ECouponFirstDownloadByECouponIdData,
    val serverMessage: String,
) : RuntimeException(serverMessage)
