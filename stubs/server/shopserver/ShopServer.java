// Stand-in for the servers the app talks to, for tests and the start example on this machine:
// the shop's API (OCAPI style, /s/Sites-MAW-Site/dw/shop/v16_4/...: categories, product search,
// products, promotions, customers and tokens, sessions, baskets, product lists, orders, stores),
// the shop's pipeline pages (/on/demandware.store/Sites-MAW-Site/nl_NL/...: Banners-Get,
// AppContent-Get, Search-GetJsonSuggestions, StoreObject-Get, Spaaza-GetSpaazaCardAndLogin), the
// loyalty API (get-card.json, create-voucher.json, delete-voucher.json) and the images (one plain
// placeholder PNG behind every image link).
//
// One local HTTP server (JDK com.sun.net.httpserver, Gson) on 127.0.0.1. Its data is read at start
// from stubs/server/shop-data.json (system property shopserver.data overrides the path) and kept in
// memory: searches, baskets, wish lists, logins, sessions and vouchers are computed from it.
// The app is pointed at it with Domain.setTestDomain(Uri.parse(server.getUri())); the loyalty calls
// then go to the same server. Paths with double slashes are accepted.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ShopServer {

    static final String API = "/s/Sites-MAW-Site/dw/shop/v16_4/";
    static final String PIPELINE = "/on/demandware.store/Sites-MAW-Site/nl_NL/";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final String uri;
    private final byte[] placeholderPng = makePng(120, 160);

    /** Seconds a token issued from now on stays valid; system property shopserver.tokenSeconds. */
    private long tokenSeconds = Long.getLong("shopserver.tokenSeconds", 1800L);
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private int guestCounter = 0;

    final Catalogue catalogue;
    final Accounts accounts;
    final Baskets baskets;
    final Stores stores;
    private final JsonObject data;

    private ShopServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        uri = "http://127.0.0.1:" + server.getAddress().getPort();
        String path = System.getProperty("shopserver.data", "stubs/server/shop-data.json");
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("${base}", uri)).getAsJsonObject();
        catalogue = new Catalogue(this, data);
        accounts = new Accounts(this, data);
        baskets = new Baskets(this);
        stores = new Stores(data);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shopserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on a free port of 127.0.0.1 with the data file loaded. */
    public static ShopServer start() throws IOException {
        return new ShopServer(0);
    }

    /** The base the app's paths are appended to, e.g. http://127.0.0.1:PORT (no trailing slash). */
    public String getUri() {
        return uri;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Lifetime of the tokens issued from now on, e.g. 600 for one that needs a refresh at once. */
    public synchronized void setTokenSeconds(long seconds) {
        tokenSeconds = seconds;
    }

    /** E-mail addresses a password reset was asked for, in order. */
    public synchronized List<String> getPasswordResets() {
        return new ArrayList<>(accounts.passwordResets);
    }

    /** The points stores were asked for, as "latitude,longitude", in order. */
    public synchronized List<String> getStoreSearches() {
        return new ArrayList<>(stores.searches);
    }

    /** Runs the server alone: java -cp ... shopserver.ShopServer [port]; prints its URI. */
    public static void main(String[] args) throws Exception {
        ShopServer shopServer = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(shopServer.getUri());
        Runtime.getRuntime().addShutdownHook(new Thread(shopServer::stop));
        Thread.currentThread().join();
    }

    // ----------------------------------------------------------------------------------- HTTP

    /** One request, with the path's double slashes folded and the query decoded. */
    static class Req {
        String method;
        String path;
        Map<String, String> query = new LinkedHashMap<>();
        List<String> refines = new ArrayList<>();
        com.sun.net.httpserver.Headers headers;
        String body;

        String q(String name, String fallback) {
            String v = query.get(name);
            return v == null ? fallback : v;
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        JsonElement json() {
            if (body == null || body.trim().isEmpty()) {
                return null;
            }
            try {
                return JsonParser.parseString(body);
            } catch (RuntimeException e) {
                throw new Fault(400, "MalformedDocumentException", "The request body is not valid JSON.");
            }
        }

        /** Form fields of an urlencoded body. */
        Map<String, String> form() {
            Map<String, String> form = new HashMap<>();
            parseQuery(body, form, null);
            return form;
        }
    }

    static class Res {
        int status;
        byte[] body;
        String contentType = "application/json;charset=UTF-8";
        Map<String, List<String>> headers = new LinkedHashMap<>();

        Res(int status, JsonElement json) {
            this.status = status;
            this.body = json == null ? null : GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        }

        Res header(String name, String value) {
            headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            return this;
        }
    }

    /** An error answered as {"fault":{"type":..,"message":..}}, as the shop API does. */
    static class Fault extends RuntimeException {
        final int status;
        final String type;

        Fault(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }

        Res toRes() {
            JsonObject fault = new JsonObject();
            fault.addProperty("type", type);
            fault.addProperty("message", getMessage());
            JsonObject doc = new JsonObject();
            doc.addProperty("_v", "16.4");
            doc.add("fault", fault);
            return new Res(status, doc);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Res res;
        try {
            Req req = new Req();
            req.headers = exchange.getRequestHeaders();
            req.method = exchange.getRequestMethod().toUpperCase();
            String override = req.header("x-dw-http-method-override");
            if ("POST".equals(req.method) && override != null) {
                req.method = override.toUpperCase();
            }
            // The request target is split by hand: java.net.URI reads a path starting with "//"
            // as an authority.
            String target = exchange.getRequestURI().toString();
            int queryStart = target.indexOf('?');
            String rawPath = queryStart < 0 ? target : target.substring(0, queryStart);
            req.path = decode(rawPath.replace("+", "%2B")).replaceAll("/{2,}", "/");
            parseQuery(queryStart < 0 ? null : target.substring(queryStart + 1), req.query, req.refines);
            req.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                res = route(req);
            }
        } catch (Fault fault) {
            res = fault.toRes();
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = new Fault(500, "InternalServerErrorException", String.valueOf(e)).toRes();
        }
        for (Map.Entry<String, List<String>> header : res.headers.entrySet()) {
            for (String value : header.getValue()) {
                exchange.getResponseHeaders().add(header.getKey(), value);
            }
        }
        if (res.body == null) {
            exchange.sendResponseHeaders(res.status, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", res.contentType);
            exchange.sendResponseHeaders(res.status, res.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(res.body);
        }
        exchange.close();
    }

    private Res route(Req req) {
        String path = req.path;
        if (path.startsWith("/images/")) {
            Res res = new Res(200, null);
            res.body = placeholderPng;
            res.contentType = "image/png";
            return res;
        }
        if (path.startsWith(API)) {
            String[] s = path.substring(API.length()).split("/");
            switch (s[0]) {
                case "categories":
                case "product_search":
                case "products":
                case "promotions":
                    return catalogue.route(req, s);
                case "customers":
                    if (s.length == 3 && "baskets".equals(s[2])) {
                        return baskets.customerBaskets(req, s[1]);
                    }
                    return accounts.route(req, s);
                case "sessions":
                case "product_lists":
                case "orders":
                    return accounts.route(req, s);
                case "baskets":
                    return baskets.route(req, s);
                case "stores":
                    return stores.find(req);
                default:
                    break;
            }
        } else if (path.startsWith(PIPELINE)) {
            switch (path.substring(PIPELINE.length())) {
                case "Banners-Get":
                    return new Res(200, data.get("banners"));
                case "AppContent-Get":
                    return new Res(200, data.get("app_content"));
                case "Search-GetJsonSuggestions":
                    return catalogue.suggestions(req);
                case "StoreObject-Get":
                    return stores.detail(req);
                case "Spaaza-GetSpaazaCardAndLogin":
                    return accounts.spaazaCardAndLogin(req);
                default:
                    break;
            }
        } else if (path.equals("/get-card.json") || path.equals("/create-voucher.json") || path.equals("/delete-voucher.json")) {
            return accounts.loyalty(req, path.substring(1));
        }
        throw new Fault(404, "ResourcePathNotFoundException", "No resource at '" + path + "'.");
    }

    // --------------------------------------------------------------------- tokens and sessions

    /** Who a token was issued to: a customer id or a guest id. */
    static class Token {
        String value;
        String subject;
        boolean guest;
        long exp;
    }

    /** Issues "Bearer x.<standard Base64 of {"exp": seconds}>.<random>", read back by the app. */
    Token issueToken(String subject, boolean guest) {
        Token token = new Token();
        token.subject = subject;
        token.guest = guest;
        token.exp = System.currentTimeMillis() / 1000 + tokenSeconds;
        String payload = Base64.getEncoder().encodeToString(("{\"exp\":" + token.exp + "}").getBytes(StandardCharsets.UTF_8));
        token.value = "Bearer x." + payload + "." + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token.value, token);
        return token;
    }

    Token newGuestToken() {
        return issueToken("guest-" + (++guestCounter), true);
    }

    /** The request's bearer token; a missing, unknown or expired one answers a 401 fault. */
    Token requireToken(Req req) {
        List<String> values = req.headers.get("Authorization");
        Token found = null;
        if (values != null) {
            for (String value : values) {
                if (tokens.containsKey(value)) {
                    found = tokens.get(value);
                    break;
                }
            }
        }
        if (found == null) {
            if (values == null || values.isEmpty() || values.get(0).trim().isEmpty()) {
                throw new Fault(401, "InvalidAuthorizationHeaderException", "The request has no valid Authorization header.");
            }
            throw new Fault(401, "InvalidAccessTokenException", "The provided token is not valid.");
        }
        if (found.exp <= System.currentTimeMillis() / 1000) {
            throw new Fault(401, "ExpiredTokenException", "The provided token has expired.");
        }
        return found;
    }

    /** A registered customer's token for customer {id}: else a 403 fault. */
    Token requireCustomer(Req req, String customerId) {
        Token token = requireToken(req);
        if (token.guest || (customerId != null && !customerId.equals(token.subject))) {
            throw new Fault(403, "CustomerAccessForbiddenException", "The token does not give access to this customer.");
        }
        return token;
    }

    /** Opens a session for the token's subject; the cookies carry its id. */
    Res startSession(Token token) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, token.subject);
        return new Res(204, null)
                .header("Set-Cookie", "dwsid=" + sid + "; Path=/; HttpOnly")
                .header("Set-Cookie", "dwsecuretoken=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
    }

    /** The subject of the session named by the request's dwsid cookie, or null. */
    String sessionSubject(Req req) {
        List<String> cookieHeaders = req.headers.get("Cookie");
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String cookie : header.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && "dwsid".equals(pair[0]) && sessions.containsKey(pair[1])) {
                        return sessions.get(pair[1]);
                    }
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------------- helpers

    static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** Decodes a=b&c=d into the map; refine, refine_N values also go to the refine list. */
    static void parseQuery(String raw, Map<String, String> into, List<String> refines) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            String[] pair = part.split("=", 2);
            String name = decode(pair[0]);
            String value = pair.length > 1 ? decode(pair[1]) : "";
            into.put(name, value);
            if (refines != null && name.matches("refine(_\\d+)?")) {
                refines.add(value);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** A plain light grey PNG. */
    private static byte[] makePng(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0xDDDDDD));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
