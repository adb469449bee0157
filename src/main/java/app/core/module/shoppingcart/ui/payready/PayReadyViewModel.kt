package app.core.module.shoppingcart.ui.payready

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.json.JSONObject

/**
 * The pay step's state: the page's pay-process data, the page a payment started on, and the
 * gateway's answer to the payment.
 */
class PayReadyViewModel : ViewModel() {
    /**
     * PaymentResultCallback sets this and PaymentDataObserver reacts to it.
     */
    val paymentData = MutableLiveData<JSONObject>()
    /**
     * This is the page the payment started on. The result page loads on its scheme and host. It is
     * empty until set.
     */
    var url: String = ""
    /** The answer the pay page has taken; live data hands it again to each later observer. */
    var handledPaymentData: JSONObject? = null
    val payProcessData = PayProcessData()

    /** The checkout page's data for the payment, as the page sends it. */
    class PayProcessData {
        var json: String? = null
    }
}
