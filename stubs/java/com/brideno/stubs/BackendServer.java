// Stand-in for the app's own backend API (manage_your_apps_dev/api2_*.php) and its video file
// host, neither of which can be reached here. A small HTTP server on 127.0.0.1 answering from the
// class-path data file /backend-data.json: a JSON object keyed by appId, each app holding
// "properties" (object), "tabs", "products", "videos" (arrays, field names as IntegrationVidApp
// reads them) and "videoFiles" (file name -> size in bytes). Rental records are kept in memory.
// Start from code with BackendServer.start(port) (port 0 = any free port), or run main [port].
package com.brideno.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each request goes through serve, which looks up the app by the appId query parameter before it
 * looks at the path. A missing or unknown appId therefore gets 404, even for a video file. The
 * read endpoints return the app's data unchanged, and any exception, such as a missing data key,
 * becomes a 500. The rental calls share the rentals map under this object's lock. Saving a rental
 * keeps the later of the old and new expiry for each product. Listing returns only products whose
 * expiry is still ahead of the current time, so a first rental of 0 days is not listed.
 */
public class BackendServer {

    private final JSONObject apps;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    // appId + "\n" + email -> (ProductId -> expiry time in ms)
    private final Map<String, Map<String, Long>> rentals = new HashMap<>();

    private BackendServer(JSONObject apps, int port) throws IOException {
        this.apps = apps;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    sendJson(exchange, 500, "{\"success\":false}");
                }
                finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) with the data in /backend-data.json. */
    public static BackendServer start(int port) throws Exception {
        InputStream in = BackendServer.class.getResourceAsStream("/backend-data.json");
        if (in == null) {
            throw new IllegalStateException("backend-data.json not on the class path");
        }
        try {
            return new BackendServer(new JSONObject(new String(in.readAllBytes(), "UTF-8")), port);
        }
        finally {
            in.close();
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8123;
        BackendServer backendServer = start(port);
        System.out.println(backendServer.url());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JSONObject app = query.get("appId") == null ? null : apps.optJSONObject(query.get("appId"));
        if (app == null) {
            sendJson(exchange, 404, "{\"error\":\"unknown app\"}");
        }
        else if (path.endsWith("api2_get_appproperty.php")) {
            sendJson(exchange, 200, app.getJSONObject("properties").toString());
        }
        else if (path.endsWith("api2_get_tab.php")) {
            sendJson(exchange, 200, app.getJSONArray("tabs").toString());
        }
        else if (path.endsWith("api2_get_product.php")) {
            sendJson(exchange, 200, app.getJSONArray("products").toString());
        }
        else if (path.endsWith("api2_get_video.php")) {
            sendJson(exchange, 200, app.getJSONArray("videos").toString());
        }
        else if (path.endsWith("api2_save_rental.php")) {
            String email = query.get("email");
            String productId = query.get("productId");
            int rentalDays;
            try {
                rentalDays = Integer.parseInt(query.get("rentalDays"));
            }
            catch (NumberFormatException e) {
                rentalDays = -1;
            }
            if (email == null || productId == null || rentalDays < 0) {
                sendJson(exchange, 400, "{\"success\":false}");
            }
            else {
                saveRental(query.get("appId"), email, productId, rentalDays);
                sendJson(exchange, 200, "{\"success\":true}");
            }
        }
        else if (path.endsWith("api2_get_rentals.php")) {
            String email = query.get("email");
            if (email == null) {
                sendJson(exchange, 400, "{\"success\":false}");
            }
            else {
                sendJson(exchange, 200, validRentals(query.get("appId"), email).toString());
            }
        }
        else if (path.contains("/videos/")
                && app.getJSONObject("videoFiles").has(path.substring(path.lastIndexOf("/videos/") + 8))) {
            String name = path.substring(path.lastIndexOf("/videos/") + 8);
            sendVideoFile(exchange, name, app.getJSONObject("videoFiles").getLong(name));
        }
        else {
            sendJson(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    private synchronized void saveRental(String appId, String email, String productId, int rentalDays) {
        String key = appId + "\n" + email;
        Map<String, Long> records = rentals.get(key);
        if (records == null) {
            records = new HashMap<>();
            rentals.put(key, records);
        }
        long expiry = System.currentTimeMillis() + rentalDays * 86400000L;
        Long existing = records.get(productId);
        records.put(productId, existing == null ? expiry : Math.max(existing, expiry));
    }

    private synchronized JSONArray validRentals(String appId, String email) {
        JSONArray result = new JSONArray();
        Map<String, Long> records = rentals.get(appId + "\n" + email);
        if (records != null) {
            long now = System.currentTimeMillis();
            for (Map.Entry<String, Long> record : records.entrySet()) {
                if (record.getValue() > now) {
                    result.put(record.getKey());
                }
            }
        }
        return result;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws Exception {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"),
                        parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static void sendJson(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Sends size bytes that depend only on the file name, so every download of a file is equal. */
    private static void sendVideoFile(HttpExchange exchange, String name, long size) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(size));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, size);
        OutputStream out = exchange.getResponseBody();
        byte[] chunk = new byte[8192];
        int seed = name.hashCode();
        long sent = 0;
        while (sent < size) {
            int length = (int) Math.min(chunk.length, size - sent);
            for (int i = 0; i < length; i++) {
                chunk[i] = (byte) ((sent + i) * 31 + seed);
            }
            out.write(chunk, 0, length);
            sent += length;
        }
        out.close();
    }
}
