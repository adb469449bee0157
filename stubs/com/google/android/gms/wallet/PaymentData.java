// Stand-in for Google Pay's com.google.android.gms.wallet.PaymentData (play-services-wallet), which cannot be had here.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for Google Pay's payment data, as far as the app calls it: the wallet's answer as JSON.
 * {@link #loadPaymentData} opens the wallet's sheet for a request; the sheet pays nothing by
 * itself, so the activity gets no payment unless a test answers the sheet with an intent that
 * carries one ({@link #putIntoIntent}).
 */
public final class PaymentData {
    /** The sheet's action; its extra {@link #EXTRA_REQUEST} holds the request JSON. */
    public static final String ACTION_LOAD_PAYMENT_DATA = "com.google.android.gms.wallet.LOAD_PAYMENT_DATA";
    public static final String EXTRA_REQUEST = "com.google.android.gms.wallet.EXTRA_REQUEST";
    private static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    public static PaymentData fromJson(String json) {
        return new PaymentData(json);
    }

    public String toJson() {
        return json;
    }

    /** The payment data an answer of the sheet carries, or null. */
    public static PaymentData getFromIntent(Intent data) {
        String json = data.getStringExtra(EXTRA_PAYMENT_DATA);
        return json == null ? null : new PaymentData(json);
    }

    public void putIntoIntent(Intent data) {
        data.putExtra(EXTRA_PAYMENT_DATA, json);
    }

    /** Opens the wallet's sheet for the request; its answer reaches the activity's onActivityResult. */
    public static void loadPaymentData(Activity activity, String requestJson, int requestCode) {
        activity.startActivityForResult(new Intent(ACTION_LOAD_PAYMENT_DATA).putExtra(EXTRA_REQUEST, requestJson), requestCode);
    }
}
