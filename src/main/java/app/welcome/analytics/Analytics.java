package app.welcome.analytics;

import android.content.Context;

import com.torlanix.data.model.shoppingcart.v4.ShoppingCartV4;

import app.stats.StatsImpl;

/** Sends the app's analytics events through the stats service. */
public final class Analytics {

    /**
     * The value is sent as null, and the label goes last.
     */
    public static void trackEvent(String category, String action, String label) {
        StatsImpl.getInstance().logDetailed(category, action, null, label);
    }

    /** An event with the screen it happened on; the further values are optional. */
    public static void trackEvent(String category, String action, String label, String screenName,
                                  Object value, Object extra) {
        // When action is null, screenName is sent as the action. The value and extra are not sent.
        StatsImpl.getInstance().logDetailed(category, action != null ? action : screenName, null, label);
    }

    /** A screen shown: its name, its title, and the id of what it shows. */
    public static void sendScreenView(String screenName, String title, String id, boolean isLoggedIn) {
        // The screen name is the category, the title the action and the id the label. isLoggedIn
        // is not sent.
        StatsImpl.getInstance().logDetailed(screenName, title, null, id);
    }

    /** A press on [name] on the screen [screenName], about the item [id]; category, label and extra are optional. */
    public static void sendClickEvent(String name, String category, String label, String screenName, String id, Object extra) {
        // screenName becomes the category, name the action and id the label. The category, label
        // and extra parameters are not sent.
        StatsImpl.getInstance().logDetailed(screenName, name, null, id);
    }

    /**
     * Same call as trackScreen.
     */
    public static void sendGaScreen(String screenName) {
        StatsImpl.getInstance().logEvent(screenName);
    }

    public static void trackScreen(String screenName) {
        StatsImpl.getInstance().logEvent(screenName);
    }

    /** An event; {@code once} events are the same event however often they are sent. */
    public static void trackEvent(String category, String action, String label, boolean once) {
        StatsImpl.getInstance().logDetailed(category, action, null, label);
    }

    public static void trackCheckoutStep(int step, String option) {
        // The step number is sent as the numeric value, and the option as the action.
        StatsImpl.getInstance().logDetailed("checkout_step", option, (double) step, null);
    }

    public static void trackPayType(String payType) {
        StatsImpl.getInstance().logEventAttribute("checkout_option", "pay_type", payType);
    }

    public static void trackShippingType(String shippingType) {
        StatsImpl.getInstance().logEventAttribute("checkout_option", "shipping_type", shippingType);
    }

    /** The paid order: its code and what the cart paid. */
    public static void trackPayFinish(Context context, ShoppingCartV4 cart, String orderCode) {
        // context is not used.
        StatsImpl.getInstance().logValue("pay_finish", orderCode, cart.getShoppingCartData().getTotalPayment().doubleValue());
    }

    /** The order's lines, one event each. */
    public static void trackOrder(ShoppingCartV4 cart, String orderCode) {
        for (ShoppingCartV4.Item item : cart.getShoppingCartData().getItems()) {
            // One event per cart line, with the quantity as the value and the sale page id as the
            // label.
            StatsImpl.getInstance().logDetailed("order", orderCode, (double) item.getQty(), String.valueOf(item.getSalePageId()));
        }
    }

    /** One line put into the cart: its quantity, sale page, title, price and SKU, from the screen named. */
    public static void logAddToCart(int qty, String salePageId, String title, double price, String skuId, String skuProperty, String screenName) {
        // The value is price times quantity, so 3 at 99.5 gives 298.5. The label is
        // "salePageId:skuId", such as "12:34". title and skuProperty are not sent.
        StatsImpl.getInstance().logDetailed("add_to_cart", screenName, price * qty, salePageId + ":" + skuId);
    }
}
