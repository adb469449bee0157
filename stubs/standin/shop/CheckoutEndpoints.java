// Stand-in for the shop server (see ShopServer): its endpoints for the checkout's cart, e-coupons and codes.
package standin.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * Part of the shop server stand-in (see {@link ShopServer}): the member's shopping cart at
 * checkout. The cart's lines and the code table are the "shoppingCart" key of the data file;
 * prices come from its "products", and the member's e-coupons are the collected ones of its
 * "ecoupons" (see {@link CouponEndpoints}). Answers: the cart
 * with a promo code worked in, the e-coupons for the cart, a keyed-in code dispatched from the
 * code table, and a promo code calculated against the cart (matched once the cart's total reaches
 * the code's reachPrice).
 */
final class CheckoutEndpoints {

    static void register(ShopServer server) {
        JsonObject data = server.data;

        server.route("POST", "/api/shoppingcart", request -> {
            if (!isShop(data, request)) {
                return noShop(request);
            }
            JsonObject cart = data.getAsJsonObject("shoppingCart");
            JsonArray items = new JsonArray();
            for (JsonElement e : cart.getAsJsonArray("items")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject product = find(data.getAsJsonArray("products"), "id", line.get("productId").getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("salePageId", product.get("id").getAsLong());
                item.addProperty("title", product.get("title").getAsString());
                item.addProperty("qty", line.get("qty").getAsInt());
                item.addProperty("price", product.get("price").getAsBigDecimal());
                items.add(item);
            }
            BigDecimal total = total(data);
            BigDecimal discount = BigDecimal.ZERO;
            String promoCode = request.param("promoCode");
            JsonObject code = promoCode == null ? null : find(cart.getAsJsonArray("codes"), "code", promoCode);
            if (code != null && code.has("reachPrice") && total.compareTo(code.get("reachPrice").getAsBigDecimal()) >= 0) {
                discount = code.get("discount").getAsBigDecimal();
            } else {
                promoCode = null;
            }
            JsonObject cartData = new JsonObject();
            cartData.add("items", items);
            cartData.addProperty("totalPrice", total);
            cartData.addProperty("promoCode", promoCode);
            cartData.addProperty("promoCodeDiscount", discount);
            cartData.addProperty("totalPayment", total.subtract(discount));
            JsonObject payType = new JsonObject();
            payType.add("statisticsTypeDef", cart.get("payType"));
            cartData.add("selectedCheckoutPayTypeGroup", payType);
            JsonObject shippingType = new JsonObject();
            shippingType.add("shippingProfileTypeDef", cart.get("shippingType"));
            cartData.add("selectedCheckoutShippingTypeGroup", shippingType);
            JsonObject answer = ShopServer.returnCode("API0001", "");
            JsonObject shoppingCart = new JsonObject();
            shoppingCart.add("shoppingCartData", cartData);
            answer.add("Data", shoppingCart);
            return ShopServer.Answer.json(answer);
        });

        server.route("POST", "/api/shoppingcart/ecoupons", request -> {
            if (!isShop(data, request)) {
                return noShop(request);
            }
            BigDecimal total = total(data);
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("ecoupons")) {
                JsonObject coupon = e.getAsJsonObject();
                if (!coupon.has("takenDateTime")) {
                    continue;
                }
                BigDecimal reachPrice = number(coupon, "reachPrice");
                JsonObject item = new JsonObject();
                item.addProperty("couponId", coupon.get("id").getAsLong());
                item.addProperty("slaveId", coupon.get("slaveId").getAsLong());
                item.addProperty("name", coupon.get("name").getAsString());
                item.addProperty("discount", number(coupon, "discountPrice"));
                item.addProperty("reachPrice", reachPrice);
                item.addProperty("isShippingCoupon", "ShippingCoupon".equals(coupon.get("type").getAsString()));
                item.addProperty("isUsable", total.compareTo(reachPrice) >= 0);
                list.add(item);
            }
            JsonObject answer = ShopServer.returnCode("API0001", "");
            answer.add("Data", list);
            return ShopServer.Answer.json(answer);
        });

        server.route("POST", "/api/shoppingcart/dispatchcode", request -> {
            if (!isShop(data, request)) {
                return noShop(request);
            }
            String keyed = request.param("code");
            JsonObject cart = data.getAsJsonObject("shoppingCart");
            JsonObject code = keyed == null ? null : find(cart.getAsJsonArray("codes"), "code", keyed.trim());
            JsonObject answer = new JsonObject();
            JsonObject result = new JsonObject();
            answer.add("dispatchResult", result);
            if (code == null) {
                answer.addProperty("message", "There is no coupon or promo code \"" + keyed + "\".");
                return ShopServer.Answer.json(answer);
            }
            String type = code.get("type").getAsString();
            result.addProperty("promoCodeType", type);
            if (code.has("couponId")) {
                JsonObject coupon = find(data.getAsJsonArray("ecoupons"), "id", code.get("couponId").getAsString());
                if (coupon.has("takenDateTime")) {
                    answer.addProperty("message", "You already have this coupon.");
                    return ShopServer.Answer.json(answer);
                }
                // the member collects it, as CouponEndpoints' collect does
                int collected = coupon.get("collectedCount").getAsInt() + 1;
                coupon.addProperty("collectedCount", collected);
                coupon.addProperty("takenDateTime", System.currentTimeMillis());
                coupon.addProperty("slaveId", coupon.get("id").getAsLong() * 1000 + collected);
            }
            answer.addProperty("message", "");
            return ShopServer.Answer.json(answer);
        });

        server.route("POST", "/api/shoppingcart/promocode", request -> {
            if (!isShop(data, request)) {
                return noShop(request);
            }
            String keyed = request.param("promoCode");
            JsonObject code = keyed == null ? null : find(data.getAsJsonObject("shoppingCart").getAsJsonArray("codes"), "code", keyed);
            if (code == null || !code.has("reachPrice")) {
                return ShopServer.Answer.json(ShopServer.returnCode("API0003", "\"" + keyed + "\" is not a promo code."));
            }
            BigDecimal missing = code.get("reachPrice").getAsBigDecimal().subtract(total(data));
            JsonObject result = new JsonObject();
            JsonObject answer;
            if (missing.signum() <= 0) {
                answer = ShopServer.returnCode("API0001", "");
                result.addProperty("isMatched", true);
                result.addProperty("canUseECoupon", code.get("canUseECoupon").getAsBoolean());
            } else {
                answer = ShopServer.returnCode("API0002", "");
                result.addProperty("isMatched", false);
                result.addProperty("reachPrice", missing);
            }
            answer.add("Data", result);
            return ShopServer.Answer.json(answer);
        });
    }

    /** The cart's total: each line's product price times its quantity. */
    static BigDecimal total(JsonObject data) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : data.getAsJsonObject("shoppingCart").getAsJsonArray("items")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject product = find(data.getAsJsonArray("products"), "id", line.get("productId").getAsString());
            total = total.add(product.get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(line.get("qty").getAsInt())));
        }
        return total;
    }

    private static BigDecimal number(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsBigDecimal() : BigDecimal.ZERO;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equalsIgnoreCase(value)) {
                return o;
            }
        }
        return null;
    }

    private static boolean isShop(JsonObject data, ShopServer.Request request) {
        String shopId = request.param("shopId");
        return shopId != null && shopId.equals(data.getAsJsonObject("shop").get("id").getAsString());
    }

    private static ShopServer.Answer noShop(ShopServer.Request request) {
        return ShopServer.Answer.json(ShopServer.returnCode("API0002", "No shop " + request.param("shopId")));
    }
}
