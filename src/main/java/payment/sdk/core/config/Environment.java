package payment.sdk.core.config;

/**
 * The server set the SDK talks to.
 */
public enum Environment {
    /**
     * SdkConfig starts in Sandbox until setup names another environment.
     */
    Sandbox,
    Production
}
