package payment.sdk.core.config;

import android.content.Context;

import java.net.URI;

/**
 * The SDK's settings: the app key sent with each transaction, the environment, and the server
 * address that takes the place of the SDK's own addresses when it is set.
 */
public class SdkConfig {
    private static SdkConfig instance;
    private static Environment environment = Environment.Sandbox;
    private static String serverAddress = null;

    private String appKey;

    /**
     * The context is not used; every caller gets the one shared instance.
     */
    public static synchronized SdkConfig getInstance(Context context) {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    public static synchronized void setup(Context context, String appKey, Environment environment) {
        getInstance(context).appKey = appKey;
        // The environment is static, so it holds across the whole process.
        SdkConfig.environment = environment;
    }

    public String getAppKey() {
        return appKey;
    }

    public static Environment getEnvironment() {
        return environment;
    }

    /**
     * Scheme, host and port ("https://127.0.0.1:8443") that replace those of every address the SDK
     * opens; null keeps the addresses as they are.
     */
    public static void setServerAddress(String address) {
        serverAddress = address;
    }

    public static String resolveUrl(String url) {
        if (serverAddress == null) {
            return url;
        }
        URI uri = URI.create(url);
        return serverAddress + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }
}
