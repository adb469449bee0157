/*
 * Maps each line to a one-item Publisher. The line's total is reported first, then addToCart runs
 * on the io scheduler and its message arrives on the main thread.
 */
package app.welcome.modules.promotion.ui.basket;

import com.torlanix.data.model.promotion.basket.item.BasicBasketSalePageList;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/** Sends one basket line to the shopping cart, tracking its total as a buy-now; emits the server's message. */
public class CheckoutItemMapper implements Function<BasicBasketSalePageList, Publisher<String>> {
    private final BasketPresenter presenter;
    private final BasketCheckoutCallback callback;

    public CheckoutItemMapper(BasketPresenter presenter, BasketCheckoutCallback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public Publisher<String> apply(BasicBasketSalePageList item) {
        // Reported before the cart call, whatever its outcome. longValue drops the price's
        // fraction: a price of 99.9 and qty 2 report 198.
        callback.onBuyNowTracked(item.getPrice().longValue() * item.getQty());
        // fromCallable waits for a subscriber before calling addToCart; an IOException it throws
        // becomes this Flowable's error.
        return Flowable.fromCallable(() -> presenter.addToCart(item))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
