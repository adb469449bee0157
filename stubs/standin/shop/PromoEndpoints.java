package standin.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the shop server stand-in (see {@link ShopServer}): the location wizard's member info,
 * from the data file's "member", and the discount promotion pages. The
 * promotions are the data file's "promotions"; a shop whose "promotionsOpen" is false answers the
 * failure code with its message. A promotion's page has its title and its "products" (lines of the
 * data file's "products", each with a SKU); an unknown promotion answers the failure code. The
 * promotion basket's add-to-cart puts a line of the data file's "products" into "shoppingCart"
 * (adding to the quantity of a line already there); an unknown shop or product answers the failure
 * code.
 */
final class PromoEndpoints {

    static void register(ShopServer server) {
        JsonObject data = server.data;

        server.route("GET", "/api/locationwizard/member", request -> {
            JsonObject member = data.getAsJsonObject("member");
            JsonObject info = new JsonObject();
            info.addProperty("MemberCode", member.get("memberCode").getAsString());
            JsonElement phone = member.get("cellPhone");
            info.addProperty("MemberCellPhone", phone == null || phone.isJsonNull() ? null : phone.getAsString());
            JsonObject answer = ShopServer.returnCode("API0001", "");
            answer.add("CrmMemberInfo", info);
            return ShopServer.Answer.json(answer);
        });

        server.route("POST", "/api/shoppingcart/add", request -> addToCart(data, request));

        server.route("GET", "/api/promotion/discount", request -> {
            JsonObject shop = data.getAsJsonObject("shop");
            if (shop.has("promotionsOpen") && !shop.get("promotionsOpen").getAsBoolean()) {
                return ShopServer.Answer.json(ShopServer.returnCode("API0002", "Promotions are closed for now"));
            }
            int offset = Integer.parseInt(request.param("offset"));
            int count = Integer.parseInt(request.param("count"));
            JsonArray promotions = data.has("promotions") ? data.getAsJsonArray("promotions") : new JsonArray();
            JsonArray page = new JsonArray();
            for (int i = offset; i < promotions.size() && i < offset + count; i++) {
                JsonObject p = promotions.get(i).getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("Id", p.get("id").getAsInt());
                item.addProperty("Title", p.get("title").getAsString());
                item.addProperty("PeriodText", p.get("startDate").getAsString() + " - " + p.get("endDate").getAsString());
                page.add(item);
            }
            JsonObject result = new JsonObject();
            result.addProperty("PromotionCount", promotions.size());
            result.add("PromotionList", page);
            JsonObject answer = ShopServer.returnCode("API0001", "");
            answer.add("Data", result);
            return ShopServer.Answer.json(answer);
        });

        server.route("GET", "/api/promotion/detail", request -> {
            String id = request.param("promotionId");
            for (JsonElement e : data.getAsJsonArray("promotions")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("id").getAsString().equals(id)) {
                    JsonArray salePages = new JsonArray();
                    for (JsonElement s : p.getAsJsonArray("products")) {
                        JsonObject line = s.getAsJsonObject();
                        for (JsonElement product : data.getAsJsonArray("products")) {
                            if (product.getAsJsonObject().get("id").equals(line.get("id"))) {
                                JsonObject salePage = new JsonObject();
                                salePage.add("SalePageId", line.get("id"));
                                salePage.add("SkuId", line.get("skuId"));
                                salePage.add("SkuProperty", line.get("sku"));
                                salePage.add("Title", product.getAsJsonObject().get("title"));
                                salePage.add("Price", product.getAsJsonObject().get("price"));
                                salePages.add(salePage);
                            }
                        }
                    }
                    JsonObject result = new JsonObject();
                    result.add("Title", p.get("title"));
                    result.add("SalePageList", salePages);
                    JsonObject answer = ShopServer.returnCode("API0001", "");
                    answer.add("Data", result);
                    return ShopServer.Answer.json(answer);
                }
            }
            return ShopServer.Answer.json(ShopServer.returnCode("API0002", "No promotion " + id));
        });
    }

    private static ShopServer.Answer addToCart(JsonObject data, ShopServer.Request request) {
        String shopId = request.param("shopId");
        if (shopId == null || !shopId.equals(data.getAsJsonObject("shop").get("id").getAsString())) {
            return ShopServer.Answer.json(ShopServer.returnCode("API0002", "No shop " + shopId));
        }
        String salePageId = request.param("salePageId");
        boolean known = false;
        for (JsonElement e : data.getAsJsonArray("products")) {
            known |= e.getAsJsonObject().get("id").getAsString().equals(salePageId);
        }
        if (!known) {
            return ShopServer.Answer.json(ShopServer.returnCode("API0002", "No product " + salePageId));
        }
        int qty = Integer.parseInt(request.param("qty"));
        JsonArray items = data.getAsJsonObject("shoppingCart").getAsJsonArray("items");
        synchronized (items) {
            for (JsonElement e : items) {
                JsonObject line = e.getAsJsonObject();
                if (line.get("productId").getAsString().equals(salePageId)) {
                    line.addProperty("qty", line.get("qty").getAsInt() + qty);
                    return ShopServer.Answer.json(ShopServer.returnCode("API0001", ""));
                }
            }
            JsonObject line = new JsonObject();
            line.addProperty("productId", Long.parseLong(salePageId));
            line.addProperty("qty", qty);
            items.add(line);
        }
        return ShopServer.Answer.json(ShopServer.returnCode("API0001", ""));
    }

    private PromoEndpoints() {
    }
}
