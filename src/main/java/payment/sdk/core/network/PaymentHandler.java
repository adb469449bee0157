/*
 * Empty marker type. PaymentTask stores its callback as this type and casts it to
 * TransactionCallback.
 */
package payment.sdk.core.network;

public abstract interface PaymentHandler {
}
