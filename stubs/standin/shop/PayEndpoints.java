// Stand-in for the shop server (see ShopServer): the shop's checkout pay pages, as plain HTML.
package standin.shop;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the shop server stand-in (see {@link ShopServer}): the checkout's pay pages, plain HTML.
 * <ul>
 * <li>GET /Pay?k=key: the pay page for the cart (the data file's "shoppingCart"): its total and a
 * Google Pay button that calls android.onClickPaymentButton(payProcessData, "GooglePay"), where
 * payProcessData is the JSON in the page's PAY variable.</li>
 * <li>GET /Pay/GooglePay?k=key&amp;status=s&amp;recTradeId=id: the gateway's answer. Status 0 with a
 * trade id places the order and refreshes to its finish page; any other status shows the pay page
 * again with the decline.</li>
 * <li>GET /Pay/Finish?TradesOrderCode=code: the finish page of an order placed here.</li>
 * </ul>
 */
final class PayEndpoints {

    static void register(ShopServer server) {
        JsonObject data = server.data;
        AtomicInteger orders = new AtomicInteger(1000);
        Map<String, String> placed = new ConcurrentHashMap<>();

        server.route("GET", "/Pay", request -> payPage(data, request.param("k"), null));

        server.route("GET", "/Pay/GooglePay", request -> {
            String key = request.param("k");
            String status = request.param("status");
            String tradeId = request.param("recTradeId");
            if (key == null || key.isEmpty()) {
                return ShopServer.Answer.notFound("checkout key");
            }
            if (!"0".equals(status) || tradeId == null || tradeId.isEmpty()) {
                return payPage(data, key, "The payment was declined (status " + status + ").");
            }
            String orderCode = "TG" + orders.incrementAndGet();
            placed.put(orderCode, tradeId);
            return html("<html><head><meta http-equiv=\"refresh\" content=\"0; url=/Pay/Finish?TradesOrderCode="
                    + orderCode + "\"></head><body>Paid.</body></html>");
        });

        server.route("GET", "/Pay/Finish", request -> {
            String orderCode = request.param("TradesOrderCode");
            if (orderCode == null || !placed.containsKey(orderCode)) {
                return ShopServer.Answer.notFound("order " + orderCode);
            }
            return html("<html><body><h1>Thank you</h1><p id=\"order\">Order " + orderCode
                    + " is paid (trade " + placed.get(orderCode) + ").</p></body></html>");
        });
    }

    private static ShopServer.Answer payPage(JsonObject data, String key, String message) {
        if (key == null || key.isEmpty()) {
            return ShopServer.Answer.notFound("checkout key");
        }
        JsonObject cart = new JsonObject();
        cart.addProperty("TotalPayment", CheckoutEndpoints.total(data));
        JsonObject pay = new JsonObject();
        pay.add("ShoppingCartV2", cart);
        pay.addProperty("k", key);
        return html("<html><head><script>var PAY = " + pay + ";</script></head><body>"
                + "<p id=\"total\">Total: " + CheckoutEndpoints.total(data) + "</p>"
                + (message == null ? "" : "<p id=\"message\">" + message + "</p>")
                + "<button id=\"googlepay\" onclick='android.onClickPaymentButton(JSON.stringify(PAY), \"GooglePay\")'>"
                + "Google Pay</button></body></html>");
    }

    private static ShopServer.Answer html(String page) {
        return new ShopServer.Answer(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
