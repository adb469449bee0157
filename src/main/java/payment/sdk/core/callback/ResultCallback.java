/*
 * Callback that reports an error flag together with a message string.
 */
package payment.sdk.core.callback;

public abstract interface ResultCallback {
    public void onResult(boolean isError, String msg);
}
