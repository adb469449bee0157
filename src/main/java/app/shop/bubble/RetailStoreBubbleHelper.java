package app.shop.bubble;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.welcome.core.repo.store.RetailStoreSettings;

/**
 * The retail-store side of CMS pages: which page codes the shop maps to a retail store's own
 * page, kept in the {@link #PREFERENCES} preferences (page code to the store page's code), and
 * the store selector's bubble hint on the pages that offer the store selection.
 */
public class RetailStoreBubbleHelper {

    /** The bubble's tracked actions. */
    public enum Action {
        Back("Back");

        public final String value;

        Action(String value) {
            this.value = value;
        }
    }

    public static final String PREFERENCES = "com.torlanix.retailstore.pagemapping";

    private final SharedPreferences preferences;
    private final RetailStoreSettings settings;

    public RetailStoreBubbleHelper(Context context) {
        // MODE_PRIVATE keeps the mapping file to this app alone.
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        settings = RetailStoreSettings.getInstance(context);
    }

    /** Whether the page of {@code pageCode} offers the store selection, with its bubble. */
    public boolean shouldShowBubble(String pageCode) {
        // Any one enabled item with the same code is enough. Codes match case-sensitively, and a
        // null code never matches.
        for (RetailStoreSettings.SelectionItem item : settings.retailStoreSelectionItems()) {
            if (item.getEnabled() && pageCode != null && pageCode.equals(item.getCode())) {
                return true;
            }
        }
        return false;
    }

    /** Shows the bubble through {@code show} on the activity's main thread, while it is running. */
    public void showBubble(Activity activity, Runnable show) {
        // A null or finishing activity drops the show. runOnUiThread runs it at once when already
        // on the main thread, and posts it otherwise.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(show);
        }
    }

    /**
     * True only when a string is stored under the code.
     */
    public boolean hasMapping(String pageCode) {
        return getMapping(pageCode) != null;
    }

    /** The code of the store page that {@code pageCode} maps to, or null. */
    public String getMapping(String pageCode) {
        // The code is the key exactly as given, case kept; a null code is never looked up.
        return pageCode == null ? null : preferences.getString(pageCode, null);
    }
}
