package app.core.module.shoppingcart.ui.payready

import android.net.Uri
import androidx.lifecycle.Observer
import com.torlanix.module.shoppingcart.ui.payready.PayReadyFragment
import org.json.JSONObject

/**
 * Takes the gateway's answer back to the shop: the pay page's Google Pay result page, on the page's
 * host with its checkout key, tells the shop the status and the trade id.
 */
class PaymentDataObserver(private val fragment: PayReadyFragment) : Observer<JSONObject> {
    override fun onChanged(value: JSONObject) {
        val viewModel = PayReadyFragment.viewModelOf(fragment)
        // each payment observes anew: an answer reaches the page once
        if (value === viewModel.handledPaymentData) return
        // The answer is recorded before the load, so a redelivery of this same object returns
        // early. The check is by identity: a new object with equal content still goes through.
        viewModel.handledPaymentData = value
        // Keeps url's scheme, host and query and replaces the path. A missing status is sent as -1
        // and a missing trade id as an empty string.
        val result = Uri.parse(viewModel.url).buildUpon()
            .path("/Pay/GooglePay")
            .appendQueryParameter("status", value.optInt("status", -1).toString())
            .appendQueryParameter("recTradeId", value.optString("rec_trade_id"))
            .build()
        // Nothing loads while the fragment has no web view.
        fragment.webView?.loadUrl(result.toString())
    }
}
