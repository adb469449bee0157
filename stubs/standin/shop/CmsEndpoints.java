// Stand-in for the shop server (see ShopServer): its endpoints for the CMS pages and the floating toolbox.
package standin.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * Part of the shop server stand-in (see {@link ShopServer}): the CMS pages by kind and code, with
 * their layout items, and the shop's floating toolbox items.
 */
final class CmsEndpoints {

    static void register(ShopServer server) {
        JsonObject data = server.data;

        server.operation("CmsPage", request -> {
            if (!isShop(data, request.variables.get("shopId"))) {
                return ShopServer.graphqlError("No shop " + request.variables.get("shopId"));
            }
            String type = string(request.variables.get("pageType"));
            String code = string(request.variables.get("code"));
            for (JsonElement e : data.getAsJsonArray("cmsPages")) {
                JsonObject page = e.getAsJsonObject();
                // The main page is found by its kind alone; the others by kind and code.
                if (!page.get("type").getAsString().equals(type)
                        || (!"MainPage".equals(type) && !page.get("code").getAsString().equals(code))) {
                    continue;
                }
                if (page.has("endDate") && LocalDate.parse(page.get("endDate").getAsString()).isBefore(LocalDate.now())) {
                    return ShopServer.graphqlError("The page " + code + " ended on " + page.get("endDate").getAsString());
                }
                JsonObject answer = new JsonObject();
                answer.add("page", pageOf(page, request.headers.get("host")));
                return ShopServer.graphqlData(answer);
            }
            return ShopServer.graphqlError("No " + type + " " + code);
        });

        server.operation("FloatingToolbox", request -> {
            if (!isShop(data, request.variables.get("shopId"))) {
                return ShopServer.graphqlError("No shop " + request.variables.get("shopId"));
            }
            JsonObject answer = new JsonObject();
            answer.add("items", data.getAsJsonArray("floatingToolbox").deepCopy());
            return ShopServer.graphqlData(answer);
        });
    }

    /** The page as the app reads it: its title, whether it hides the toolbox, and its items with their image addresses. */
    private static JsonObject pageOf(JsonObject page, String host) {
        JsonObject answer = new JsonObject();
        answer.add("title", page.get("title"));
        answer.addProperty("hideFloatingToolbox", page.has("hideFloatingToolbox") && page.get("hideFloatingToolbox").getAsBoolean());
        JsonArray items = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("title", item.get("title"));
            if (item.has("image")) {
                out.addProperty("imageUrl", "http://" + host + "/images/" + item.get("image").getAsString() + ".png");
            }
            JsonObject target = new JsonObject();
            target.add("targetType", item.get("targetType"));
            target.add("targetId", item.get("targetId"));
            target.add("targetProperty", item.get("targetProperty"));
            out.add("targetInfo", target);
            out.add("link", item.get("link"));
            items.add(out);
        }
        answer.add("items", items);
        return answer;
    }

    private static boolean isShop(JsonObject data, JsonElement shopId) {
        return shopId != null && !shopId.isJsonNull() && shopId.getAsInt() == data.getAsJsonObject("shop").get("id").getAsInt();
    }

    private static String string(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
