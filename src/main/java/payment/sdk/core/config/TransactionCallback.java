package payment.sdk.core.config;

import org.json.JSONObject;

import payment.sdk.core.network.PaymentHandler;

/**
 * The result of a PaymentTask, on the main thread.
 */
public interface TransactionCallback extends PaymentHandler {
    /** The gateway's answer, with status 0. */
    void onSuccess(JSONObject result, RequestInfo requestInfo);

    /** The gateway's status and msg, a certificate check's code, -3 without an HTTP 200, or -4. */
    void onFailure(int status, String message, RequestInfo requestInfo);
}
