package app.shop.payment;

/** Payment services the shop hands a payment over to. */
public enum ThirdPartyPaymentType {
    JKOPay
}
