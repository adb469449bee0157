/*
 * Downloads a set of certificate strings from a certificate server over HTTPS and wraps the
 * outcome in a CertificateResult. fetch picks the production or sandbox endpoint from the
 * SdkConfig environment, sends a GET, reads the whole body and hands it to parse when the status
 * is 200. Each failure path ends in a CertificateResult built by error, carrying a ResultCode
 * status and message with a null certificate set. Callers therefore check code instead of catching
 * exceptions.
 */
package payment.sdk.core.network;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import payment.sdk.core.config.Environment;
import payment.sdk.core.config.SdkConfig;
import payment.sdk.core.result.ResultCode;

import org.json.JSONArray;
import org.json.JSONObject;

public class CertificateFetcher {

    public static CertificateResult fetch(Context context) {

        try {
            SdkConfig.getInstance(context);
            String url = "";

            if (SdkConfig.getEnvironment().equals(Environment.Production)) {
                url = "https://prod-crt.tappaysdk.com/certificate-server/certificate/get";
            } else {
                url = "https://sandbox-crt.tappaysdk.com/certificate-server/certificate/get";
            }

            HttpsURLConnection connection = null;
            connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(new URL(SdkConfig.resolveUrl(url)).openConnection());
            // The timeouts are 2 s to connect and 3 s to read, which bound how long fetch blocks
            // the calling thread.
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(3000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);

            int responseCode = connection.getResponseCode();

            String line = "";
            StringBuilder stringBuilder = new StringBuilder("");
            // The body is read before the status is checked. For statuses of 400 and up,
            // getInputStream throws, so those cases end in the local-exception result carrying the
            // exception text.
            BufferedReader bfrd = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            while ((line = bfrd.readLine()) != null) {
                stringBuilder.append(line);
            }
            bfrd.close();

            if (responseCode == 200) {
                return CertificateResult.parse(stringBuilder.toString());
            } else {
                // Reached only for a non-200 status whose body could still be read. The status
                // number fills the %s slot of the message template.
                return CertificateResult.error(
                        ResultCode.CERTIFICATE_POST_SERVER_FAILED.getStatus(),
                        ResultCode.CERTIFICATE_POST_SERVER_FAILED.getMsg(String.valueOf(responseCode))
                );
            }
        } catch (Exception e) {
            return CertificateResult.error(
                    ResultCode.CERTIFICATE_POST_SERVER_LOCAL_EXCEPTION.getStatus(),
                    ResultCode.CERTIFICATE_POST_SERVER_LOCAL_EXCEPTION.getMsg(e.getMessage())
            );
        }
    }

    public static class CertificateResult {
        public Integer code;
        public String message;
        public Set<String> certificates;

        public CertificateResult(Integer code, String message, Set<String> certificates) {
            this.code = code;
            this.message = message;
            this.certificates = certificates;
        }

        /**
         * Expects a top-level status of 0 and a certificate.pkcs8 array of strings. A nonzero
         * status, a missing key or non-JSON text all map to code 1003. Duplicate entries collapse
         * in the HashSet, so ["a","a","b"] yields two certificates.
         */
        public static CertificateResult parse(String response) {
            try {
                JSONObject resultJson = new JSONObject(response);
                Integer status = resultJson.getInt("status");
                String message = resultJson.getString("msg");

                if (status != 0) {
                    return CertificateResult.error(
                            ResultCode.CERTIFICATE_POST_SERVER_GET_WRONG_CONTENT.getStatus(),
                            ResultCode.CERTIFICATE_POST_SERVER_GET_WRONG_CONTENT.getMsg()
                    );
                }

                JSONObject certificateJson = resultJson.getJSONObject("certificate");
                JSONArray pkcs8 = certificateJson.getJSONArray("pkcs8");

                Set<String> certificates = new HashSet<>();
                for (int i = 0; i < pkcs8.length(); i++) {
                    certificates.add(pkcs8.getString(i));
                }

                return new CertificateResult(
                        ResultCode.SUCCESS.getStatus(),
                        ResultCode.SUCCESS.getMsg(),
                        certificates
                );
            } catch (Exception e) {
                return CertificateResult.error(
                        ResultCode.CERTIFICATE_POST_SERVER_GET_WRONG_CONTENT.getStatus(),
                        ResultCode.CERTIFICATE_POST_SERVER_GET_WRONG_CONTENT.getMsg()
                );
            }
        }

        /**
         * Leaves certificates null, so callers must test code before reading the set.
         */
        public static CertificateResult error(Integer errorCode, String message) {
            return new CertificateResult(errorCode, message, null);
        }
    }
}
