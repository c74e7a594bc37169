// Part of the stand-in server for the app's back-end and online-shop server, which can't be had here.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the two servers the app talks to, which can't be had here: the payment back-end
 * (main route, then every call a form POST to {@code <server_url>/<path>} answering JSON with
 * {@code error_code} 0 on success) and the online-shop server ({@code <ecommerce_url>/...}).
 * It keeps real state in memory and answers from it. Each area of the app registers its calls
 * through its own {@code *Api} class below. Runs on 127.0.0.1 on the given port (0 = any free one).
 */
public class StubServer {
    static final int PAGE_SIZE = 10;

    /** One call of the app: its path, form or query fields, and a JSON body when one was sent. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public JSONObject json;

        Request(String path) {
            this.path = path;
        }

        /** A form or query field, or "" when it was not sent. */
        public String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    public interface Handler {
        JSONObject handle(Request request) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();

    public StubServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        CoreApi.register(this);

        // areas of the app
        AuthApi.register(this);
        HomeApi.register(this);
        PulsaApi.register(this);
        BillApi.register(this);
        MemberApi.register(this);
        PrinterApi.register(this);
        ShopApi.register(this);
        CheckoutApi.register(this);

        http.start();
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public Handler handler(String path) {
        return routes.get(path);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Reads a data file of stubs/server/data (the folder can be moved with -Dstub.data). */
    public static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/server/data"), name)), StandardCharsets.UTF_8);
    }

    /** Page {@code page} (from 1) of the rows, {@link #PAGE_SIZE} a page, with next_page. */
    public static JSONObject page(List<JSONObject> rows, Request r) throws Exception {
        int page = Math.max(1, r.param("page").isEmpty() ? 1 : Integer.parseInt(r.param("page")));
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE), to = Math.min(rows.size(), from + PAGE_SIZE);
        return ok().put("result", new JSONArray(rows.subList(from, to))).put("next_page", to < rows.size());
    }

    /** The objects of a JSON array (none for null), for a for-each loop. */
    public static List<JSONObject> each(JSONArray array) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    public static JSONObject ok() throws Exception {
        return new JSONObject().put("error_code", 0);
    }

    public static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("error_code", code).put("error_msg", message);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Request request = new Request(path);
        JSONObject reply;
        try {
            parseForm(exchange.getRequestURI().getRawQuery(), request.params);
            String body = read(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json") && !body.isEmpty()) request.json = new JSONObject(body);
            else parseForm(body, request.params);
            Handler handler = routes.get(path);
            reply = handler == null ? error(404, "Tidak dikenal: " + path) : handler.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply = error(500, String.valueOf(e));
            } catch (Exception ignored) {
                reply = new JSONObject();
            }
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + server.baseUrl());
    }
}
