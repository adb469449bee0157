package common.lib.internal.impl.shared.support.util;

import android.content.Context;
import android.util.Base64;

import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;

import payment.sdk.core.network.CertificateFetcher;
import payment.sdk.core.network.CertificateFetcher.CertificateResult;
import payment.sdk.core.result.ResultCode;
import payment.sdk.core.status.StatusResult;

public class SecurityUtils {

    /**
     * Connects and checks the server's certificate chain against the public keys the certificate
     * server pins (each one the Base64 of an X.509 SubjectPublicKeyInfo). Status 0 when one of the
     * chain's keys is pinned; the certificate server's code and message when the pins cannot be
     * had; UNKNOWN_ERROR when the connection fails or no key matches. Blocking: call it off the
     * main thread, before anything is written to the connection.
     */
    public static StatusResult verifyConnection(Context context, HttpsURLConnection connection) {
        CertificateResult pins = CertificateFetcher.fetch(context);
        // Any non-zero fetch code returns here, before the connection is opened.
        if (pins.code != 0) {
            return new StatusResult(pins.code, pins.message);
        }
        try {
            connection.connect();
            // Every certificate in the chain is tried; one pinned key anywhere in it is enough.
            for (Certificate certificate : connection.getServerCertificates()) {
                // NO_WRAP keeps the Base64 on one line, so it can equal a pinned string exactly.
                String key = Base64.encodeToString(certificate.getPublicKey().getEncoded(), Base64.NO_WRAP);
                if (pins.certificates.contains(key)) {
                    return StatusResult.fromResultCode(ResultCode.SUCCESS);
                }
            }
        } catch (Exception e) {
            // reported below like an unpinned server
        }
        // Reached when connecting fails or no key in the chain is pinned.
        return StatusResult.fromResultCode(ResultCode.UNKNOWN_ERROR);
    }
}
