package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own server: every host name the app calls points at this machine
 * (stubs/hosts), and this HTTPS server on that address (127.0.0.1), port 443 (plain HTTP on port 80 for the
 * names that are http), answers the paths with the JSON fields
 * the app reads, from an in-memory store seeded from the files in stubs/data/.
 * Purchases, rights and VIP answer unpaid until a test sets {@link #paid}.
 */
public class StandInServer {
    private static final String RUNNING = "standin.server";

    public interface Route {
        Object answer(Request request) throws Exception;
    }

    /** One request as received: host, path and the query and form fields. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;

        Request(String method, String host, String path, Map<String, String> params, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** A reply that is a file to download: its bytes and their content type. */
    public static class Download {
        final String type;
        final byte[] bytes;

        public Download(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    public final JSONObject store;
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    public volatile boolean paid;
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer server;
    private final HttpServer plainServer;

    private StandInServer() throws Exception {
        store = new JSONObject();
        StringBuilder seedText = new StringBuilder();
        try (DirectoryStream<Path> seeds = Files.newDirectoryStream(Paths.get("stubs/data"), "*.json")) {
            for (Path seed : seeds) {
                String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
                seedText.append(text);
                JSONObject data = new JSONObject(text);
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    store.put(key, data.get(key));
                }
            }
        }
        Routes.register(this);
        // Every picture the seeds name (a URL or a path ending in .png or .jpg): a small real picture
        Matcher picture = Pattern.compile("\"(?:https?://[^/\"]+)?(/[^\"\\\\\\s]*\\.(?:png|jpg))").matcher(seedText);
        while (picture.find()) {
            final String path = picture.group(1);
            if (!routes.containsKey(path)) {
                route(path, request -> png(path.hashCode()));
            }
        }
        String address = new String(Files.readAllBytes(Paths.get(System.getProperty("jdk.net.hosts.file"))), StandardCharsets.UTF_8).split("\\s+")[0];
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        server = https;
        // Qiniu's upload hosts are plain http
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        plainServer = http;
    }

    /** Starts a fresh server with the seeded store, stopping one a former test left running. */
    public static synchronized StandInServer start() throws Exception {
        Object running = System.getProperties().get(RUNNING);
        if (running instanceof HttpServer[]) {
            for (HttpServer server : (HttpServer[]) running) {
                server.stop(0);
            }
        }
        StandInServer standIn = new StandInServer();
        System.getProperties().put(RUNNING, new HttpServer[] {standIn.server, standIn.plainServer});
        return standIn;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The requests received so far for one path. */
    public List<Request> received(String path) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.path.equals(path)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            Request request = new Request(exchange.getRequestMethod(), host, exchange.getRequestURI().getPath(), params, body);
            requests.add(request);
            Route route = routes.get(request.path);
            Object answer = route == null ? null : route.answer(request);
            if (answer instanceof Download) {
                exchange.getResponseHeaders().set("Content-Type", ((Download) answer).type);
                answer = ((Download) answer).bytes;
            }
            byte[] bytes = answer instanceof byte[] ? (byte[]) answer
                    : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
            if (answer instanceof JSONObject) {
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            }
            exchange.sendResponseHeaders(route == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static void parse(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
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

    /** A small picture of one colour, told apart by {@code seed}. */
    static Download png(int seed) throws IOException {
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((seed & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 24; x++) {
            for (int y = 0; y < 24; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Download("image/png", out.toByteArray());
    }

    static JSONObject reply(int status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    /** The items of a stored list after the one whose {@code idKey} is {@code after} (all when empty), at most {@code size}. */
    static JSONArray page(JSONArray items, String idKey, String after, int size) throws JSONException {
        JSONArray found = new JSONArray();
        boolean started = after.isEmpty();
        for (int i = 0; i < items.length() && found.length() < size; i++) {
            JSONObject item = items.getJSONObject(i);
            if (started) {
                found.put(item);
            }
            started |= item.getString(idKey).equals(after);
        }
        return found;
    }
}
