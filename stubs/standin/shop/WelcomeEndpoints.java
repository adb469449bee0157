// Stand-in for the shop server (see ShopServer): its endpoints for the app's start.
package standin.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Part of the shop server stand-in (see {@link ShopServer}): what the app's start calls — the app
 * state, the shop's languages and currencies, device registration, push-token updates — and the
 * images of the shop content.
 */
final class WelcomeEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ShopServer server) {
        JsonObject data = server.data;
        JsonObject devices = new JsonObject();
        data.add("devices", devices);

        server.operation("AppState", request -> {
            JsonObject shop = data.getAsJsonObject("shop");
            JsonElement shopId = request.variables.get("shopId");
            if (shopId == null || shopId.getAsInt() != shop.get("id").getAsInt()) {
                return ShopServer.graphqlError("No shop " + shopId);
            }
            JsonObject answer = new JsonObject();
            JsonObject settings = shop.deepCopy();
            // The shop's web host is this server's, as the request reached it (without the port).
            settings.addProperty("domain", request.headers.get("host").replaceFirst(":\\d+$", ""));
            answer.add("shop", settings);
            return ShopServer.graphqlData(answer);
        });

        server.route("GET", "/api/languages", request -> {
            if (!isShop(data, request.param("shopId"))) {
                return ShopServer.Answer.json(ShopServer.returnCode("API0002", "No shop " + request.param("shopId")));
            }
            JsonObject languages = data.getAsJsonObject("languages");
            JsonObject currencies = data.getAsJsonObject("currencies");
            List<String> preferred = preferredLanguages(request.headers.get("accept-language"), strings(languages.getAsJsonArray("available")));
            JsonObject byLanguage = currencies.getAsJsonObject("byLanguage");
            String preferredCurrency = currencies.get("default").getAsString();
            if (!preferred.isEmpty() && byLanguage.has(preferred.get(0))) {
                preferredCurrency = byLanguage.get(preferred.get(0)).getAsString();
            }
            JsonObject available = new JsonObject();
            available.add("availableLanguages", languages.get("available").deepCopy());
            available.addProperty("defaultLanguage", languages.get("default").getAsString());
            available.addProperty("isEnableLanguage", languages.get("switchEnabled").getAsBoolean());
            available.addProperty("isEnableAutoDetectLanguage", languages.get("autoDetect").getAsBoolean());
            JsonArray preferredArray = new JsonArray();
            preferred.forEach(preferredArray::add);
            available.add("preferredLanguages", preferredArray);
            available.addProperty("isSwitchCurrencyEnable", currencies.get("switchEnabled").getAsBoolean());
            available.add("availableCurrencies", currencies.get("available").deepCopy());
            available.addProperty("isEnableAutoDetectCurrency", currencies.get("autoDetect").getAsBoolean());
            available.addProperty("preferredCurrency", preferredCurrency);
            JsonObject answer = ShopServer.returnCode("API0001", "");
            answer.add("availableData", available);
            return ShopServer.Answer.json(answer);
        });

        server.route("POST", "/api/device/register", request -> {
            String deviceId = request.param("deviceId");
            String token = request.param("pushToken");
            if (!isShop(data, request.param("shopId"))) {
                return ShopServer.Answer.json(ShopServer.returnCode("API0002", "No shop " + request.param("shopId")));
            }
            if (token == null || token.isEmpty()) {
                return ShopServer.Answer.json(ShopServer.returnCode("API0002", "A push token is required"));
            }
            String guid = UUID.randomUUID().toString();
            byte[] auth = new byte[16];
            RANDOM.nextBytes(auth);
            StringBuilder uAuth = new StringBuilder();
            for (byte b : auth) {
                uAuth.append(String.format("%02x", b));
            }
            JsonObject device = new JsonObject();
            device.addProperty("deviceId", deviceId);
            device.addProperty("pushToken", token);
            device.addProperty("uAUTH", uAuth.toString());
            synchronized (devices) {
                devices.add(guid, device);
            }
            JsonObject answer = ShopServer.returnCode("API0001", "");
            answer.addProperty("Data", guid);
            answer.addProperty("uAUTH", uAuth.toString());
            return ShopServer.Answer.json(answer);
        });

        server.route("POST", "/api/device/token", request -> {
            String guid = request.param("guid");
            String token = request.param("pushToken");
            synchronized (devices) {
                if (guid == null || !devices.has(guid)) {
                    return ShopServer.Answer.json(ShopServer.returnCode("API0002", "Device not registered"));
                }
                String cookie = request.headers.get("cookie");
                String uAuth = devices.getAsJsonObject(guid).get("uAUTH").getAsString();
                if (cookie == null || !cookie.contains("uAUTH=" + uAuth)) {
                    return ShopServer.Answer.json(ShopServer.returnCode("API0002", "The device's uAUTH cookie is missing"));
                }
                if (token == null || token.isEmpty()) {
                    return ShopServer.Answer.json(ShopServer.returnCode("API0002", "A push token is required"));
                }
                devices.getAsJsonObject(guid).addProperty("pushToken", token);
            }
            JsonObject answer = ShopServer.returnCode("API0001", "");
            answer.addProperty("Data", guid);
            return ShopServer.Answer.json(answer);
        });

        server.route("GET", "/images/*", request -> {
            String name = request.path.substring("/images/".length()).replaceFirst("\\.png$", "");
            JsonObject image = data.getAsJsonObject("images").getAsJsonObject(name);
            if (image == null) {
                return ShopServer.Answer.notFound(request.path);
            }
            return new ShopServer.Answer(200, "image/png", png(image.get("width").getAsInt(),
                    image.get("height").getAsInt(), Color.decode(image.get("color").getAsString())));
        });
    }

    private static boolean isShop(JsonObject data, String shopId) {
        return shopId != null && shopId.equals(data.getAsJsonObject("shop").get("id").getAsString());
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsString()));
        return list;
    }

    /**
     * The shop's languages in the order of the Accept-Language header (by weight); a header
     * language matches a shop language of the same tag, or else of the same language.
     */
    static List<String> preferredLanguages(String header, List<String> available) {
        List<String> result = new ArrayList<>();
        if (header == null) {
            return result;
        }
        List<Locale.LanguageRange> ranges = new ArrayList<>(Locale.LanguageRange.parse(header));
        ranges.sort(Comparator.comparingDouble(Locale.LanguageRange::getWeight).reversed());
        for (Locale.LanguageRange range : ranges) {
            String wanted = range.getRange();
            String match = null;
            for (String lang : available) {
                if (lang.equalsIgnoreCase(wanted)) {
                    match = lang;
                }
            }
            if (match == null) {
                for (String lang : available) {
                    if (match == null && lang.toLowerCase(Locale.ROOT).startsWith(wanted.split("-")[0] + "-")) {
                        match = lang;
                    }
                }
            }
            if (match != null && !result.contains(match)) {
                result.add(match);
            }
        }
        return result;
    }

    private static byte[] png(int width, int height, Color color) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
