package stubserver.payment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the payment gateway and its certificate server, which cannot be reached here: one
 * HTTPS server on loopback (JDK com.sun.net.httpserver, port 0) with a key pair of its own.
 * <ul>
 * <li>GET {@link #CERTIFICATE_PATH}: the public key it serves with, as the pin list; 204 while
 * {@link #setCertificatesPublished} is false.</li>
 * <li>POST on any other path: a pay-by-token transaction. 401 when x-api-key is not the body's
 * app_key, 400 on a body without a token; else status 0 when {@link #setApproving} was set, or
 * {@link #DECLINED}.</li>
 * </ul>
 * Point the SDK at it with SdkConfig.setServerAddress(address()); clients trust its certificate
 * through socketFactory().
 */
public final class PaymentGatewayServer {
    public static final String CERTIFICATE_PATH = "/certificate-server/certificate/get";
    public static final int DECLINED = 10005;
    private static final char[] PASSWORD = "gateway".toCharArray();
    private static KeyStore sharedKeyStore;

    private final HttpsServer server;
    private final KeyStore keyStore;
    private final String publicKey;
    private final AtomicInteger trades = new AtomicInteger();
    private volatile boolean approving = false;
    private volatile boolean certificatesPublished = true;
    private volatile String lastApiKey;
    private volatile String lastLanguage;
    private volatile String lastBody;

    public PaymentGatewayServer() throws Exception {
        keyStore = keyStore();
        publicKey = Base64.getEncoder().encodeToString(keyStore.getCertificate("gateway").getPublicKey().getEncoded());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public String address() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A socket factory that trusts this server's certificate. */
    public SSLSocketFactory socketFactory() throws Exception {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("gateway", keyStore.getCertificate("gateway"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        return ssl.getSocketFactory();
    }

    public void setApproving(boolean approving) {
        this.approving = approving;
    }

    public void setCertificatesPublished(boolean published) {
        certificatesPublished = published;
    }

    public String lastApiKey() {
        return lastApiKey;
    }

    public String lastLanguage() {
        return lastLanguage;
    }

    public String lastBody() {
        return lastBody;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        if ("GET".equals(method) && CERTIFICATE_PATH.equals(exchange.getRequestURI().getPath())) {
            if (!certificatesPublished) {
                send(exchange, 204, null);
                return;
            }
            JsonArray pins = new JsonArray();
            pins.add(publicKey);
            JsonObject certificate = new JsonObject();
            certificate.add("pkcs8", pins);
            send(exchange, 200, answer(0, "Success", "certificate", certificate));
        } else if ("POST".equals(method)) {
            pay(exchange);
        } else {
            send(exchange, 404, null);
        }
    }

    private void pay(HttpExchange exchange) throws IOException {
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        lastApiKey = exchange.getRequestHeaders().getFirst("x-api-key");
        lastLanguage = exchange.getRequestHeaders().getFirst("Content-Language");
        lastBody = text;
        JsonObject body;
        try {
            body = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            send(exchange, 400, null);
            return;
        }
        if (lastApiKey == null || !body.has("app_key") || !lastApiKey.equals(body.get("app_key").getAsString())) {
            send(exchange, 401, answer(401, "Unauthorized", null, null));
            return;
        }
        JsonObject token = body.getAsJsonObject("pay_token_data");
        if (token == null || !token.has("encryptedMessage") || token.get("encryptedMessage").getAsString().isEmpty()) {
            send(exchange, 400, null);
            return;
        }
        if (approving) {
            send(exchange, 200, answer(0, "Success", "rec_trade_id",
                    new com.google.gson.JsonPrimitive("RT" + trades.incrementAndGet())));
        } else {
            send(exchange, 200, answer(DECLINED, "Declined", null, null));
        }
    }

    private static JsonObject answer(int status, String msg, String key, com.google.gson.JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        if (key != null) {
            answer.add(key, value);
        }
        return answer;
    }

    private static void send(HttpExchange exchange, int code, JsonObject body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A PKCS12 store with an RSA key and a self-signed certificate for 127.0.0.1, made by keytool
     * at the first start and kept for the others.
     */
    private static synchronized KeyStore keyStore() throws Exception {
        if (sharedKeyStore != null) {
            return sharedKeyStore;
        }
        File file = File.createTempFile("gateway", ".p12");
        file.delete();
        String pass = new String(PASSWORD);
        Process process = new ProcessBuilder(
                Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "gateway", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=localhost", "-ext", "san=ip:127.0.0.1,dns:localhost", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", pass, "-keypass", pass)
                .redirectErrorStream(true).start();
        process.getInputStream().transferTo(OutputStream.nullOutputStream());
        if (process.waitFor() != 0) {
            throw new IOException("keytool could not make the gateway's key");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, PASSWORD);
        } finally {
            file.delete();
        }
        sharedKeyStore = store;
        return store;
    }
}
