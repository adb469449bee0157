// Stand-in for the shop's server: a loopback JDK HTTP server over stubs/data/shop.json.
package standin.shop;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the shop's server, which is not ours: one JDK HTTP server on a loopback port that
 * reads a small data file of shop content (stubs/data/shop.json) and computes every answer from
 * the request and that data. REST routes are registered by method and path (a path ending in
 * "/*" matches its prefix); GraphQL operations, sent to /graphql by POST or GET, by name. Each
 * part of the app has its endpoints in its own class, registered in {@link #ShopServer}.
 */
public class ShopServer {
    public static final File DEFAULT_DATA = new File("stubs/data/shop.json");

    /** Computes one answer. */
    public interface Handler {
        Answer handle(Request request) throws Exception;
    }

    /** A request: method, path, query parameters, headers and JSON body. */
    public static class Request {
        public String method;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> headers = new LinkedHashMap<>();
        public JsonObject body = new JsonObject();
        /** GraphQL variables, for an operation. */
        public JsonObject variables = new JsonObject();

        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    /** An answer: a status, a content type and bytes. */
    public static class Answer {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Answer json(JsonElement json) {
            return new Answer(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Answer notFound(String what) {
            return new Answer(404, "text/plain", ("Not found: " + what).getBytes(StandardCharsets.UTF_8));
        }
    }

    public final Gson gson = new Gson();
    /** The shop content, read from the data file; endpoints may change it (state kept in memory). */
    public final JsonObject data;
    private final HttpServer http;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> operations = new LinkedHashMap<>();

    public ShopServer(File dataFile, int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        route("POST", "/graphql", this::graphql);
        route("GET", "/graphql", this::graphql);
        WelcomeEndpoints.register(this);
        MemberEndpoints.register(this);
        SearchEndpoints.register(this);
        FilterEndpoints.register(this);
        CmsEndpoints.register(this);
        CheckoutEndpoints.register(this);
        CouponEndpoints.register(this);
        PayEndpoints.register(this);
        AddressEndpoints.register(this);
        PromoEndpoints.register(this);
        ShopCouponEndpoints.register(this);
    }

    /** Starts a server on the given port (0 for any free one) with the default data file. */
    public static ShopServer start(int port) throws IOException {
        ShopServer server = new ShopServer(DEFAULT_DATA, port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address to point the app at, ending in '/'. */
    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    public void operation(String name, Handler handler) {
        operations.put(name, handler);
    }

    public Handler operationHandler(String name) {
        return operations.get(name);
    }

    /** A GraphQL answer with data. */
    public static Answer graphqlData(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return Answer.json(answer);
    }

    /** A GraphQL answer with one error. */
    public static Answer graphqlError(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        JsonArray errors = new JsonArray();
        errors.add(error);
        answer.add("errors", errors);
        return Answer.json(answer);
    }

    /** A REST answer in the shop's ReturnCode form. */
    public static JsonObject returnCode(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ReturnCode", code);
        answer.addProperty("Message", message);
        return answer;
    }

    private Answer graphql(Request request) throws Exception {
        String name = request.param("operationName");
        JsonElement variables = "GET".equals(request.method)
                ? (request.query.containsKey("variables") ? JsonParser.parseString(request.query.get("variables")) : null)
                : request.body.get("variables");
        request.variables = variables != null && variables.isJsonObject() ? variables.getAsJsonObject() : new JsonObject();
        Handler handler = name == null ? null : operations.get(name);
        if (handler == null) {
            return graphqlError("Unknown operation: " + name);
        }
        return handler.handle(request);
    }

    private Handler find(String method, String path) {
        Handler handler = routes.get(method + " " + path);
        if (handler != null) {
            return handler;
        }
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String key = e.getKey();
            if (key.endsWith("/*") && (method + " " + path).startsWith(key.substring(0, key.length() - 1))) {
                return e.getValue();
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath();
            parseQuery(exchange.getRequestURI().getRawQuery(), request.query);
            exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (!body.isEmpty()) {
                    JsonElement json = JsonParser.parseString(body);
                    if (json.isJsonObject()) {
                        request.body = json.getAsJsonObject();
                    }
                }
            }
            Handler handler = find(request.method, request.path);
            answer = handler == null ? Answer.notFound(request.method + " " + request.path) : handler.handle(request);
        } catch (Exception e) {
            answer = new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
