/*
 * The project's stand-in for the app's API server. It answers the form POSTs the app sends to
 * /index.php?r=apis/index, computing every reply from data.json (config, banners, goods) and the
 * request, and keeps a log of every decoded form so tests can check what the app sent.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ApiServer {
    private static final int PAGE_SIZE = 10;
    private static final int OK = 2001;
    private static final int BAD_REQUEST = 1000;
    private static final int NO_MORE = 1001;
    private static final int NOT_FOUND = 1002;
    private static final int NO_GOODS = 1003;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final JsonObject config;
    private final JsonArray banners;
    private final List<JsonObject> goods = new ArrayList<>();
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    private ApiServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.config = data.getAsJsonObject("config");
        this.banners = data.getAsJsonArray("banners");
        for (JsonElement g : data.getAsJsonArray("goods")) {
            goods.add(g.getAsJsonObject());
        }
    }

    /** Starts a server on 127.0.0.1 at the given port (0 picks any free port). */
    public static ApiServer start(int port) throws IOException {
        JsonObject data = loadData();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ApiServer api = new ApiServer(http, data);
        http.createContext("/", api::handle);
        http.start();
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every decoded form received so far, in order. */
    public List<Map<String, String>> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ApiServer api = start(port);
        System.out.println("ApiServer listening on http://127.0.0.1:" + api.port() + "/index.php?r=apis/index");
    }

    private static JsonObject loadData() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("/apiserver/data.json");
        if (in == null) {
            throw new IOException("class-path resource /apiserver/data.json not found");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!isApiPath(ex)) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            JsonObject reply;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())
                    || (type != null && !type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded"))) {
                reply = fail(BAD_REQUEST, "请求格式错误");
            } else {
                Map<String, String> form;
                try {
                    form = decodeForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                } catch (IllegalArgumentException e) {
                    form = null;
                }
                if (form == null) {
                    reply = fail(BAD_REQUEST, "请求格式错误");
                } else {
                    requests.add(Collections.unmodifiableMap(form));
                    reply = dispatch(form, baseUrl(ex));
                }
            }
            byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private static boolean isApiPath(HttpExchange ex) {
        if (!"/index.php".equals(ex.getRequestURI().getPath())) {
            return false;
        }
        String query = ex.getRequestURI().getRawQuery();
        try {
            return query != null && "apis/index".equals(decodeForm(query).get("r"));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** "http://" + Host header + "/", so image links point back at this server. */
    private String baseUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + port();
        }
        return "http://" + host + "/";
    }

    private JsonObject dispatch(Map<String, String> form, String base) {
        String module = form.get("module");
        String action = form.get("action");
        String key = module + "/" + action;
        try {
            switch (key) {
                case "config/getAppConfig":
                    return ok(appConfig(base));
                case "advert/getBanner":
                    return ok(banners.deepCopy());
                case "goods/getGoodsList":
                    return page(goods, intField(form, "page", 1), base);
                case "goods/getGoodslist":
                    return goodsByListType(form, base);
                case "goods/searchGoods":
                    return search(form.get("name"), base);
                case "goods/getSingleGood":
                    JsonObject g = findGoods(form.get("gid"));
                    return g == null ? fail(NO_GOODS, "商品不存在") : ok(forReply(g, base));
                case "goods/goodslog":
                case "goods/quanlog":
                case "user/findUser":
                    return ok(JsonNull.INSTANCE);
                default:
                    return fail(BAD_REQUEST, "未知的请求");
            }
        } catch (NumberFormatException e) {
            return fail(BAD_REQUEST, "参数错误");
        }
    }

    private JsonObject appConfig(String base) {
        JsonObject c = config.deepCopy();
        for (String k : new String[] {"hotword", "desword"}) {
            JsonElement v = c.get(k);
            if (v != null && v.isJsonArray()) {
                List<String> words = new ArrayList<>();
                for (JsonElement w : v.getAsJsonArray()) {
                    words.add(w.getAsString());
                }
                c.addProperty(k, String.join("&&", words));
            }
        }
        for (String k : new String[] {"zhibourl", "pinpaiurl", "baicaiurl"}) {
            c.addProperty(k, base + "img/" + c.get(k).getAsString());
        }
        c.addProperty("imgurl", base + "img/");
        return c;
    }

    private JsonObject goodsByListType(Map<String, String> form, String base) {
        int listType = intField(form, "listtype", 0);
        List<JsonObject> picked = new ArrayList<>();
        if (listType >= 2 && listType <= 5) {
            for (JsonObject g : goods) {
                if (g.get("listtype").getAsInt() == listType) {
                    picked.add(g);
                }
            }
        } else if (listType == 6) {
            int cid = intField(form, "tktype", 0);
            for (JsonObject g : goods) {
                if (cid == 0 || g.get("cid").getAsInt() == cid) {
                    picked.add(g);
                }
            }
        } else {
            return fail(BAD_REQUEST, "未知的列表类型");
        }
        return page(picked, intField(form, "page", 1), base);
    }

    private JsonObject search(String name, String base) {
        String word = name == null ? "" : name.trim();
        JsonArray found = new JsonArray();
        if (!word.isEmpty()) {
            for (JsonObject g : goods) {
                if (g.get("title").getAsString().contains(word) || g.get("dtitle").getAsString().contains(word)) {
                    found.add(forReply(g, base));
                }
            }
        }
        return found.size() == 0 ? fail(NOT_FOUND, "没有找到相关商品") : ok(found);
    }

    /** One page of 10 (page is 1-based); a page past the end, or an empty list, is code 1001. */
    private JsonObject page(List<JsonObject> list, int page, String base) {
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || from >= list.size()) {
            return fail(NO_MORE, "没有更多数据了");
        }
        JsonArray out = new JsonArray();
        for (JsonObject g : list.subList(from, Math.min(from + PAGE_SIZE, list.size()))) {
            out.add(forReply(g, base));
        }
        return ok(out);
    }

    private JsonObject findGoods(String gid) {
        for (JsonObject g : goods) {
            if (g.get("gid").getAsString().equals(gid)) {
                return g;
            }
        }
        return null;
    }

    /** A copy of the goods with pic turned into a full URL on this server. */
    private static JsonObject forReply(JsonObject g, String base) {
        JsonObject copy = g.deepCopy();
        copy.addProperty("pic", base + "img/" + g.get("pic").getAsString());
        return copy;
    }

    private static int intField(Map<String, String> form, String name, int missing) {
        String v = form.get(name);
        return v == null || v.trim().isEmpty() ? missing : Integer.parseInt(v.trim());
    }

    private static JsonObject ok(JsonElement content) {
        return reply(OK, "成功", content);
    }

    private static JsonObject fail(int code, String msg) {
        return reply(code, msg, JsonNull.INSTANCE);
    }

    private static JsonObject reply(int code, String msg, JsonElement content) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.add("content", content);
        return r;
    }

    /** Decodes an application/x-www-form-urlencoded string; a bad escape throws IllegalArgumentException. */
    private static Map<String, String> decodeForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(decode(name), decode(value));
        }
        return form;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
