package app.net.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * The Class AllowAllHostnameVerifier.
 * <p>
 * The AllowAllHostnameVerifier hands hostname verification over to the
 * platform's default verifier, and never throws the SSLException.
 */

public final class AllowAllHostnameVerifier implements HostnameVerifier {
    /**
     * Captured once, when the class loads, so later changes to the default verifier are not picked
     * up here.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER =
            HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // The result is exactly the platform verifier's decision for this host and session.
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
