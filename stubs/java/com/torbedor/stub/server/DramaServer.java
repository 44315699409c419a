package com.torbedor.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the drama back end: series info, episodes, tag pages, channel pages, coin tasks,
 * watch-time reports and cover images, all computed from /dramas.json on the class path and the
 * request's parameters. Answers use the envelope {"code":"0","msg":"ok","body":...}.
 */
public final class DramaServer {
    private static final int CHANNEL_PAGE_SIZE = 6;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, JsonObject> dramas = new LinkedHashMap<>();
    private final Map<String, String> tagNames = new HashMap<>();
    private final JsonObject data;
    // user -> "date|series" ("date|" is the day's total) -> seconds
    private final Map<String, Map<String, Long>> watched = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;

    private DramaServer() throws IOException {
        try (InputStream in = DramaServer.class.getResourceAsStream("/dramas.json")) {
            if (in == null) throw new IOException("/dramas.json not on the class path");
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("dramas")) dramas.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("tags")) tagNames.put(str(e, "id"), str(e, "name"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "drama-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static DramaServer start() {
        try {
            DramaServer s = new DramaServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** http://127.0.0.1:PORT, no trailing slash. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/cover/")) {
                send(ex, 200, "image/png", cover(path.substring(7)));
                return;
            }
            Map<String, String> p = params(ex);
            Object[] r;
            switch (path) {
                case "/tv/client/series/info": r = seriesInfo(p); break;
                case "/tv/client/series/programs": r = programs(p); break;
                case "/tv/client/tag/series": r = tagSeries(p); break;
                case "/bookstore/frequency_list": r = channel(p); break;
                case "/task_api/task/list/by_types": r = tasks(p); break;
                case "/reading/duration/report": r = report(p); break;
                case "/reading/duration/user_total_info": r = userTotal(p); break;
                default:
                    send(ex, 404, "application/json", envelope("404", "no such path", null));
                    return;
            }
            send(ex, 200, "application/json; charset=utf-8", envelope((String) r[0], (String) r[1], r[2]));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", envelope("500", String.valueOf(e), null));
        }
    }

    // ---- endpoints; each returns {code, msg, body}

    private Object[] seriesInfo(Map<String, String> p) {
        JsonObject d = dramas.get(p.get("series_id"));
        if (d == null) return fail("no such series");
        List<Object> tags = new ArrayList<>();
        for (JsonElement t : d.getAsJsonArray("tags")) tags.add(map("id", t.getAsString(), "name", tagNames.get(t.getAsString())));
        Map<String, Object> m = common(d);
        m.put("cover_url", m.remove("cover"));
        m.put("source", str(d, "source"));
        m.put("content_tags", tags);
        return ok(m);
    }

