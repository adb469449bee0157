// Stand-in for the shop server (see ShopServer): its endpoints for the search screens.
package standin.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Part of the shop server stand-in (see {@link ShopServer}): what the search screens call — hot
 * keywords, suggestions for typed text, the product search with its filters, order and paging,
 * and the filters a keyword offers — all computed over the data file's products, categories and
 * tags.
 */
final class SearchEndpoints {
    private static final int MAX_SUGGESTIONS = 10;

    static void register(ShopServer server) {
        JsonObject data = server.data;

        server.operation("Android_hotKeywords", request -> {
            JsonObject answer = new JsonObject();
            answer.add("hotKeywords", data.getAsJsonArray("hotKeywords").deepCopy());
            return ShopServer.graphqlData(answer);
        });

        // Hot keywords and product titles with a word starting with the typed text.
        server.operation("Android_searchSuggestions", request -> {
            String typed = string(request.variables, "keyword").trim().toLowerCase(Locale.ROOT);
            Set<String> candidates = new LinkedHashSet<>();
            data.getAsJsonArray("hotKeywords").forEach(k -> candidates.add(k.getAsString()));
            products(data).forEach(p -> candidates.add(p.get("title").getAsString()));
            JsonArray suggestions = new JsonArray();
            for (String candidate : candidates) {
                String lower = candidate.toLowerCase(Locale.ROOT);
                if (!typed.isEmpty() && (lower.startsWith(typed) || lower.contains(" " + typed))
                        && suggestions.size() < MAX_SUGGESTIONS) {
                    suggestions.add(candidate);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("suggestions", suggestions);
            return ShopServer.graphqlData(answer);
        });

        server.operation("Android_searchProducts", request -> {
            JsonObject options = object(request.variables, "options");
            JsonObject paging = object(request.variables, "paging");
            List<JsonObject> found = search(data, string(request.variables, "keyword"), options, true);
            sort(found, string(options, "order"));
            int count = paging.has("count") && !paging.get("count").isJsonNull() ? paging.get("count").getAsInt() : 50;
            int cursor = paging.has("cursor") && !paging.get("cursor").isJsonNull() ? Math.max(0, paging.get("cursor").getAsInt()) : 0;
            int end = Math.min(found.size(), cursor + count);
            String host = request.headers.getOrDefault("host", "localhost");

            JsonArray products = new JsonArray();
            for (JsonObject p : found.subList(Math.min(cursor, end), end)) {
                JsonObject product = new JsonObject();
                product.add("id", p.get("id"));
                product.add("title", p.get("title"));
                product.add("price", p.get("price"));
                product.add("suggestPrice", p.get("suggestPrice"));
                product.addProperty("picUrl", "http://" + host + "/images/" + p.get("image").getAsString() + ".png");
                products.add(product);
            }
            JsonObject page = new JsonObject();
            page.addProperty("cursor", end < found.size() ? end : -1);
            page.addProperty("count", products.size());
            page.addProperty("total", found.size());

            JsonObject priceRange = new JsonObject();
            priceRange.addProperty("min", found.stream().mapToDouble(p -> p.get("price").getAsDouble()).min().orElse(0));
            priceRange.addProperty("max", found.stream().mapToDouble(p -> p.get("price").getAsDouble()).max().orElse(0));

            JsonObject result = new JsonObject();
            result.add("products", products);
            result.add("paging", page);
            result.add("priceRange", priceRange);
            result.addProperty("provider", "torlanix");
            result.add("productTagGroups", tagGroups(data, found));
            JsonObject answer = new JsonObject();
            answer.add("searchProducts", result);
            return ShopServer.graphqlData(answer);
        });

        // The categories as a tree, and the pay and shipping types of the products the keyword finds.
        server.operation("Android_searchFilters", request -> {
            JsonObject options = object(request.variables, "options");
            List<JsonObject> found = search(data, string(request.variables, "keyword"), options, false);
            JsonObject filters = new JsonObject();
            filters.add("categories", categoryTree(data, 0));
            filters.add("payTypes", namedTypes(found, "payTypes", data.getAsJsonObject("payTypeNames")));
            filters.add("shippingTypes", namedTypes(found, "shippingTypes", data.getAsJsonObject("shippingTypeNames")));
            JsonObject answer = new JsonObject();
            answer.add("searchFilters", filters);
            return ShopServer.graphqlData(answer);
        });
    }

    /** The products the keyword finds; with [filtered], only those passing the options' filters too. */
    private static List<JsonObject> search(JsonObject data, String keyword, JsonObject options, boolean filtered) {
        String text = keyword.trim();
        boolean exact = options.has("isAccurate") && !options.get("isAccurate").isJsonNull() && options.get("isAccurate").getAsBoolean();
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            text = text.substring(1, text.length() - 1);
            exact = true;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        Pattern word = Pattern.compile("(^|\\W)" + Pattern.quote(lower) + "($|\\W)");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : products(data)) {
            String title = p.get("title").getAsString().toLowerCase(Locale.ROOT);
            boolean match = lower.isEmpty() || (exact ? word.matcher(title).find() : title.contains(lower));
            if (match && (!filtered || passes(data, p, options))) {
                found.add(p);
            }
        }
        return found;
    }

    static boolean passes(JsonObject data, JsonObject p, JsonObject options) {
        double price = p.get("price").getAsDouble();
        if (options.has("minPrice") && !options.get("minPrice").isJsonNull() && price < options.get("minPrice").getAsDouble()) {
            return false;
        }
        if (options.has("maxPrice") && !options.get("maxPrice").isJsonNull() && price > options.get("maxPrice").getAsDouble()) {
            return false;
        }
        if (!anyOf(p.getAsJsonArray("payTypes"), string(options, "payTypes"))
                || !anyOf(p.getAsJsonArray("shippingTypes"), string(options, "shippingTypes"))) {
            return false;
        }
        int categoryId = options.has("categoryId") && !options.get("categoryId").isJsonNull() ? options.get("categoryId").getAsInt() : 0;
        if (categoryId != 0 && !inCategory(data, p.get("categoryId").getAsInt(), categoryId)) {
            return false;
        }
        // Tags of one group are alternatives; every group asked for must be met.
        Map<String, Set<String>> groups = new LinkedHashMap<>();
        if (options.has("itemTags") && options.get("itemTags").isJsonArray()) {
            for (JsonElement t : options.getAsJsonArray("itemTags")) {
                JsonObject tag = t.getAsJsonObject();
                groups.computeIfAbsent(string(tag, "groupId"), g -> new LinkedHashSet<>()).add(string(tag, "tagId"));
            }
        }
        Set<String> own = new LinkedHashSet<>();
        p.getAsJsonArray("tags").forEach(t -> own.add(t.getAsString()));
        for (Set<String> wanted : groups.values()) {
            if (wanted.stream().noneMatch(own::contains)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the product's types hold one of the comma-separated [wanted]; none wanted passes all. */
    private static boolean anyOf(JsonArray types, String wanted) {
        if (wanted.trim().isEmpty()) {
            return true;
        }
        List<String> list = Arrays.asList(wanted.split("\\s*,\\s*"));
        for (JsonElement t : types) {
            if (list.contains(t.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static boolean inCategory(JsonObject data, int categoryId, int wanted) {
        int id = categoryId;
        while (id != 0) {
            if (id == wanted) {
                return true;
            }
            int parent = 0;
            for (JsonElement c : data.getAsJsonArray("categories")) {
                if (c.getAsJsonObject().get("id").getAsInt() == id) {
                    parent = c.getAsJsonObject().get("parentId").getAsInt();
                }
            }
            id = parent;
        }
        return false;
    }

    private static void sort(List<JsonObject> found, String order) {
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(p -> p.get("price").getAsDouble());
        switch (order) {
            case "PriceLowToHigh": found.sort(byPrice); break;
            case "PriceHighToLow": found.sort(byPrice.reversed()); break;
            case "Sales": found.sort(Comparator.comparingInt((JsonObject p) -> p.get("soldCount").getAsInt()).reversed()); break;
            case "Newest": found.sort(Comparator.comparingInt((JsonObject p) -> p.get("id").getAsInt()).reversed()); break;
            default: break;
        }
    }

    /** The tag groups of the found products, each tag with the number of products carrying it. */
    static JsonObject tagGroups(JsonObject data, List<JsonObject> found) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonElement t : data.getAsJsonArray("tags")) {
            JsonObject tag = t.getAsJsonObject();
            long count = found.stream().filter(p -> p.getAsJsonArray("tags").contains(tag.get("id"))).count();
            if (count == 0) {
                continue;
            }
            JsonObject group = groups.computeIfAbsent(tag.get("groupId").getAsString(), id -> {
                JsonObject g = new JsonObject();
                g.addProperty("groupId", id);
                g.add("title", tag.get("groupName"));
                g.addProperty("areMoreTags", false);
                g.add("tags", new JsonArray());
                return g;
            });
            JsonObject item = new JsonObject();
            item.add("id", tag.get("id"));
            item.add("name", tag.get("name"));
            item.addProperty("count", count);
            group.getAsJsonArray("tags").add(item);
        }
        JsonArray list = new JsonArray();
        groups.values().forEach(list::add);
        JsonObject answer = new JsonObject();
        answer.addProperty("areMoreTags", false);
        answer.add("groups", list);
        return answer;
    }

    private static JsonArray categoryTree(JsonObject data, int parentId) {
        JsonArray list = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            JsonObject category = c.getAsJsonObject();
            if (category.get("parentId").getAsInt() == parentId) {
                JsonObject node = new JsonObject();
                node.add("id", category.get("id"));
                node.add("name", category.get("name"));
                node.add("children", categoryTree(data, category.get("id").getAsInt()));
                list.add(node);
            }
        }
        return list;
    }

    private static JsonArray namedTypes(List<JsonObject> found, String key, JsonObject names) {
        Set<String> types = new LinkedHashSet<>();
        found.forEach(p -> p.getAsJsonArray(key).forEach(t -> types.add(t.getAsString())));
        JsonArray list = new JsonArray();
        for (String type : types) {
            JsonObject item = new JsonObject();
            item.addProperty("value", type);
            item.addProperty("label", names.has(type) ? names.get(type).getAsString() : type);
            list.add(item);
        }
        return list;
    }

    static List<JsonObject> products(JsonObject data) {
        List<JsonObject> list = new ArrayList<>();
        data.getAsJsonArray("products").forEach(p -> list.add(p.getAsJsonObject()));
        return list;
    }

    static JsonObject object(JsonObject parent, String key) {
        JsonElement e = parent.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String string(JsonObject parent, String key) {
        JsonElement e = parent.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
