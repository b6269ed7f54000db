/*
 * Runs two handlers on one JDK HttpServer that share the records file and lock on that same File
 * object, so an append never interleaves with a page read. The page lists a record only where it
 * matches ak and an, and it skips either check when the query leaves that key out, so a query with
 * neither lists every record. The post handler parses the body before it checks the method, and it
 * refuses a non-POST or a blank fb with the same reply.
 */
package example.feedbackapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's feedback server (http://feedback-api.example), which can't be had.
 * POST /api/OnlineTest/sendFeedBack takes the feedback form (ak, an, av, os, ov, dm, v, fb, pn),
 * requires a non-blank fb, appends the record to a file (one form-encoded line each, with its time
 * t) and answers {"errorCode":0}, or {"errorCode":1,"errorMsg":...} for a bad post.
 * GET /appboard/info?ak=&an=... serves the announcements page: the records held for that app, with
 * their count in the title.
 * Run: java stubs/example/feedbackapi/FeedbackServer.java [port] [records file]
 */
public class FeedbackServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File records = new File(args.length > 1 ? args[1] : "feedback.txt");
        start(port, records);
        System.out.println("Feedback server on port " + port + ", records in " + records.getAbsolutePath());
    }

    public static HttpServer start(int port, File records) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/api/OnlineTest/sendFeedBack", exchange -> {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String fb = form.get("fb");
            if (!"POST".equals(exchange.getRequestMethod()) || fb == null || fb.trim().isEmpty()) {
                reply(exchange, "application/json", "{\"errorCode\":1,\"errorMsg\":\"fb is required in a POST\"}");
                return;
            }
            StringBuilder line = new StringBuilder("t=" + System.currentTimeMillis());
            for (Map.Entry<String, String> field : form.entrySet()) {
                line.append('&').append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            synchronized (records) {
                try (OutputStream out = new FileOutputStream(records, true)) {
                    out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                }
            }
            reply(exchange, "application/json", "{\"errorCode\":0,\"errorMsg\":\"\"}");
        });
        server.createContext("/appboard/info", exchange -> {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            StringBuilder items = new StringBuilder();
            int count = 0;
            synchronized (records) {
                if (records.exists()) {
                    for (String line : Files.readAllLines(records.toPath(), StandardCharsets.UTF_8)) {
                        Map<String, String> record = parse(line);
                        if (same(query, record, "ak") && same(query, record, "an")) {
                            count++;
                            items.append("<li>").append(html(record.get("fb"))).append(" <small>")
                                    .append(html(record.get("dm") + " Android " + record.get("ov") + " "
                                            + new Date(Long.parseLong(record.get("t")))))
                                    .append("</small></li>\n");
                        }
                    }
                }
            }
            String title = "公告与反馈：" + count + "条反馈";
            reply(exchange, "text/html", "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>\n<h3>"
                    + title + "</h3>\n<ul>\n" + items + "</ul>\n</body></html>\n");
        });
        server.start();
        return server;
    }

    private static boolean same(Map<String, String> query, Map<String, String> record, String key) {
        return query.get(key) == null || query.get(key).equals(record.get(key));
    }

    private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int i = pair.indexOf('=');
                fields.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void reply(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
