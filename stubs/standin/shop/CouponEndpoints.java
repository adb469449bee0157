package standin.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;

/**
 * Part of the shop server stand-in (see {@link ShopServer}): the e-coupon lists, the e-coupon
 * detail, its categories and products paged by offset, and collecting it. The coupons are the data file's "ecoupons";
 * the member is the data file's "member", whose collected coupons and points are kept on the
 * coupon and member entries as they change.
 */
final class CouponEndpoints {

    static void register(ShopServer server) {
        JsonObject data = server.data;

        server.operation("ECouponDetail", request -> {
            JsonObject coupon = coupon(data, request.variables);
            if (coupon == null) {
                return ShopServer.graphqlError("No e-coupon " + request.variables.get("couponId"));
            }
            JsonObject answer = new JsonObject();
            synchronized (data) {
                answer.add("coupon", couponAnswer(data, coupon, System.currentTimeMillis()));
            }
            return ShopServer.graphqlData(answer);
        });

        server.operation("ECouponList", request -> {
            JsonElement shopId = request.variables.get("shopId");
            if (shopId == null || shopId.getAsInt() != data.getAsJsonObject("shop").get("id").getAsInt()) {
                return ShopServer.graphqlError("No shop " + shopId);
            }
            String tab = request.variables.get("mainTab").getAsString();
            String kind = request.variables.has("kind") ? request.variables.get("kind").getAsString() : "";
            long now = System.currentTimeMillis();
            JsonArray coupons = new JsonArray();
            synchronized (data) {
                for (JsonElement e : data.getAsJsonArray("ecoupons")) {
                    JsonObject coupon = e.getAsJsonObject();
                    String status = status(data, coupon, now);
                    // The member's tabs: the collected coupons still usable, or those used or expired.
                    boolean shown = tab.equals("myecoupon") ? status.startsWith("Collected")
                            : !tab.equals("ecouponhistory") || status.equals("Used") || status.equals("Expired");
                    if (shown && ofKind(coupon, kind)) {
                        coupons.add(couponAnswer(data, coupon, now));
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("coupons", coupons);
            return ShopServer.graphqlData(answer);
        });

        server.operation("ECouponCategories", request -> {
            JsonObject coupon = coupon(data, request.variables);
            if (coupon == null) {
                return ShopServer.graphqlError("No e-coupon " + request.variables.get("couponId"));
            }
            JsonArray categories = new JsonArray();
            for (JsonElement id : coupon.getAsJsonArray("categoryIds")) {
                JsonObject category = category(data, id.getAsInt());
                int count = 0;
                for (JsonElement p : data.getAsJsonArray("products")) {
                    if (inCategory(data, p.getAsJsonObject(), id.getAsInt())) {
                        count++;
                    }
                }
                JsonObject c = new JsonObject();
                c.addProperty("id", id.getAsInt());
                c.addProperty("name", category == null ? "" : category.get("name").getAsString());
                c.addProperty("count", count);
                categories.add(c);
            }
            JsonObject answer = new JsonObject();
            answer.add("categories", categories);
            return ShopServer.graphqlData(answer);
        });

        server.operation("ECouponProducts", request -> {
            JsonObject coupon = coupon(data, request.variables);
            if (coupon == null) {
                return ShopServer.graphqlError("No e-coupon " + request.variables.get("couponId"));
            }
            int categoryId = request.variables.get("categoryId").getAsInt();
            int offset = request.variables.get("offset").getAsInt();
            int count = request.variables.get("count").getAsInt();
            JsonArray matching = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                if (inScope(data, coupon, p) && (categoryId == 0 || inCategory(data, p, categoryId))) {
                    matching.add(p);
                }
            }
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(matching.size(), offset + count); i++) {
                JsonObject p = matching.get(i).getAsJsonObject();
                JsonObject product = new JsonObject();
                product.addProperty("id", p.get("id").getAsInt());
                product.addProperty("title", p.get("title").getAsString());
                product.addProperty("price", p.get("price").getAsDouble());
                product.addProperty("suggestPrice", p.get("suggestPrice").getAsDouble());
                product.addProperty("imageUrl", p.has("image") ? server.baseUrl() + "images/" + p.get("image").getAsString() + ".png" : null);
                page.add(product);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("total", matching.size());
            answer.add("products", page);
            return ShopServer.graphqlData(answer);
        });

        server.operation("ECouponFirstDownloadByECouponId", request -> {
            JsonObject coupon = coupon(data, request.variables);
            if (coupon == null) {
                return ShopServer.graphqlError("No e-coupon " + request.variables.get("couponId"));
            }
            boolean usePoint = request.variables.has("usePoint") && request.variables.get("usePoint").getAsBoolean();
            long now = System.currentTimeMillis();
            JsonObject result = new JsonObject();
            result.addProperty("firstDownloadDateTime", now);
            result.addProperty("startDateTime", millis(coupon, "collectStart"));
            result.addProperty("endDateTime", millis(coupon, "collectEnd"));
            synchronized (data) {
                JsonObject member = data.getAsJsonObject("member");
                int point = coupon.get("point").getAsInt();
                if (coupon.has("takenDateTime")) {
                    result.addProperty("result", "AlreadyCollected");
                    result.addProperty("takenDateTime", coupon.get("takenDateTime").getAsLong());
                } else if (now < millis(coupon, "collectStart") || now > millis(coupon, "collectEnd")) {
                    result.addProperty("result", "NotInDate");
                } else if (coupon.get("collectedCount").getAsInt() >= coupon.get("totalCount").getAsInt()) {
                    fail(result, "All of this coupon has been collected.");
                } else if (point > 0 && !usePoint) {
                    fail(result, "This coupon is exchanged for points.");
                } else if (point > 0 && member.get("points").getAsInt() < point) {
                    fail(result, "Not enough points: this coupon needs " + point + ".");
                } else {
                    int collected = coupon.get("collectedCount").getAsInt() + 1;
                    coupon.addProperty("collectedCount", collected);
                    coupon.addProperty("takenDateTime", now);
                    coupon.addProperty("slaveId", coupon.get("id").getAsLong() * 1000 + collected);
                    member.addProperty("points", member.get("points").getAsInt() - point);
                    result.addProperty("result", "Success");
                    result.addProperty("takenDateTime", now);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("result", result);
            return ShopServer.graphqlData(answer);
        });
    }

    /** Whether the coupon is of the kind a list's sub tab names; every coupon for none or another. */
    private static boolean ofKind(JsonObject coupon, String kind) {
        switch (kind) {
            case "ecoupon":
                return coupon.get("type").getAsString().equals("ECoupon");
            case "freeshippingecoupon":
                return coupon.get("type").getAsString().equals("ShippingCoupon");
            case "giftecoupon":
                return coupon.has("gift");
            case "pointexchange":
                return coupon.get("point").getAsInt() > 0;
            default:
                return true;
        }
    }

    private static void fail(JsonObject result, String message) {
        result.addProperty("result", "Fail");
        result.addProperty("message", message);
    }

    /** The coupon the variables name, in the shop they name; null for none. */
    private static JsonObject coupon(JsonObject data, JsonObject variables) {
        JsonElement shopId = variables.get("shopId");
        if (shopId == null || shopId.getAsInt() != data.getAsJsonObject("shop").get("id").getAsInt()) {
            return null;
        }
        long id = variables.get("couponId").getAsLong();
        for (JsonElement e : data.getAsJsonArray("ecoupons")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject couponAnswer(JsonObject data, JsonObject coupon, long now) {
        JsonObject answer = new JsonObject();
        answer.addProperty("masterId", coupon.get("id").getAsLong());
        answer.addProperty("slaveId", coupon.has("slaveId") ? coupon.get("slaveId").getAsLong() : 0L);
        for (String key : new String[]{"name", "type", "description"}) {
            answer.addProperty(key, coupon.get(key).getAsString());
        }
        answer.addProperty("discountPrice", coupon.get("discountPrice").getAsDouble());
        answer.addProperty("reachPrice", coupon.get("reachPrice").getAsDouble());
        answer.addProperty("point", coupon.get("point").getAsInt());
        answer.addProperty("startDateTime", millis(coupon, "collectStart"));
        answer.addProperty("endDateTime", millis(coupon, "collectEnd"));
        answer.addProperty("useStartDateTime", millis(coupon, "useStart"));
        answer.addProperty("useEndDateTime", millis(coupon, "useEnd"));
        answer.addProperty("status", status(data, coupon, now));
        return answer;
    }

    /** The coupon's state for the member, by the app's CouponStatus names. */
    static String status(JsonObject data, JsonObject coupon, long now) {
        if (coupon.has("takenDateTime")) {
            if (coupon.has("used") && coupon.get("used").getAsBoolean()) {
                return "Used";
            }
            if (now < millis(coupon, "useStart")) {
                return "CollectedBeforeUseTime";
            }
            return now > millis(coupon, "useEnd") ? "Expired" : "Collected";
        }
        if (coupon.get("collectedCount").getAsInt() >= coupon.get("totalCount").getAsInt()) {
            return "SoldOut";
        }
        if (now < millis(coupon, "collectStart")) {
            return "BeforeCollectTime";
        }
        if (now > millis(coupon, "collectEnd")) {
            return "AfterCollectTime";
        }
        int point = coupon.get("point").getAsInt();
        if (point > 0) {
            return data.getAsJsonObject("member").get("points").getAsInt() >= point ? "PointExchange" : "PointNotEnough";
        }
        return "Collectable";
    }

    private static long millis(JsonObject coupon, String key) {
        return Instant.parse(coupon.get(key).getAsString()).toEpochMilli();
    }

    private static JsonObject category(JsonObject data, int id) {
        for (JsonElement e : data.getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether the product is in the category or one below it. */
    private static boolean inCategory(JsonObject data, JsonObject product, int categoryId) {
        int id = product.get("categoryId").getAsInt();
        while (id != 0) {
            if (id == categoryId) {
                return true;
            }
            JsonObject category = category(data, id);
            id = category == null ? 0 : category.get("parentId").getAsInt();
        }
        return false;
    }

    /** Whether the coupon applies to the product: every product when it names no category. */
    private static boolean inScope(JsonObject data, JsonObject coupon, JsonObject product) {
        JsonArray ids = coupon.getAsJsonArray("categoryIds");
        if (ids.size() == 0) {
            return true;
        }
        for (JsonElement id : ids) {
            if (inCategory(data, product, id.getAsInt())) {
                return true;
            }
        }
        return false;
    }
}
