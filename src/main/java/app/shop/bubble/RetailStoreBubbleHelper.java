package app.shop.bubble;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The retail-store side of CMS pages: which page codes the shop maps to a retail store's own
 * page, kept in the {@link #PREFERENCES} preferences (page code to the store page's code).
 */
public class RetailStoreBubbleHelper {

    public static final String PREFERENCES = "com.torlanix.retailstore.pagemapping";

    private final SharedPreferences preferences;

    public RetailStoreBubbleHelper(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean hasMapping(String pageCode) {
        return getMapping(pageCode) != null;
    }

    /** The code of the store page that {@code pageCode} maps to, or null. */
    public String getMapping(String pageCode) {
        return pageCode == null ? null : preferences.getString(pageCode, null);
    }
}
