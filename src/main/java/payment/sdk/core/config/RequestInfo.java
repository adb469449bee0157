package payment.sdk.core.config;

/**
 * Handed to a PaymentTask by its caller and given back unchanged with the result, so the caller
 * can tell which request a result belongs to.
 */
public class RequestInfo {
}
