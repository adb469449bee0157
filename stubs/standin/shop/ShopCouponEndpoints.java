package standin.shop;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Part of the shop server stand-in (see {@link ShopServer}): the in-store coupons of the data
 * file's "shopCoupons". The member's taking and use are kept on the coupon entry
 * ("userCouponId", "used"); taking lowers the coupon's "count" (none means no limit) and is
 * refused out of the take period, when already taken, or (API0003) when none are left.
 */
final class ShopCouponEndpoints {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(ShopServer server) {
        JsonObject data = server.data;

        server.route("GET", "/api/shopcoupon/detail", request -> {
            synchronized (data) {
                JsonObject coupon = find(data, "id", request.param("couponId"));
                return coupon == null ? refused("No coupon " + request.param("couponId")) : item(server, coupon);
            }
        });

        server.route("POST", "/api/shopcoupon/take", request -> {
            synchronized (data) {
                JsonObject coupon = find(data, "id", request.param("couponId"));
                if (coupon == null) {
                    return refused("No coupon " + request.param("couponId"));
                }
                if (coupon.has("userCouponId")) {
                    return refused("You have already taken this coupon.");
                }
                LocalDateTime now = LocalDateTime.now();
                String start = coupon.get("takeStart").getAsString();
                String end = coupon.get("takeEnd").getAsString();
                if (now.isBefore(LocalDateTime.parse(start, DATE)) || now.isAfter(LocalDateTime.parse(end, DATE))) {
                    return refused("This coupon can be taken from " + start + " to " + end + ".");
                }
                if (coupon.has("count")) {
                    int count = coupon.get("count").getAsInt();
                    if (count <= 0) {
                        return ShopServer.Answer.json(ShopServer.returnCode("API0003", "None of this coupon is left."));
                    }
                    coupon.addProperty("count", count - 1);
                }
                coupon.addProperty("userCouponId", coupon.get("id").getAsLong() * 100 + 1);
                return item(server, coupon);
            }
        });

        server.route("POST", "/api/shopcoupon/use", request -> {
            synchronized (data) {
                boolean alreadyUsed = Boolean.parseBoolean(request.param("alreadyUsed"));
                JsonObject coupon = find(data, alreadyUsed ? "userCouponId" : "id", request.param("couponId"));
                if (coupon == null || !coupon.has("userCouponId")) {
                    return refused("You have not taken this coupon.");
                }
                boolean used = coupon.has("used") && coupon.get("used").getAsBoolean();
                if (used != alreadyUsed) {
                    return refused(used ? "This coupon has been used." : "This coupon has not been used.");
                }
                coupon.addProperty("used", true);
                return item(server, coupon);
            }
        });
    }

    private static JsonObject find(JsonObject data, String key, String value) {
        for (JsonElement e : data.getAsJsonArray("shopCoupons")) {
            JsonObject coupon = e.getAsJsonObject();
            if (value != null && coupon.has(key) && coupon.get(key).getAsString().equals(value)) {
                return coupon;
            }
        }
        return null;
    }

    private static ShopServer.Answer refused(String message) {
        return ShopServer.Answer.json(ShopServer.returnCode("API0002", message));
    }

    private static ShopServer.Answer item(ShopServer server, JsonObject c) {
        JsonObject item = new JsonObject();
        item.add("start_date", c.get("takeStart"));
        item.add("end_date", c.get("takeEnd"));
        JsonObject content = new JsonObject();
        content.add("id", c.get("id"));
        content.add("title", c.get("title"));
        content.addProperty("uuid", server.baseUrl() + "images/" + c.get("image").getAsString() + ".png");
        item.add("content", content);
        JsonObject shop = new JsonObject();
        shop.add("title", server.data.getAsJsonObject("shop").get("name"));
        item.add("shop", shop);
        JsonObject coupon = new JsonObject();
        coupon.add("name", c.get("name"));
        coupon.add("description", c.get("description"));
        coupon.add("count_limit", c.get("count"));
        coupon.add("use_range_type", c.get("useRangeType"));
        coupon.add("use_start_date", c.get("useStart"));
        coupon.add("use_end_date", c.get("useEnd"));
        coupon.add("use_duration", c.get("useDuration"));
        coupon.add("useAfterDayIncluded", c.get("useAfterDay"));
        coupon.add("store", c.get("store"));
        coupon.add("remark", c.get("remark"));
        coupon.add("is_vip", c.get("vip"));
        coupon.add("is_family", c.get("family"));
        coupon.add("user_coupon_id", c.get("userCouponId"));
        coupon.add("is_used", c.get("used"));
        item.add("coupon", coupon);
        JsonObject answer = ShopServer.returnCode("API0001", "");
        answer.add("Data", item);
        return ShopServer.Answer.json(answer);
    }

    private ShopCouponEndpoints() {
    }
}
