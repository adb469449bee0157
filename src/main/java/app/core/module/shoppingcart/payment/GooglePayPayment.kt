/*
 * Runs a Google Pay payment in two steps. requestPayment builds the wallet request and opens it
 * from the activity held in context, and the activity's result is passed to onActivityResult,
 * which reports to the caller's PaymentCallback. pay then takes the returned PaymentData, extracts
 * the card token and runs a gateway PaymentTask with it.
 */
package app.core.module.shoppingcart.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.shop.base.config.AppConfig
import com.google.android.gms.wallet.PaymentData
import org.json.JSONArray
import org.json.JSONObject
import payment.sdk.core.config.Environment
import payment.sdk.core.config.RequestInfo
import payment.sdk.core.config.SdkConfig
import payment.sdk.core.config.TransactionCallback
import payment.sdk.core.network.PaymentTask
import java.math.BigDecimal

/**
 * Google Pay: asks the wallet for a card token for the total, then sends the token to the payment
 * gateway (AppConfig's gateway settings) as a pay-by-token transaction. [context] is the activity
 * of the pay step that asks now.
 */
class GooglePayPayment(var context: Context) : PaymentMethodHandler {

    override fun requestPayment(price: BigDecimal, currencyCode: String) {
        // The tokenization spec names tappay as the gateway and the app key as the merchant id, so
        // the wallet returns a token made for that gateway.
        val tokenization = JSONObject().put("type", "PAYMENT_GATEWAY")
            .put("parameters", JSONObject().put("gateway", "tappay").put("gatewayMerchantId", AppConfig.paymentAppKey))
        // Cards are taken as plain numbers or device cryptograms, on Mastercard, Visa and JCB
        // only.
        val card = JSONObject().put("type", "CARD")
            .put("parameters", JSONObject()
                .put("allowedAuthMethods", JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
                .put("allowedCardNetworks", JSONArray().put("MASTERCARD").put("VISA").put("JCB")))
            .put("tokenizationSpecification", tokenization)
        // toPlainString keeps the total out of exponent form; for example, a BigDecimal of 1E+3 is
        // sent as "1000".
        val request = JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0)
            .put("allowedPaymentMethods", JSONArray().put(card))
            .put("transactionInfo", JSONObject().put("totalPriceStatus", "FINAL")
                .put("totalPrice", price.toPlainString()).put("currencyCode", currencyCode))
        // The cast throws if context is not an Activity, and the request code lets
        // onActivityResult pick out this result.
        PaymentData.loadPaymentData(context as Activity, request.toString(), LOAD_PAYMENT_DATA_REQUEST_CODE)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        callback: PaymentMethodHandler.PaymentCallback
    ) {
        // Results for other request codes return without calling the callback, so the activity can
        // hand every result here.
        if (requestCode != LOAD_PAYMENT_DATA_REQUEST_CODE) {
            return
        }
        when (resultCode) {
            Activity.RESULT_OK -> {
                // A null intent or missing payment data is reported as a failure, not a success.
                val paymentData = data?.let { PaymentData.getFromIntent(it) }
                if (paymentData != null) callback.onSuccess(paymentData) else callback.onFailure("no payment data")
            }
            Activity.RESULT_CANCELED -> callback.onCancel()
            else -> callback.onFailure("Google Pay result $resultCode")
        }
    }

    override fun pay(paymentData: PaymentData, callback: TransactionCallback) {
        // Throws JSONException when the wallet's JSON lacks
        // paymentMethodData.tokenizationData.token.
        val token = JSONObject(paymentData.toJson()).getJSONObject("paymentMethodData")
            .getJSONObject("tokenizationData").getString("token")
        SdkConfig.setup(context, AppConfig.paymentAppKey, Environment.Production)
        val appName = context.applicationInfo.loadLabel(context.packageManager).toString()
        val task = PaymentTask(
            context, AppConfig.paymentGatewayUrl, AppConfig.paymentAppId, AppConfig.paymentAppKey,
            appName, token, callback, RequestInfo()
        )
        // Runs the task on its own payload, and the outcome reaches the caller through callback.
        task.execute(task.payload)
    }

    companion object {
        const val LOAD_PAYMENT_DATA_REQUEST_CODE = 991
    }
}
