/*
 * Sends one payment request as a JSON POST from an AsyncTask and routes the reply to a
 * TransactionCallback. The constructor parses the pay token and builds a payload. doInBackground
 * opens an instrumented HTTPS connection with key, language and origin headers, verifies it
 * through SecurityUtils, writes the first execute argument and parses the JSON reply, tagging it
 * with the HTTP status as respcode. onPostExecute then runs on the main thread and turns that
 * object into a call to onSuccess or onFailure. Because the context is held weakly, a collected
 * context makes doInBackground return null.
 */
package payment.sdk.core.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import common.lib.internal.impl.shared.support.util.SecurityUtils;
import payment.sdk.core.SdkFlags;
import payment.sdk.core.config.RequestInfo;
import payment.sdk.core.config.SdkConfig;
import payment.sdk.core.config.TransactionCallback;
import payment.sdk.core.status.StatusResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTask extends AsyncTask<JSONObject, Integer, JSONObject> {
    /**
     * Sent as the origin header; the constructor sets it to appKey.
     */
    public String origin = null;
    /**
     * Both timeouts are in milliseconds, and doInBackground applies them to the connection.
     */
    public int connectTimeout = 4000;
    public int readTimeout = 30000;

    /**
     * Held weakly so the task does not keep the context alive. If the context has been collected,
     * doInBackground returns null.
     */
    public WeakReference<Context> contextRef = null;
    public String url = "";
    public JSONObject payload = null;
    /**
     * Must be a TransactionCallback because onPostExecute casts it; when it is null, results are
     * dropped.
     */
    public PaymentHandler callback = null;
    public RequestInfo requestInfo = null;

    @Override
    public JSONObject doInBackground(JSONObject... params) {
        JSONObject jsonObj = null;
        OutputStreamWriter osw = null;
        StringBuilder stringBuilder = new StringBuilder("");
        JSONObject resultHandling = new JSONObject();

        try {
            HttpsURLConnection connection = null;
            // Preset so a failure object reads as non-200, which makes onPostExecute report -3
            // unless a result_code is added.
            resultHandling.put("respcode", Integer.MAX_VALUE);

            Context context = contextRef.get();
            // Returns null, not resultHandling. onPostExecute then throws on res.getInt and, if a
            // callback is set, reports -4.
            if (context == null) return jsonObj;

            connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(new URL(SdkConfig.resolveUrl(this.url)).openConnection());
            connection.setConnectTimeout(this.connectTimeout);
            connection.setReadTimeout(this.readTimeout);
            connection.setRequestProperty("Content-Type", "application/json");
            String tpdAppId = SdkConfig.getInstance(context).getAppKey();
            // The header value comes from the app key stored in SdkConfig, not from the appKey
            // constructor argument.
            connection.setRequestProperty("x-api-key", tpdAppId);
            connection.setRequestProperty("Content-Language", Locale.getDefault().getLanguage());
            connection.setRequestProperty("origin", this.origin);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // status 0 means the connection passed the certificate check
            StatusResult isMe = SecurityUtils.verifyConnection(context, connection);
            Boolean isTrusted = isMe.status == 0;

            // Only a verified connection gets the request body. Otherwise nothing is written, and
            // the verifier's status and message go back as result_code and message.
            if (isTrusted) {
                osw = new OutputStreamWriter(connection.getOutputStream());
                SdkConfig.getInstance(context).getAppKey();
                SdkFlags.debugMode.booleanValue();
                SdkFlags.debugMode.booleanValue();
                params[0].toString();
                SdkFlags.debugMode.booleanValue();
                osw.write(params[0].toString());
                osw.flush();
                osw.close();

                // An HTTP status of 400 or above makes the later getInputStream throw, so the
                // callback receives -3 rather than the server's own status.
                int resCode = connection.getResponseCode();
                connection.getResponseMessage();


                String line = "";
                BufferedReader bfrd = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                while ((line = bfrd.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bfrd.close();
                stringBuilder.toString();
                SdkFlags.debugMode.booleanValue();
                // The reply must be a JSON object. put overwrites any respcode key the server
                // itself sent.
                jsonObj = new JSONObject(stringBuilder.toString());
                jsonObj.put("respcode", resCode);


            } else {
                resultHandling.put("result_code", isMe.status);
                resultHandling.put("message", isMe.message);
                jsonObj = resultHandling;
            }
        } catch (java.lang.Exception e) {
            // a failed request still reports respcode Integer.MAX_VALUE
            jsonObj = resultHandling;
            Log.getStackTraceString(e);
            SdkFlags.debugMode.booleanValue();
        }
        return jsonObj;
    }

    @Override
    public void onPostExecute(JSONObject res) {
        super.onPostExecute(res);
        int status;
        String msg;

        try {
            // respcode is read before the callback check, so a missing key throws even when there
            // is no callback; the catch then reports only to a callback there is.
            int respcode = res.getInt("respcode");

            if (this.callback == null) {
                return;
            }
            // Checked before respcode, so a failed connection check reports the verifier's own
            // status; for example, an isMe.status of 5 reaches onFailure as 5 rather than -3.
            if (res.has("result_code")) {
                status = res.getInt("result_code");
                msg = res.getString("message");
                ((TransactionCallback) this.callback).onFailure(status, msg, this.requestInfo);
                return;
            }

            // On 200 the body's own status decides: 0 calls onSuccess with the whole reply, and
            // any other value passes status and msg to onFailure. A missing status or msg throws
            // and becomes -4.
            if (respcode == 200) {
                status = res.getInt("status");
                msg = res.getString("msg");

                if (status == 0) {
                    ((TransactionCallback) this.callback).onSuccess(res, this.requestInfo);
                } else {
                    ((TransactionCallback) this.callback).onFailure(status, msg, this.requestInfo);
                }
            } else {
                // Covers every non-200 respcode, including the Integer.MAX_VALUE placeholder left
                // by a request that threw.
                msg = "Internet Unavailable";
                ((TransactionCallback) this.callback).onFailure(-3, msg, this.requestInfo);

            }
        } catch (java.lang.Exception e) {
            if (this.callback != null) {
                ((TransactionCallback) this.callback).onFailure(-4, "Unknown Error", this.requestInfo);
            }
        }
    }

    /**
     * Builds the payload from appId, appKey, appName and the pay token, and appKey also becomes
     * the origin header. Malformed token JSON or a missing key throws JSONException from here.
     */
    public PaymentTask(
            Context context,
            String destUrl,
            int appId,
            String appKey,
            String appName,
            String payToken,
            PaymentHandler callback,
            RequestInfo requestInfo) throws JSONException {

        this.contextRef = new WeakReference<>(context);
        this.url = destUrl;
        this.callback = callback;
        this.requestInfo = requestInfo;
        this.origin = appKey;

        this.payload = new JSONObject();
        this.payload.put("app_id", appId);
        this.payload.put("app_key", appKey);
        this.payload.put("app_name", appName);

        JSONObject ptdToken = new JSONObject(payToken);

        String signature = "";
        String protocolVersion = "";
        String ephemeralPublicKey = "";
        String encryptedMessage = "";
        String tag = "";

        // Two token shapes are accepted. With signedMessage, signature and protocolVersion sit at
        // the top level and the other three fields come from signedMessage, a JSON string parsed a
        // second time. Otherwise those three sit at the top level, and signature and
        // protocolVersion stay empty.
        if (ptdToken.has("signedMessage")) {
            signature = ptdToken.getString("signature");
            protocolVersion = ptdToken.getString("protocolVersion");

            JSONObject signedMessageJson = new JSONObject(ptdToken.getString("signedMessage"));
            ephemeralPublicKey = signedMessageJson.getString("ephemeralPublicKey");
            encryptedMessage = signedMessageJson.getString("encryptedMessage");
            tag = signedMessageJson.getString("tag");
        } else {
            ephemeralPublicKey = ptdToken.getString("ephemeralPublicKey");
            encryptedMessage = ptdToken.getString("encryptedMessage");
            tag = ptdToken.getString("tag");
        }

        JSONObject payTokenData = new JSONObject();
        payTokenData.put("signature", signature);
        payTokenData.put("protocolVersion", protocolVersion);
        payTokenData.put("ephemeralPublicKey", ephemeralPublicKey);
        payTokenData.put("encryptedMessage", encryptedMessage);
        payTokenData.put("tag", tag);

        this.payload.put("pay_token_data", payTokenData);
        // platform_type 1 and the version string are fixed values included in every payload.
        this.payload.put("platform_type", 1);
        this.payload.put("tappay_sdk_version", "3.3.1");
    }
}
