/*
 * Declares the callback that receives a status string, card details and merchant reference data,
 * and may throw JSONException.
 */
package payment.sdk.core.callback;

import org.json.JSONException;

import payment.sdk.core.callback.model.CardInfo;
import payment.sdk.core.callback.model.MerchantReferenceInfo;

public interface CardInfoCallback {

    void onCardInfo(
            String status,
            CardInfo cardInfo,
            MerchantReferenceInfo merchantReferenceInfo
    ) throws JSONException;

}
