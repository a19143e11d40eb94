// Stand-in for the operator's servers (the REST API at baseUrl and the web app at sentryUrl): an
// in-process HTTP server on loopback, on a free port, with its state in memory, seeded from
// seed.json beside this file. The app reaches it through the system property app.server.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {
    /** One endpoint: answers a request with a JSON body. */
    public interface Endpoint {
        Object answer(Request request) throws IOException;
    }

    /** What an endpoint gets of a request. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final String authorization;
        public final byte[] body;
        public final String contentType;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            body = readAll(exchange.getRequestBody());
        }

        public JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8);
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final Map<String, Integer> calls = new java.util.concurrent.ConcurrentHashMap<>();
    private final HttpServer http;
    JsonObject seed;
    /** Uploaded and served files by name, under /files/. */
    final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    private int fileCount;
    private ParkApi park;
    private RepairApi repair;
    private SettingApi setting;

    private StandInServer() throws IOException {
        seed = readSeed();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
    }

    private static JsonObject readSeed() {
        try (InputStreamReader in = new InputStreamReader(
                StandInServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Starts a server on a free loopback port. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        server.http.start();
        server.park = new ParkApi(server);
        server.repair = new RepairApi(server, server.park);
        server.setting = new SettingApi(server, server.park);
        return server;
    }

    /** Back to the seeded data, with the endpoints as they started. */
    public synchronized void reset() {
        endpoints.clear();
        files.clear();
        calls.clear();
        fileCount = 0;
        seed = readSeed();
        park = new ParkApi(this);
        repair = new RepairApi(this, park);
        setting = new SettingApi(this, park);
    }

    /** The address the app is pointed at, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Keeps an uploaded file and returns the address it is served at. */
    synchronized String store(byte[] data, String extension) {
        String name = "upload_" + (++fileCount) + "." + extension;
        files.put(name, data);
        return baseUrl() + "files/" + name;
    }

    /** Signs a user in as the login screen or the web app's login would; returns the session data. */
    public JsonObject login(String loginName) {
        for (com.google.gson.JsonElement e : seed.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("loginName").getAsString().equals(loginName)) {
                return park.session(e.getAsJsonObject());
            }
        }
        throw new IllegalArgumentException(loginName);
    }

    /** How many requests came for a method and path, e.g. ("POST", "/app/boss/loginOut"). */
    public int calls(String method, String path) {
        return calls.getOrDefault(method + " " + path, 0);
    }

    /** Whether an access token is still valid. */
    public boolean isSignedIn(String accessToken) {
        return park.accessTokens.containsKey(accessToken);
    }

    public String pushIdOf(String loginName) {
        return park.pushIds.get(loginName);
    }

    /** The last SMS code sent to a phone, as its owner would read it. */
    public String smsCodeOf(String mobile) {
        return park.smsCodes.get(mobile);
    }

    /** The feedback and partner applications sent, oldest first. */
    public java.util.List<JsonObject> feedback() {
        return setting.feedback;
    }

    public java.util.List<JsonObject> applications() {
        return setting.applications;
    }

    /** The repair reports sent, oldest first. */
    public java.util.List<JsonObject> reports() {
        return repair.reports;
    }

    public byte[] file(String url) {
        return files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    /** The endpoint that answers a method and path now, for a test to wrap. */
    public Endpoint endpoint(String method, String path) {
        return endpoints.get(method + " " + path);
    }

    /** Adds or replaces the endpoint for a method and path, e.g. ("GET", "/app/boss/userInfo"). */
    public void on(String method, String path, Endpoint endpoint) {
        endpoints.put(method + " " + path, endpoint);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            calls.merge(request.method + " " + request.path, 1, Integer::sum);
            Endpoint endpoint = endpoints.get(request.method + " " + request.path);
            if (endpoint != null) {
                Object answer = endpoint.answer(request);
                send(exchange, 200, "application/json; charset=utf-8",
                        (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (request.path.startsWith("/files/") && files.containsKey(request.path.substring(7))) {
                send(exchange, 200, "application/octet-stream", files.get(request.path.substring(7)));
                return;
            }
            // a file the server does not hold is missing, not a page
            byte[] page = request.path.startsWith("/files/") ? null : page(request.path);
            if (page != null && "GET".equals(request.method)) {
                send(exchange, 200, "text/html; charset=utf-8", page);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The web app's pages: web/index.html for the index, web/page.html for the report pages. */
    private byte[] page(String path) throws IOException {
        String name = path.equals("/") || path.equals("/index.html") ? "web/index.html" : "web/page.html";
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            return in == null ? null : readAll(in);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
