// Stand-in for the shop server (see ShopServer): its endpoints for the delivery address and the address book.
package standin.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the shop server stand-in (see {@link ShopServer}): delivery addresses. The data file's
 * "addresses" holds the places the shop knows ("known", each with its latitude and longitude), the
 * stores that deliver ("stores", each with a radius in km) and the member's address book ("book").
 * Autofill matches the typed words against the known places; availability (of a typed place, or of
 * the known place at a device's location) and the store search measure the great-circle distance
 * from the place to each store; removing a book entry changes the data in memory.
 */
final class AddressEndpoints {

    static void register(ShopServer server) {
        JsonObject addresses = server.data.getAsJsonObject("addresses");

        server.route("GET", "/api/delivery/autofill", request -> {
            String[] words = request.param("text").toLowerCase(Locale.ROOT).trim().split("\\s+");
            JsonArray found = new JsonArray();
            for (JsonElement e : addresses.getAsJsonArray("known")) {
                String address = e.getAsJsonObject().get("address").getAsString();
                boolean all = true;
                for (String word : words) {
                    all &= address.toLowerCase(Locale.ROOT).contains(word);
                }
                if (all && found.size() < 5) {
                    found.add(address);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("addresses", found);
            return ShopServer.Answer.json(answer);
        });

        server.route("POST", "/api/delivery/available", request -> {
            String lat = request.param("lat");
            JsonObject place = lat != null ? placeAt(addresses, Double.parseDouble(lat), Double.parseDouble(request.param("lng")))
                    : place(addresses, request.param("address"), true);
            boolean fromBook = request.param("addressBookId") != null;
            JsonObject answer = new JsonObject();
            if (place == null) {
                answer.addProperty("returnCode", "AddressNotFound");
                return ShopServer.Answer.json(answer);
            }
            List<JsonObject> stores = stores(addresses, place);
            JsonObject nearest = stores.isEmpty() ? null : stores.get(0);
            boolean inRadius = nearest != null && nearest.get("inRadius").getAsBoolean();
            answer.addProperty("returnCode", inRadius
                    ? (fromBook ? "AddressBookAvailable" : "Available")
                    : (fromBook ? "AddressBookOutOfRange" : "OutOfRange"));
            answer.addProperty("address", place.get("address").getAsString());
            if (inRadius) {
                answer.addProperty("storeId", nearest.get("id").getAsInt());
                answer.addProperty("storeName", nearest.get("name").getAsString());
            }
            return ShopServer.Answer.json(answer);
        });

        server.route("GET", "/api/delivery/stores", request -> {
            JsonObject place = place(addresses, request.param("address"), false);
            JsonArray stores = new JsonArray();
            if (place != null) {
                stores(addresses, place).forEach(stores::add);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("address", place == null ? null : place.get("address").getAsString());
            answer.add("stores", stores);
            return ShopServer.Answer.json(answer);
        });

        server.route("GET", "/api/addressbooks", request -> {
            JsonObject answer = new JsonObject();
            synchronized (addresses) {
                answer.add("addressBooks", addresses.getAsJsonArray("book").deepCopy());
            }
            return ShopServer.Answer.json(answer);
        });

        server.route("POST", "/api/addressbooks/remove", request -> {
            String id = request.param("addressBookId");
            synchronized (addresses) {
                JsonArray book = addresses.getAsJsonArray("book");
                for (int i = 0; i < book.size(); i++) {
                    if (book.get(i).getAsJsonObject().get("addressBookId").getAsString().equals(id)) {
                        book.remove(i);
                        return ShopServer.Answer.json(ShopServer.returnCode("API0001", "Removed"));
                    }
                }
            }
            return ShopServer.Answer.json(ShopServer.returnCode("API0002", "No address book " + id));
        });
    }

    /** The known place of that address: the same text ignoring case, or else (not exact) the first holding it. */
    private static JsonObject place(JsonObject addresses, String address, boolean exact) {
        if (address == null) {
            return null;
        }
        String wanted = address.trim().toLowerCase(Locale.ROOT);
        JsonObject holding = null;
        for (JsonElement e : addresses.getAsJsonArray("known")) {
            String known = e.getAsJsonObject().get("address").getAsString().toLowerCase(Locale.ROOT);
            if (known.equals(wanted)) {
                return e.getAsJsonObject();
            }
            if (holding == null && !wanted.isEmpty() && known.contains(wanted)) {
                holding = e.getAsJsonObject();
            }
        }
        return exact ? null : holding;
    }

    /** The known place at a device's location: the nearest within half a kilometre, or null. */
    private static JsonObject placeAt(JsonObject addresses, double lat, double lng) {
        JsonObject nearest = null;
        double best = 0.5;
        for (JsonElement e : addresses.getAsJsonArray("known")) {
            JsonObject place = e.getAsJsonObject();
            double km = distanceKm(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
            if (km <= best) {
                best = km;
                nearest = place;
            }
        }
        return nearest;
    }

    /** The stores, nearest first, each with its distance from the place and whether that is within its radius. */
    private static List<JsonObject> stores(JsonObject addresses, JsonObject place) {
        List<JsonObject> stores = new ArrayList<>();
        for (JsonElement e : addresses.getAsJsonArray("stores")) {
            JsonObject store = e.getAsJsonObject();
            double km = distanceKm(place.get("lat").getAsDouble(), place.get("lng").getAsDouble(),
                    store.get("lat").getAsDouble(), store.get("lng").getAsDouble());
            JsonObject s = new JsonObject();
            s.addProperty("id", store.get("id").getAsInt());
            s.addProperty("name", store.get("name").getAsString());
            s.addProperty("distanceKm", Math.round(km * 10) / 10.0);
            s.addProperty("inRadius", km <= store.get("radiusKm").getAsDouble());
            stores.add(s);
        }
        stores.sort((a, b) -> Double.compare(a.get("distanceKm").getAsDouble(), b.get("distanceKm").getAsDouble()));
        return stores;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
