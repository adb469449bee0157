package app.core.module.shoppingcart.ui.payready

import com.torlanix.module.shoppingcart.ui.payready.PayReadyFragment
import org.json.JSONObject
import payment.sdk.core.config.RequestInfo
import payment.sdk.core.config.TransactionCallback

/** Hands the gateway's answer (its status and message, and the trade id on success) to the pay step. */
class PaymentResultCallback(private val fragment: PayReadyFragment) : TransactionCallback {
    override fun onSuccess(result: JSONObject, requestInfo: RequestInfo) {
        // LiveData's setValue has to run on the main thread.
        PayReadyFragment.viewModelOf(fragment).paymentData.value = result
    }

    override fun onFailure(status: Int, message: String, requestInfo: RequestInfo) {
        // A failure carries no rec_trade_id, so the result page gets an empty trade id.
        PayReadyFragment.viewModelOf(fragment).paymentData.value = JSONObject().put("status", status).put("msg", message)
    }
}
