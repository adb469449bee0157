/*
 * Keeps the basket's lines in one list, in the order they were added. getSalePageList hands out
 * that same list, so callers see and change the presenter's copy. addToCart makes a blocking call,
 * so it must run off the main thread; CheckoutItemMapper runs it on the io scheduler.
 */
package app.welcome.modules.promotion.ui.basket;

import com.google.gson.JsonObject;
import com.torlanix.data.model.promotion.basket.item.BasicBasketSalePageList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import app.core.module.shoppingcart.ShoppingCartService;
import app.module.router.ShoppingCartDataManager;
import app.shop.base.config.AppConfig;
import com.torlanix.retrofit.TorlaNixApiClient;

/** Holds the promotion basket's lines and puts them into the member's shopping cart. */
public class BasketPresenter {
    public final ShoppingCartService service = TorlaNixApiClient.retrofit.create(ShoppingCartService.class);
    public final ShoppingCartDataManager dataManager = new ShoppingCartDataManager(service, Executors.newSingleThreadExecutor());
    private final List<BasicBasketSalePageList> salePageList = new ArrayList<>();

    public List<BasicBasketSalePageList> getSalePageList() {
        return salePageList;
    }

    public void addItem(BasicBasketSalePageList item) {
        salePageList.add(item);
    }

    /** Removes the line of this sale page's SKU, at {@code position} when it is that line. */
    public void removeItem(long salePageId, long skuId, int position) {
        // The given position is used only if that line has the same sale page and SKU, so a stale
        // position cannot remove the wrong line. E.g. with lines A and B, removeItem with B's ids
        // and position 0 finds A at 0, falls back to the scan, and removes B at 1.
        if (position >= 0 && position < salePageList.size() && matches(salePageList.get(position), salePageId, skuId)) {
            salePageList.remove(position);
            return;
        }
        for (int i = 0; i < salePageList.size(); i++) {
            if (matches(salePageList.get(i), salePageId, skuId)) {
                // Only the first match is removed, so a duplicate line stays; when nothing
                // matches, the list is unchanged.
                salePageList.remove(i);
                return;
            }
        }
    }

    private static boolean matches(BasicBasketSalePageList item, long salePageId, long skuId) {
        return item.getSalePageId() == salePageId && item.getSaleProductSKUId() == skuId;
    }

    /** Adds one line to the shopping cart; answers the server's message, empty when it was added. */
    public String addToCart(BasicBasketSalePageList item) throws java.io.IOException {
        JsonObject body = new JsonObject();
        body.addProperty("shopId", AppConfig.instance.shopId());
        body.addProperty("salePageId", item.getSalePageId());
        body.addProperty("skuId", item.getSaleProductSKUId());
        body.addProperty("qty", item.getQty());
        // execute blocks, and its IOException passes to the caller. An unsuccessful response has a
        // null body, which yields the same empty answer as a success.
        ShoppingCartService.Answer<Object> answer = service.addToCart(body).execute().body();
        if (answer == null) {
            return "";
        }
        // Empty for the API0001 code or a missing message; any other code answers the server's
        // message.
        return "API0001".equals(answer.getReturnCode()) || answer.getMessage() == null ? "" : answer.getMessage();
    }
}
