/*
 * Stands in for the game's account server and its stats server: the account endpoints (see
 * AccountStore), the init config and the notices from stubs/data, the captcha picture, the static
 * files, the stats posts (/report, /cmdReport, kept in memory) and the agreement, service and pay
 * pages. It prints one line per request, and "SMS <mobile> <code>" / "CAPTCHA <key> <code>" where a
 * phone or an eye would read them. Its data is read from stubs/data (run it from the project folder).
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Every request goes through one synchronized handler, so requests are handled one at a time. JSON
 * routes come first: config and notices are read from files with {base} replaced by the request's
 * Host, stats posts are appended to a list in memory, and everything else goes to
 * AccountStore.call. Only when no JSON reply comes back does the handler fall through to the
 * captcha picture, static files and pages. A Refused becomes a status/desc reply and any other
 * failure a 500 carrying the exception text. The pay page only lists the posted fields and always
 * shows the order as unpaid, where a real billing service takes the payment.
 */
public class StubServer {

    /** Digits 0-9 drawn 3 wide and 5 high, row by row. */
    private static final String[] FONT = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
            "111101111101111", "111101111001111"};

    private final HttpServer server;
    private final AccountStore store = new AccountStore();
    private final List<Map<String, String>> stats = new ArrayList<>();
    private final Path data = Path.of("stubs/data");
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public StubServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        server.start();
        System.out.println("stub server on " + server.base());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + getPort();
    }

    public synchronized String lastSms(String mobile) {
        return store.sms.get(mobile);
    }

    public synchronized String lastCaptcha(String key) {
        return store.captchas.get(key);
    }

    public synchronized List<Map<String, String>> stats() {
        return new ArrayList<>(stats);
    }

    public synchronized void setAction(String username, String actionJson) {
        store.actions.put(username, actionJson);
    }

    public synchronized void addAccount(String username, String plainPassword, String mobile, int type) {
        store.add(username, AccountStore.md5(plainPassword), mobile, type);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery(), host = ex.getRequestHeaders().getFirst("Host");
        String base = host == null ? base() : "http://" + host;
        int code = 200;
        String type = "text/html; charset=utf-8", note = "";
        byte[] out;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> p = new LinkedHashMap<>();
            form(query, p);
            form(body, p);
            Map<String, Object> reply = null;
            try {
                if (path.equals("/V4s/getConfig")) {
                    store.checkAppSign(p, body);
                    reply = AccountStore.ok("ok", JsonParser.parseString(read("config.json", base)));
                } else if (path.equals("/V4s/getNotice")) {
                    reply = AccountStore.ok("ok", JsonParser.parseString(read("notices.json", base)));
                } else if (path.equals("/report") || path.equals("/cmdReport")) {
                    stats.add(p);
                    reply = AccountStore.ok("ok", null);
                } else {
                    reply = store.call(path, p, body);
                }
            } catch (AccountStore.Refused r) {
                reply = new LinkedHashMap<>();
                reply.put("status", r.status);
                reply.put("desc", r.getMessage());
            }
            if (reply != null) {
                type = "application/json; charset=utf-8";
                note = " status " + reply.get("status");
                out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/V4s/captcha") && p.containsKey("key")) {
                type = "image/png";
                out = picture(store.captcha(p.get("key")));
            } else if (path.startsWith("/static/")) {
                String name = path.substring(8);
                Path file = data.resolve("static").resolve(name);
                if (name.contains("/") || name.contains("..") || !Files.isRegularFile(file)) {
                    code = 404;
                    out = "not found".getBytes(StandardCharsets.UTF_8);
                } else {
                    type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav" : type;
                    out = Files.readAllBytes(file);
                }
            } else if (path.equals("/agreement")) {
                out = page("用户服务协议", "<p>欢迎使用游族账号。注册或登录即表示您同意本协议：请妥善保管账号和密码，"
                        + "不得将账号用于违法用途；我们依法保护您的个人信息。</p>");
            } else if (path.equals("/service")) {
                out = page("客服中心", service(p, query));
            } else if (path.equals("/pay")) {
                StringBuilder rows = new StringBuilder("<table>");
                for (Map.Entry<String, String> e : p.entrySet()) {
                    rows.append("<tr><td>").append(esc(e.getKey())).append("</td><td>").append(esc(e.getValue()))
                            .append("</td></tr>");
                }
                out = page("订单支付", rows + "</table><p>订单状态：未支付</p>"
                        + "<p>这里是计费服务的替身：只显示订单，不收取任何款项。</p>");
            } else if (method.equals("GET")) {
                type = "text/plain";
                out = "ok".getBytes(StandardCharsets.UTF_8);
            } else {
                code = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException | IOException e) {
            code = 500;
            type = "text/plain";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
        System.out.println(method + " " + path + " " + code + note);
    }

    /** The service page checks the session parameters that ToolBarItemClickListener signs as "ticket". */
    private String service(Map<String, String> p, String query) {
        String q = query == null ? "" : query;
        int from = q.indexOf("sequence="), to = q.indexOf("&ticket=");
        try {
            AccountStore.Account a = store.service(p, from >= 0 && to > from ? q.substring(from, to) : "");
            return "<p>账号：" + esc(a.username) + "</p><p>请描述您遇到的问题，客服会尽快回复您。</p>";
        } catch (AccountStore.Refused r) {
            return "<p>无法确认您的账号：" + esc(r.getMessage()) + "</p>";
        }
    }

    private String read(String name, String base) throws IOException {
        return Files.readString(data.resolve(name)).replace("{base}", base);
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The code in dark blocks on a light ground, 5 pixels a block. */
    private static byte[] picture(String code) throws IOException {
        BufferedImage img = new BufferedImage(code.length() * 20 + 5, 35, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                int d = code.charAt(Math.min((x - 5) / 20, code.length() - 1)) - '0';
                int col = (x - 5) % 20 / 5, row = (y - 5) / 5;
                boolean ink = x >= 5 && col < 3 && y >= 5 && row < 5 && FONT[d].charAt(row * 3 + col) == '1';
                img.setRGB(x, y, ink ? 0x1a3c78 : 0xeef2f6);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }
}
