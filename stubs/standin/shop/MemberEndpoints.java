// Stand-in for the shop server (see ShopServer): its member-card and browse-history endpoints.
package standin.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the shop server stand-in (see {@link ShopServer}): the member card (the member, the
 * shop's display links, the present statuses, the CRM card) computed from the data file's
 * "member" and "memberCard", and the sale pages of an id list from its "products".
 */
final class MemberEndpoints {

    static void register(ShopServer server) {
        JsonObject data = server.data;

        server.route("GET", "/api/brivanor/vip-info", request -> {
            if (!isShop(data, request.param("shopId"))) {
                return noShop(request);
            }
            JsonObject member = data.getAsJsonObject("member");
            JsonObject card = data.getAsJsonObject("memberCard");
            boolean nonVip = "NonVIP".equals(card.get("statusTypeDef").getAsString());
            JsonObject answer = nonVip
                    ? ShopServer.returnCode("API0003", member.get("name").getAsString() + ", you are not a VIP member yet")
                    : ShopServer.returnCode("API0001", "");
            String code = member.get("memberCode").getAsString();
            if (!"true".equals(request.param("isShowMemberId"))) {
                code = "*".repeat(Math.max(0, code.length() - 3)) + code.substring(Math.max(0, code.length() - 3));
            }
            JsonObject vip = new JsonObject();
            vip.addProperty("name", member.get("name").getAsString());
            vip.addProperty("memberCode", code);
            vip.addProperty("memberShopPointCodeNo", card.get("memberShopPointCodeNo").getAsString());
            vip.addProperty("statusTypeDef", card.get("statusTypeDef").getAsString());
            vip.addProperty("tierName", card.get("tierName").getAsString());
            vip.addProperty("points", member.get("points").getAsInt());
            JsonObject memberData = new JsonObject();
            memberData.add("vipMember", vip);
            answer.add("Data", memberData);
            return ShopServer.Answer.json(answer);
        });

        server.route("GET", "/api/brivanor/custom-links", request -> {
            if (!isShop(data, request.param("shopId"))) {
                return noShop(request);
            }
            JsonObject answer = ShopServer.returnCode("API0001", "");
            answer.add("Data", data.getAsJsonObject("memberCard").get("displayLinks").deepCopy());
            return ShopServer.Answer.json(answer);
        });

        present(server, "/api/brivanor/present/opencard", "openCard");
        present(server, "/api/brivanor/present/nonvip-opencard", "nonVipOpenCard");
        present(server, "/api/brivanor/present/birthday", "birthday");

        server.route("GET", "/api/brivanor/crm/card", request -> {
            if (!isShop(data, request.param("shopId"))) {
                return noShop(request);
            }
            JsonObject card = data.getAsJsonObject("memberCard");
            JsonObject answer = ShopServer.returnCode("API0001", "");
            answer.addProperty("cardName", card.get("tierName").getAsString());
            answer.addProperty("cardImageUrl", server.baseUrl() + "images/" + card.get("cardImage").getAsString() + ".png");
            return ShopServer.Answer.json(answer);
        });

        server.route("GET", "/api/salepages/by-ids", request -> {
            JsonArray list = new JsonArray();
            String ids = request.param("ids");
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                for (JsonElement e : data.getAsJsonArray("products")) {
                    JsonObject product = e.getAsJsonObject();
                    if (product.get("id").getAsString().equals(id.trim())) {
                        JsonObject page = new JsonObject();
                        page.addProperty("Id", product.get("id").getAsInt());
                        page.addProperty("Title", product.get("title").getAsString());
                        page.addProperty("Price", product.get("price").getAsDouble());
                        page.addProperty("SuggestPrice", product.get("suggestPrice").getAsDouble());
                        page.addProperty("PicUrl", server.baseUrl() + "images/" + product.get("image").getAsString() + ".png");
                        list.add(page);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("SalepageList", list);
            return ShopServer.Answer.json(answer);
        });
    }

    /** A present's status, for the member's own point-card number only. */
    private static void present(ShopServer server, String path, String key) {
        server.route("GET", path, request -> {
            if (!isShop(server.data, request.param("shopId"))) {
                return noShop(request);
            }
            JsonObject card = server.data.getAsJsonObject("memberCard");
            String cardNo = request.param("memberShopPointCodeNo");
            if (!card.get("memberShopPointCodeNo").getAsString().equals(cardNo)) {
                return ShopServer.Answer.json(ShopServer.returnCode("API0002", "No member card " + cardNo));
            }
            JsonObject present = card.getAsJsonObject("presents").getAsJsonObject(key);
            JsonObject answer = ShopServer.returnCode("API0001", "");
            answer.addProperty("presentName", present.get("name").getAsString());
            answer.addProperty("status", present.get("status").getAsString());
            return ShopServer.Answer.json(answer);
        });
    }

    private static ShopServer.Answer noShop(ShopServer.Request request) {
        return ShopServer.Answer.json(ShopServer.returnCode("API0002", "No shop " + request.param("shopId")));
    }

    private static boolean isShop(JsonObject data, String shopId) {
        return shopId != null && shopId.equals(data.getAsJsonObject("shop").get("id").getAsString());
    }
}
