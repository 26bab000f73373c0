/*
 * Sign-in stand-in and notice for the reader, part of the server replacement.
 * Paths (also under /site1 and /site2, the two sites the notice offers; each site keeps its own users):
 *   /reader/register?pwd=      a new random user: {returncode 200, uname, scores, experience}
 *   /reader/login?uname=&pwd=  returncode 200 and the user for a user registered here, 401 otherwise
 *   /reader/notice             brief, name, downloadUrl, discover_url, discover_name, model_show_other_books, sites
 *   /reader/<name>.apk         a small file; any other /reader/<path> answers a plain HTML page
 * URLs in the answers are built from the request's Host header.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ReaderEndpoints {
    /** Path of the notice's download link; a test may set an .apk path, e.g. "/reader/app.apk". */
    public static volatile String noticeDownloadPath = "/reader/notice.html";

    /** Site prefix + "/" + user name -> password. */
    private static final Map<String, String> USERS = new HashMap<>();
    private static final Random RANDOM = new Random();

    public static void register(HttpServer server) {
        for (String site : new String[] {"", "/site1", "/site2"}) {
            server.createContext(site + "/reader/", handler(site));
        }
    }

    private static HttpHandler handler(final String site) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String base = "http://" + ex.getRequestHeaders().getFirst("Host");
                String path = ex.getRequestURI().getPath().substring(site.length());
                Map<String, String> q = StubServer.query(ex.getRequestURI().getRawQuery());
                Map<String, Object> json = new LinkedHashMap<>();
                if (path.equals("/reader/register")) {
                    String uname;
                    synchronized (USERS) {
                        do {
                            uname = "ys" + (100000 + RANDOM.nextInt(900000));
                        } while (USERS.containsKey(site + "/" + uname));
                        USERS.put(site + "/" + uname, q.getOrDefault("pwd", ""));
                    }
                    user(json, uname);
                } else if (path.equals("/reader/login")) {
                    String pwd;
                    synchronized (USERS) {
                        pwd = USERS.get(site + "/" + q.get("uname"));
                    }
                    if (pwd != null && pwd.equals(q.get("pwd"))) {
                        user(json, q.get("uname"));
                    } else {
                        json.put("returncode", 401);
                        json.put("msg", "login refused");
                    }
                } else if (path.equals("/reader/notice")) {
                    json.put("returncode", 200);
                    json.put("brief", "新书上架，点击查看");
                    json.put("name", "notice");
                    json.put("downloadUrl", base + noticeDownloadPath);
                    json.put("discover_url", base + "/reader/discover.html");
                    json.put("discover_name", "发现");
                    json.put("model_show_other_books", true);
                    List<Map<String, String>> sites = new ArrayList<>();
                    for (int i = 1; i <= 2; i++) {
                        Map<String, String> s = new LinkedHashMap<>();
                        s.put("name", "书站" + i);
                        s.put("web_site", base + "/site" + i);
                        sites.add(s);
                    }
                    json.put("sites", sites);
                } else if (path.endsWith(".apk")) {
                    StubServer.send(ex, 200, "application/vnd.android.package-archive", "stand-in apk".getBytes(StandardCharsets.UTF_8));
                    return;
                } else {
                    String html = "<html><body><h1>" + path + "</h1></body></html>";
                    StubServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                StubServer.send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    private static void user(Map<String, Object> json, String uname) {
        json.put("returncode", 200);
        json.put("uname", uname);
        json.put("scores", 1);
        json.put("experience", 10);
    }
}
