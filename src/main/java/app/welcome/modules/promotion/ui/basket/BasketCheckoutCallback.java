package app.welcome.modules.promotion.ui.basket;

/** Told how a basket checkout went: the lines' total as they are sent, then the end with any message. */
public interface BasketCheckoutCallback {
    void onCheckoutSucceeded(String message);

    /**
     * The total is price times quantity, reported before the line is sent.
     */
    void onBuyNowTracked(long totalPrice);
}
