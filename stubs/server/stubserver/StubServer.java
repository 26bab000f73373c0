/*
 * Server replacement for the movie server (the GameServer URLs of MovieNetWorkSettings) and the config
 * server (the splash's appurl URL), used by the tests and by the start. A JDK HttpServer on 127.0.0.1
 * answers from the JSON files in stubs/data (movies.json, comments.json, config.json; another folder via
 * -Dstubserver.data) and draws the pictures it names itself (/pics/<name>.png). Picture URLs are built
 * from the request's own Host header. State is in memory: posted comments and ask-for-a-film requests
 * are kept (COMMENTS, WANTS) and returned by later reads; CONFIG is the config that appurl answers,
 * tests may change it, e.g. StubServer.CONFIG.put("versioncode", 2) or put("adlistswitch", 0).
 * start() loads the data files again after a stop().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class StubServer {

    /** The config answered by appurl (keys of data/config.json; its "updateurl" is a path that gets the request's host in front). Tests may change it. */
    public static final Map<String, Object> CONFIG = new ConcurrentHashMap<String, Object>();
    /** All comments: maps with movieid, picid, posterid, poster, posttime (seconds), posttext; seeded from data/comments.json. */
    public static final List<Map<String, Object>> COMMENTS = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    /** Ask-for-a-film requests: maps with wantmovie, macid, imei, time (seconds). */
    public static final List<Map<String, Object>> WANTS = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    private static final Gson GSON = new GsonBuilder().setLenient().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final Type MAP = new TypeToken<Map<String, Object>>() {}.getType();
    private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<String, byte[]>();
    private static List<Map<String, Object>> films = new ArrayList<Map<String, Object>>();
    private static List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
    private static HttpServer server;
    private static ExecutorService executor;

    /** Starts the server once (daemon threads, 127.0.0.1) and answers its port; a second call answers the running port. Port 0 picks a free one. */
    public static synchronized int start(int port) {
        if (server != null) return server.getAddress().getPort();
        System.setProperty("java.awt.headless", "true");
        try {
            load(System.getProperty("stubserver.data", "stubs/data"));
            HttpServer s;
            try {
                s = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port), 0);
            } catch (BindException e) {
                // Already served in this JVM by a copy of this class from another class loader (another Robolectric sandbox).
                if (port != 0 && String.valueOf(port).equals(System.getProperty("stubserver.port"))) return port;
                throw e;
            }
            executor = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
            s.setExecutor(executor);
            s.createContext("/", StubServer::handle);
            ReaderEndpoints.register(s);
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            System.setProperty("stubserver.port", String.valueOf(s.getAddress().getPort()));
            return s.getAddress().getPort();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stub server cannot start on port " + port, e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        System.clearProperty("stubserver.port");
    }

    /** Runs the server in the foreground on port 9090, or on the port given as the first argument. */
    public static void main(String[] args) throws InterruptedException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 9090);
        System.out.println("stub server on http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    private static void load(String dir) throws IOException {
        Map<String, Object> movies = GSON.fromJson(read(dir, "movies.json"), MAP);
        films = list(movies.get("movies"));
        tags = list(movies.get("tags"));
        COMMENTS.clear();
        COMMENTS.addAll(list(GSON.fromJson(read(dir, "comments.json"), List.class)));
        WANTS.clear();
        CONFIG.clear();
        CONFIG.putAll(GSON.<Map<String, Object>>fromJson(read(dir, "config.json"), MAP));
    }

    private static String read(String dir, String name) throws IOException {
        return new String(Files.readAllBytes(Path.of(dir, name)), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        return (List<Map<String, Object>>) o;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
            if (path.matches("/pics/[\\w-]+\\.png")) {
                send(ex, 200, "image/png", png(path.substring(6, path.length() - 4)));
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object answer;
            synchronized (StubServer.class) {
                answer = answer(path, q, body, base);
            }
            if (answer == null) send(ex, 404, "text/plain", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Object answer(String path, Map<String, String> q, String body, String base) {
        long now = Instant.now().getEpochSecond();
        List<Object> data = new ArrayList<Object>();
        switch (path) {
        case "/GameServer/getdetaillis!getdetaillis.action": {
            // flag 1 front page, 2 films of tagid, 3 films whose name holds searchkey; page g_page (from 0) of g_pagesize.
            String flag = q.getOrDefault("flag", ""), key = q.getOrDefault("searchkey", "").toLowerCase();
            List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> f : films) {
                if ("1".equals(flag) && num(f.get("front")) == 1
                        || "2".equals(flag) && tagIds(f).contains(num(q.get("tagid")))
                        || "3".equals(flag) && !key.isEmpty() && ((String) f.get("name")).toLowerCase().contains(key)) {
                    hits.add(f);
                }
            }
            int size = (int) Math.max(num(q.getOrDefault("g_pagesize", "20")), 1), from = (int) num(q.getOrDefault("g_page", "0")) * size;
            for (int i = Math.max(from, 0); i < Math.min(from + size, hits.size()); i++) data.add(cell(hits.get(i), base));
            return map("returncode", 200, "data", data);
        }
        case "/GameServer/getgstorylis!getgstorylis.action": {
            Map<String, Object> f = film(q.get("movieid"));
            int count = f == null ? 0 : (int) num(f.get("pics"));
            for (int n = 1; n <= count; n++) {
                long id = num(f.get("id"));
                data.add(map("id", String.valueOf(id * 100 + n), "image", base + "/pics/m" + id + "_" + n + ".png",
                        "intro", n == 1 ? "第1幕：" + f.get("intro") : "第" + n + "幕：" + f.get("name") + "（" + n + "/" + count + "）",
                        "script", f.get("name") + " " + n, "pindex", n));
            }
            return map("returncode", 200, "usetime", Instant.now().getEpochSecond() - now, "data", data);
        }
        case "/GameServer/getgtaglis!getgtaglis.action": {
            // Counts from the films; new_count: films within 30 days of the tag's newest film.
            for (Map<String, Object> t : tags) {
                long tagid = num(t.get("tagid")), played = 0, ding = 0, count = 0, fresh = 0;
                Map<String, Object> newest = null;
                for (Map<String, Object> f : films) {
                    if (!tagIds(f).contains(tagid)) continue;
                    count++;
                    played += num(f.get("played"));
                    ding += num(f.get("ding"));
                    if (newest == null || online(f) > online(newest)) newest = f;
                }
                for (Map<String, Object> f : films) {
                    if (tagIds(f).contains(tagid) && online(f) > online(newest) - 30 * 86400L) fresh++;
                }
                data.add(map("tagid", tagid, "name", t.get("name"), "total_count", count, "new_count", fresh,
                        "last_movie", newest == null ? "" : newest.get("name"), "total_played", played, "total_ding", ding, "total_cai", ding / 4));
            }
            return map("returncode", "200", "total", data.size(), "data", data);
        }
        case "/GameServer/getfeedbackinfo!getfeedbackinfo.action": {
            // feedflag 0: the film's comments grouped by picture; 1: the comments of picture picid.
            boolean onePic = "1".equals(q.get("feedflag"));
            Map<Object, List<Object>> groups = new LinkedHashMap<Object, List<Object>>();
            synchronized (COMMENTS) {
                for (Map<String, Object> c : COMMENTS) {
                    if (!String.valueOf(c.get("movieid")).equals(q.get("movieid")) || onePic && !String.valueOf(c.get("picid")).equals(q.get("picid"))) continue;
                    Object item = map("posterid", c.get("posterid"), "poster", c.get("poster"), "posttime", c.get("posttime"), "posttext", c.get("posttext"));
                    if (onePic) data.add(item);
                    else groups.computeIfAbsent(c.get("picid"), k -> new ArrayList<Object>()).add(item);
                }
            }
            for (Map.Entry<Object, List<Object>> g : groups.entrySet()) data.add(map("picid", g.getKey(), "commentlist", g.getValue()));
            return map("returncode", 200, "data", data);
        }
        case "/GameServer/upfeedbackinfo!upfeedbackinfo.action": {
            // A JSON body {movieid, id (picture), macid, imei, feedback}; macid and feedback come URL-encoded.
            Map<String, Object> post = null;
            try {
                post = GSON.fromJson(body, MAP);
            } catch (RuntimeException e) {
                // answered 400 below
            }
            String text = post == null || post.get("feedback") == null ? "" : decode(String.valueOf(post.get("feedback")));
            if (text.trim().isEmpty()) return map("returncode", 400, "status", "empty feedback", "time", now);
            COMMENTS.add(map("movieid", String.valueOf(post.get("movieid")), "picid", String.valueOf(post.get("id")),
                    "posterid", post.get("macid") == null ? String.valueOf(post.get("imei")) : decode(String.valueOf(post.get("macid"))),
                    "poster", "匿名", "posttime", now, "posttext", text));
            return map("returncode", 200, "status", "ok", "time", now);
        }
        case "/GameServer/upwantmoviemsg!upwantmoviemsg.action": {
            String want = q.getOrDefault("wantmovie", "");
            if (want.trim().isEmpty()) return map("returncode", 400, "status", "empty wantmovie", "time", now);
            WANTS.add(map("wantmovie", want, "macid", q.get("macid"), "imei", q.get("imei"), "time", now));
            return map("returncode", 200, "status", "ok", "time", now);
        }
        case "/GameServer/appurl!appurl.action": {
            Map<String, Object> a = map("returncode", 200);
            a.putAll(CONFIG);
            Object url = CONFIG.get("updateurl");
            if (url instanceof String && ((String) url).startsWith("/")) a.put("updateurl", base + url);
            return a;
        }
        default:
            return null;
        }
    }

    /** A film as a MovieCell object; jian is half of ding, hot a hundredth of played, and the tags are the tag names. */
    private static Map<String, Object> cell(Map<String, Object> f, String base) {
        long id = num(f.get("id")), ding = num(f.get("ding")), played = num(f.get("played"));
        StringJoiner names = new StringJoiner(" ");
        for (Map<String, Object> t : tags) {
            if (tagIds(f).contains(num(t.get("tagid")))) names.add(String.valueOf(t.get("name")));
        }
        return map("id", String.valueOf(id), "name", f.get("name"), "spic", base + "/pics/m" + id + "_s.png", "bpic", base + "/pics/m" + id + "_b.png",
                "author", f.get("author"), "actor", f.get("actor"), "intro", f.get("intro"), "score", f.get("score"), "showtime", f.get("showtime"),
                "coming", "0", "coming_time", "", "sub_title", "主演：" + f.get("actor"), "jian", ding / 2, "ding", ding, "played", played,
                "hot", played / 100, "online_time", online(f), "zoneid", "1", "tags", names.toString(), "size", String.valueOf(f.get("size")));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static Map<String, Object> film(String id) {
        for (Map<String, Object> f : films) {
            if (String.valueOf(num(f.get("id"))).equals(id)) return f;
        }
        return null;
    }

    private static List<Long> tagIds(Map<String, Object> f) {
        List<Long> ids = new ArrayList<Long>();
        for (Object o : (List<?>) f.get("tags")) ids.add(num(o));
        return ids;
    }

    /** Seconds of the film's showtime day (UTC). */
    private static long online(Map<String, Object> f) {
        return LocalDate.parse((String) f.get("showtime")).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
    }

    private static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return Long.parseLong(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The URL-decoded parameters of a raw query (null: none). */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    /** A solid background in a colour from the name and a lighter disc; names ending in "_s" (covers) are 160x100, others 320x200. */
    private static byte[] png(String name) {
        return PNGS.computeIfAbsent(name, n -> {
            boolean small = n.endsWith("_s");
            int w = small ? 160 : 320, h = small ? 100 : 200, hash = n.hashCode(), d = h / 2;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((hash & 0xffff) / 65536f, 0.55f, 0.8f));
            g.fillRect(0, 0, w, h);
            g.setColor(Color.getHSBColor(((hash >>> 16) & 0xffff) / 65536f, 0.25f, 1f));
            g.fillOval((int) ((hash >>> 8 & 0xff) / 255f * (w - d)), h / 4, d, d);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
