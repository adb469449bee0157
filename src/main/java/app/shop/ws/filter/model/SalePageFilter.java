package app.shop.ws.filter.model;

import android.net.Uri;

import java.io.Serializable;

/**
 * The price range a sale-page list link asks for, from its {@code minprice} and {@code maxprice}
 * parameters (the link is lower-cased before it is read).
 */
public class SalePageFilter implements Serializable {

    public final String minPrice;
    public final String maxPrice;

    public SalePageFilter(String minPrice, String maxPrice) {
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    /** The link's filter, or null when it sets neither price. */
    public static SalePageFilter parseFilter(String url) {
        // Query names match exactly, so MinPrice is only read once the link is lower-cased.
        Uri uri = Uri.parse(url);
        // A value is decoded. A parameter with an empty value gives "", not null, so ?minprice=
        // still yields a filter. The prices stay strings and are never checked as numbers.
        String min = uri.getQueryParameter("minprice");
        String max = uri.getQueryParameter("maxprice");
        if (min == null && max == null) {
            return null;
        }
        return new SalePageFilter(min, max);
    }
}
