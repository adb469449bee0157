/*
 * Callback that receives an integer status and error text.
 */
package payment.sdk.core.callback;

public abstract interface ErrorCallback {
    public void onError(int status, String error);
}
