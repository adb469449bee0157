/*
 * An immutable value object: the constructor sets each of the six final fields once and the
 * getters only read them, so a line's SKU, quantity and price cannot change after it is built.
 */
package com.torlanix.data.model.promotion.basket.item;

import java.math.BigDecimal;

/** One line of the promotion basket: a sale page's SKU, its quantity and price. */
public class BasicBasketSalePageList {
    private final long salePageId;
    private final long saleProductSKUId;
    private final String title;
    private final int qty;
    private final BigDecimal price;
    private final String skuProperty;

    /**
     * No argument is checked here, so a null title, price or skuProperty is kept as given and
     * handed back by its getter.
     */
    public BasicBasketSalePageList(long salePageId, long saleProductSKUId, String title, int qty, BigDecimal price, String skuProperty) {
        this.salePageId = salePageId;
        this.saleProductSKUId = saleProductSKUId;
        this.title = title;
        this.qty = qty;
        this.price = price;
        this.skuProperty = skuProperty;
    }

    public long getSalePageId() {
        return salePageId;
    }

    public long getSaleProductSKUId() {
        return saleProductSKUId;
    }

    public String getTitle() {
        return title;
    }

    public int getQty() {
        return qty;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getSkuProperty() {
        return skuProperty;
    }
}
