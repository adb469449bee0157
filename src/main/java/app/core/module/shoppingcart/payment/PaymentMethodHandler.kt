package app.core.module.shoppingcart.payment

import android.content.Intent
import com.google.android.gms.wallet.PaymentData
import payment.sdk.core.config.TransactionCallback
import java.math.BigDecimal

/**
 * One in-app payment: [requestPayment] asks the wallet to pay a total, the answer comes back
 * through the activity's [onActivityResult], and [pay] turns the wallet's token into a transaction.
 */
interface PaymentMethodHandler {
    fun requestPayment(price: BigDecimal, currencyCode: String)

    /**
     * requestCode lets a handler tell its own wallet answer from the activity's other results.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: PaymentCallback)

    /**
     * Called with the data from PaymentCallback.onSuccess. The transaction result goes to
     * callback.
     */
    fun pay(paymentData: PaymentData, callback: TransactionCallback)

    /** The wallet's answer. */
    interface PaymentCallback {
        fun onSuccess(paymentData: PaymentData)

        fun onCancel()

        fun onFailure(msg: String)
    }
}
