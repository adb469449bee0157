package app.welcome.modules.promotion.ui.basket;

import app.module.router.ShoppingCartDataManager;
import app.util.StringUtils;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Gathers the messages of a basket checkout's lines; when all are in the cart it refreshes the
 * shopping cart and reports success with the messages joined.
 */
public class CheckoutSubscriber extends DisposableSubscriber<String> {
    private final ShoppingCartDataManager dataManager;
    private final BasketCheckoutCallback callback;
    private final StringBuilder messages = new StringBuilder();

    public CheckoutSubscriber(ShoppingCartDataManager dataManager, BasketCheckoutCallback callback) {
        this.dataManager = dataManager;
        this.callback = callback;
    }

    @Override
    public void onNext(String message) {
        // Empty messages mean a line was added cleanly and are left out. A checkout with none
        // reports an empty string.
        if (!message.isEmpty()) {
            if (messages.length() > 0) {
                messages.append('\n');
            }
            messages.append(message);
        }
    }

    @Override
    public void onError(Throwable t) {
        // A failed line ends the checkout with only this log: no cart refresh and no success
        // report.
        StringUtils.logException(t);
    }

    @Override
    public void onComplete() {
        // Refreshes once, after every line has been sent.
        dataManager.update(ShoppingCartDataManager.Action.GetShoppingCart);
        callback.onCheckoutSucceeded(messages.toString());
    }
}
