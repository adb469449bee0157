package app.shop.ws;

import app.shop.base.config.AppConfig;

/**
 * The shop's web paths the app recognises, and the addresses of the shop's web pages it opens.
 * In each path pattern, group 2 holds the page's code.
 */
public class TorlaNixWSConfig {

    /** Case-insensitive, as the page code is read from the path with its case kept. */
    private static final String REF = "(?i)/(ref|v2/official/ref)/\\d+";

    /**
     * Digits only, with one optional trailing slash: /ref/7/salepage/345/ gives 345 in group 2.
     */
    public static String getWebPathRefShopSalePage() {
        return REF + "/salepage/(\\d+)/{0,1}";
    }

    /**
     * Any segment without a slash, so this also matches every path the digit pattern matches.
     */
    public static String getWebPathRefShopSalePageCode() {
        return REF + "/salepage/([^/]+)/{0,1}";
    }

    public static String getWebPathRefCustomPage() {
        return REF + "/page/([^/]+)/{0,1}";
    }

    public static String getWebPathRefHiddenPage() {
        return REF + "/hidden/([^/]+)/{0,1}";
    }

    private static String shopUrl() {
        return "https://" + AppConfig.instance.getShopDomain();
    }

    /** The order's code, its trade group code and the shop's id, in that order. */
    public static String getTradesOrderDetailUrlFormat() {
        return shopUrl() + "/TradesOrder/TradesOrderDetail/%s/%s/%s";
    }

    public static String getTradesOrderDetailV2Url(String code) {
        // The code is appended as given, with no encoding.
        return shopUrl() + "/V2/TradesOrder/TradesOrderDetail/" + code;
    }

    /** The invoice's five parts, in the order a push message lists them. */
    public static String getInvoiceDetailUrlFormat() {
        return shopUrl() + "/Invoice/InvoiceDetail/%s/%s/%s/%s/%s";
    }

    /**
     * The path is appended as given, slashes and all.
     */
    public static String getInvoiceDetailV2Url(String path) {
        return shopUrl() + "/V2/Invoice/InvoiceDetail/" + path;
    }
}