    private Object[] programs(Map<String, String> p) {
        String id = p.get("series_id");
        JsonObject d = dramas.get(id);
        if (d == null) return fail("no such series");
        JsonArray eps = d.getAsJsonArray("episodes");
        List<Object> list = new ArrayList<>();
        for (String s : p.getOrDefault("program_order_ids", "").split(",")) {
            int order;
            try {
                order = Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            if (order < 1 || order > eps.size()) continue;
            JsonArray e = eps.get(order - 1).getAsJsonArray();
            list.add(map("id", e.get(1).getAsString(), "name", e.get(2).getAsString(),
                    "third_program_id", e.get(3).getAsString(), "order_id", order,
                    "hor_cover_url", coverUrl(id + "_h")));
        }
        return ok(map("series_programs_list", list));
    }

    private Object[] tagSeries(Map<String, String> p) {
        String tag = p.get("content_tag_id");
        int page = num(p, "current_page", 1), size = num(p, "page_size", 12);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject d : dramas.values()) {
            if (tag != null && d.getAsJsonArray("tags").contains(new JsonPrimitive(tag))) all.add(d);
        }
        List<Object> list = new ArrayList<>();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++) {
            JsonObject d = all.get(i);
            Map<String, Object> m = common(d);
            m.put("cover_url", m.remove("cover"));
            List<Object> names = new ArrayList<>();
            for (JsonElement t : d.getAsJsonArray("tags")) names.add(tagNames.get(t.getAsString()));
            m.put("tags", names);
            list.add(m);
        }
        return ok(map("series_list", list));
    }

    private Object[] channel(Map<String, String> p) {
        JsonArray ids = data.getAsJsonObject("channels").getAsJsonArray(p.get("key"));
        if (ids == null) return fail("no such channel");
        int page = num(p, "page", 1), start = num(p, "start_cursor", -1), current = num(p, "current_cursor", -1);
        // With cursors the page continues after current_cursor; without, it follows the page number.
        int from = start >= 0 && current >= 0 ? current : Math.max(0, (page - 1) * CHANNEL_PAGE_SIZE);
        int to = Math.min(ids.size(), from + CHANNEL_PAGE_SIZE);
        List<Object> shows = new ArrayList<>();
        for (int i = from; i < to; i++) shows.add(common(dramas.get(ids.get(i).getAsString())));
        Map<String, Object> block = map("id", "block_" + page, "resource_type", "billboard", "component_type", "a-a",
                "title", "精选", "desc", "", "show_more", false, "content_type", 1, "is_history_show", false,
                "show_info", "", "tv_shows", shows);
        return ok(map("list", List.of(block), "page_info", map("current_page", page,
                "have_next_page", to < ids.size(), "start_cursor", from, "current_cursor", to)));
    }

    private Object[] tasks(Map<String, String> p) {
        String user = user(p), today = LocalDate.now().toString();
        List<Object> list = new ArrayList<>();
        for (String type : p.getOrDefault("types", "").split(",")) {
            List<Object> subs = new ArrayList<>();
            String title;
            if (type.equals("duration_daily")) {
                title = "连续看剧赚金币";
                long secs = seconds(user, today, "");
                for (JsonElement e : data.getAsJsonArray("daily")) {
                    int limit = e.getAsJsonArray().get(0).getAsInt(), coins = e.getAsJsonArray().get(1).getAsInt();
                    subs.add(subTask("daily_" + limit, "看剧" + limit + "秒", limit, coins, secs, null));
                }
            } else if (type.equals("duration_stabilization_content")) {
                title = "看剧领金币";
                for (JsonObject d : dramas.values()) {
                    if (!d.has("task")) continue;
                    String id = str(d, "id");
                    int minutes = d.getAsJsonArray("task").get(0).getAsInt(), coins = d.getAsJsonArray("task").get(1).getAsInt();
                    subs.add(subTask("single_" + id, "看" + minutes + "分钟可领" + coins + "金币", minutes * 60, coins,
                            seconds(user, today, id), map("id", id, "name", str(d, "name"), "cover_url", coverUrl(id))));
                }
            } else {
                continue;
            }
            boolean done = subs.stream().allMatch(s -> "finished".equals(((Map<?, ?>) s).get("status")));
            list.add(map("id", "task_" + type, "title", title, "type", type, "status", done ? "finished" : "doing",
                    "system_time", System.currentTimeMillis(), "reward_status", done ? "rewarded" : "unrewarded",
                    "sub_task_list", subs));
        }
        return ok(list);
    }

    // A sub task is finished, and rewarded at once, when the watched seconds reach its limit.
    private Map<String, Object> subTask(String id, String title, int limit, int coins, long secs, Object series) {
        boolean done = secs >= limit;
        return map("id", id, "title", title, "status", done ? "finished" : "doing",
                "reward_status", done ? "rewarded" : "unrewarded",
                "gift_info", List.of(map("id", "coin", "name", "金币", "type", "coin", "amount", coins)),
                "duration_limit", limit, "duration", secs, "tv_series", series);
    }

    private Object[] report(Map<String, String> p) {
        JsonArray entries;
        try {
            entries = JsonParser.parseString(p.getOrDefault("date_info", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("bad date_info");
        }
        synchronized (watched) {
            Map<String, Long> m = watched.computeIfAbsent(user(p), k -> new HashMap<>());
            for (JsonElement e : entries) {
                JsonObject o = e.getAsJsonObject();
                long s = o.has("second") ? o.get("second").getAsLong() : 0;
                String date = str(o, "date");
                m.merge(date + "|", s, Long::sum);
                if (o.has("book_id")) m.merge(date + "|" + str(o, "book_id"), s, Long::sum);
            }
        }
        return ok(null);
    }

    private Object[] userTotal(Map<String, String> p) {
        String user = user(p);
        return ok(map("user_name", user, "watch_time", seconds(user, LocalDate.now().toString(), "")));
    }

    // ---- helpers

    private String user(Map<String, String> p) {
        return p.getOrDefault("user_name", "");
    }

    private long seconds(String user, String date, String series) {
        synchronized (watched) {
            return watched.getOrDefault(user, Map.of()).getOrDefault(date + "|" + series, 0L);
        }
    }

    // Fields shared by the info, tag-page and channel-item shapes.
    private Map<String, Object> common(JsonObject d) {
        String id = str(d, "id");
        return map("id", id, "name", str(d, "name"), "description", str(d, "description"),
                "recommend", str(d, "recommend"), "cover", coverUrl(id), "hor_cover", coverUrl(id + "_h"),
                "series_number", d.get("series_number").getAsInt(), "current_count", d.getAsJsonArray("episodes").size(),
                "work_state", d.get("work_state").getAsInt(), "score", d.get("score").getAsFloat());
    }

    private String coverUrl(String key) {
        return baseUrl + "/cover/" + key + ".png";
    }

    // A solid RGB PNG, colour from the name; names ending in _h.png are landscape.
    static byte[] cover(String name) throws IOException {
        boolean hor = name.endsWith("_h.png");
        int w = hor ? 64 : 30, h = hor ? 36 : 40, rgb = (name.replace("_h.png", "").hashCode() * 0x9E3779B1 >>> 8) | 0x303030;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(t);
        out.write(body);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // Query string, plus the form body of a POST.
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private byte[] envelope(String code, String msg, Object body) {
        return gson.toJson(map("code", code, "msg", msg, "body", body)).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Object[] ok(Object body) {
        return new Object[]{"0", "ok", body};
    }

    private static Object[] fail(String msg) {
        return new Object[]{"1", msg, null};
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
