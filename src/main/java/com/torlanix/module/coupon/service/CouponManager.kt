package com.torlanix.module.coupon.service

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.torlanix.module.coupon.R
import com.torlanix.module.coupon.model.Coupon
import com.torlanix.module.coupon.model.CouponStatus

/** The coupon screens' shared rules: reading a collect's answer, and the error dialog. */
class CouponManager {

    /** Passes a successful collect on; a refused one becomes a [CollectCouponException]. */
    fun checkCollectResult(data: ECouponFirstDownloadByECouponIdData): ECouponFirstDownloadByECouponIdData {
        // Any result other than exactly "Success" counts as refused, including an empty result.
        if (data.result != SUCCESS) {
            // An unknown result name gives a null errorType, and the exception is thrown anyway.
            val type = CollectErrorType.values().firstOrNull { it.name == data.result }
            // A missing message becomes empty text, which is also the exception's message.
            throw CollectCouponException(type, data, data.message ?: "")
        }
        return data
    }

    /** Whether the member can collect [coupon] now, directly or for points. */
    fun isCollectable(coupon: Coupon): Boolean =
        coupon.status == CouponStatus.Collectable || coupon.status == CouponStatus.PointExchange

    /** An error dialog with [msg] whose button runs [retryListener]. */
    fun createErrorDialog(context: Context?, msg: String, retryListener: DialogInterface.OnClickListener): AlertDialog =
        AlertDialog.Builder(requireNotNull(context))
            .setTitle(R.string.ecoupon_get_fail_title)
            .setMessage(msg)
            .setPositiveButton(R.string.ok, retryListener)
            .setCancelable(false)
            .create()

    companion object {
        const val SUCCESS = "Success"
    }
}
