package standin.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the shop server stand-in (see {@link ShopServer}): the location wizard's member info,
 * from the data file's "member", and the discount promotion pages. The
 * promotions are the data file's "promotions"; a shop whose "promotionsOpen" is false answers the
 * failure code with its message.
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
    }

    private PromoEndpoints() {
    }
}
