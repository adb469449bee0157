// Stand-in for the shop server (see ShopServer): its endpoints for the category list's filter.
package standin.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the shop server stand-in (see {@link ShopServer}): a category's first page of sale pages,
 * narrowed to the asked item tags and sorted by the list's order letter, with the tag groups of
 * the products found when asked — computed over the data file's products, categories and tags.
 */
final class FilterEndpoints {

    static void register(ShopServer server) {
        JsonObject data = server.data;

        server.operation("Android_getSalePageInit", request -> {
            JsonObject variables = request.variables;
            JsonObject options = new JsonObject();
            options.add("categoryId", variables.get("categoryId"));
            JsonArray itemTags = new JsonArray();
            JsonElement filters = variables.get("itemTagFilters");
            if (filters != null && filters.isJsonArray()) {
                filters.getAsJsonArray().forEach(itemTags::add);
            }
            options.add("itemTags", itemTags);

            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : SearchEndpoints.products(data)) {
                if (SearchEndpoints.passes(data, p, options)) {
                    found.add(p);
                }
            }
            sort(found, SearchEndpoints.string(variables, "orderBy"));
            int start = Math.max(0, variables.has("startIndex") ? variables.get("startIndex").getAsInt() : 0);
            int count = variables.has("fetchCount") ? variables.get("fetchCount").getAsInt() : 40;
            int end = Math.min(found.size(), start + count);
            String host = request.headers.getOrDefault("host", "localhost");

            JsonArray salePages = new JsonArray();
            for (JsonObject p : found.subList(Math.min(start, end), end)) {
                JsonObject page = new JsonObject();
                page.add("id", p.get("id"));
                page.add("title", p.get("title"));
                page.add("price", p.get("price"));
                page.add("suggestPrice", p.get("suggestPrice"));
                page.addProperty("picUrl", "http://" + host + "/images/" + p.get("image").getAsString() + ".png");
                salePages.add(page);
            }
            JsonObject list = new JsonObject();
            list.add("salePages", salePages);
            list.addProperty("totalSize", found.size());
            JsonElement showTags = variables.get("isShowTags");
            if (showTags != null && !showTags.isJsonNull() && showTags.getAsBoolean()) {
                list.add("productTagGroups", SearchEndpoints.tagGroups(data, found));
            }
            JsonObject answer = new JsonObject();
            answer.add("salePageList", list);
            return ShopServer.graphqlData(answer);
        });
    }

    /** The list's order letters: n newest, s best selling, l price low to high, h high to low; else as stored. */
    private static void sort(List<JsonObject> found, String order) {
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(p -> p.get("price").getAsDouble());
        switch (order) {
            case "l": found.sort(byPrice); break;
            case "h": found.sort(byPrice.reversed()); break;
            case "s": found.sort(Comparator.comparingInt((JsonObject p) -> p.get("soldCount").getAsInt()).reversed()); break;
            case "n": found.sort(Comparator.comparingInt((JsonObject p) -> p.get("id").getAsInt()).reversed()); break;
            default: break;
        }
    }
}
