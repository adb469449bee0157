/*
 * Models card details read from a JSON object. fromJson pulls each field by its key, requiring
 * bincode and lastfour and defaulting the others, then passes all ten positionally to the
 * constructor. toString prints every field with its name.
 */
package payment.sdk.core.callback.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CardInfo {
    public String bincode;
    public String lastFour;
    public String issuer;
    public String issuerZhTw;
    public String bankId;
    public Integer cardType;
    public Integer funding;
    public String level;
    public String country;
    public String countryCode;

    /**
     * cardType and funding arrive as int and are boxed into Integer, so a CardInfo built here
     * never holds null in those two fields.
     */
    public CardInfo(String bincode, String lastFour, String issuer, String issuerZhTw, String bankId, int cardType, int funding, String level, String country, String countryCode) {
        this.bincode = bincode;
        this.lastFour = lastFour;
        this.issuer = issuer;
        this.issuerZhTw = issuerZhTw;
        this.bankId = bankId;
        this.cardType = cardType;
        this.funding = funding;
        this.level = level;
        this.country = country;
        this.countryCode = countryCode;
    }

    /**
     * getString throws JSONException when bincode or lastfour is absent, while optString gives ""
     * and optInt gives -1 for absent keys. For example, {"bincode":"123456","lastfour":"7890"}
     * yields issuer "", level "" and cardType -1.
     */
    public static CardInfo fromJson(JSONObject json) throws JSONException {
        String bincode = json.getString("bincode");
        String lastFour = json.getString("lastfour");
        String issuer = json.optString("issuer");
        String issuerZhTw = json.optString("issuer_zh_tw");
        String bankId = json.optString("bank_id");
        int cardType = json.optInt("type", -1);
        int funding = json.optInt("funding", -1);
        String level = json.optString("level");
        String country = json.optString("country");
        String countryCode = json.optString("countrycode");

        return new CardInfo(bincode, lastFour, issuer, issuerZhTw, bankId, cardType, funding, level, country, countryCode);
    }

    @Override
    public String toString() {
        return "TPDCardInfo{" +
                "bincode='" + bincode + '\'' +
                ", lastFour='" + lastFour + '\'' +
                ", issuer='" + issuer + '\'' +
                ", issuerZhTw='" + issuerZhTw + '\'' +
                ", bankId='" + bankId + '\'' +
                ", cardType=" + cardType +
                ", funding=" + funding +
                ", level='" + level + '\'' +
                ", country='" + country + '\'' +
                ", countryCode='" + countryCode + '\'' +
                '}';
    }
}
