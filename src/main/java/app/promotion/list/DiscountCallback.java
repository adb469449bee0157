package app.promotion.list;

/*
 * 取出 PromotionDiscount 用的 Callback
 */
public interface DiscountCallback {

}
