/*
 * Stand-in for the app's backend, which is gone: a small in-memory server for the one
 * PHP-style API the app calls (/index.php/Api/<Controller>/<action>, form-encoded POSTs
 * answered with JSON). It routes on the path alone, whatever host the app names, and is
 * reached as the JVM's HTTP proxy (http.proxyHost / http.proxyPort). Its state is seeded
 * with a little data of its own at start, and every reply is computed from that state.
 * Run alone: mvn -q test-compile exec:java -Dexec.args=PORT
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Backend {
    public static final String DEMO_MOBILE = "13800000001";
    public static final String DEMO_PASSWORD = "demo123";
    public static final String TRADER_MOBILE = "13800000002";
    public static final String TRADER_PASSWORD = "trade456";

    interface Action {
        Map<String, Object> run(Map<String, String> p);
    }

    public static class User {
        public String id, mobile, password, password2 = "", username;
        public String lv = "1", isVip = "1", vipName = "", avatar = "";

        User(String id, String mobile, String password, String username) {
            this.id = id;
            this.mobile = mobile;
            this.password = password;
            this.username = username;
        }
    }

    private final HttpServer server;
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public Backend(int port) throws IOException {
        addUser(DEMO_MOBILE, DEMO_PASSWORD, "演示用户");
        addUser(TRADER_MOBILE, TRADER_PASSWORD, "糖果商人");
        userActions();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend on 127.0.0.1:" + backend.port()
                + " (point http.proxyHost/http.proxyPort here)");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized User user(String mobile) {
        return users.get(mobile);
    }

    private User addUser(String mobile, String password, String name) {
        User u = new User(String.valueOf(10000 + users.size() + 1), mobile, password, name);
        users.put(mobile, u);
        return u;
    }

    // ---------------------------------------------------------------- the API

    private void userActions() {
        actions.put("User/login", p -> {
            User u = users.get(p.get("mobile"));
            if (u == null || !u.password.equals(p.get("password"))) {
                return fail("手机号或密码错误");
            }
            return ok("登录成功", map("id", u.id, "mobile", u.mobile, "username", u.username,
                    "is_pwd", u.password2.isEmpty() ? "1" : "2", "is_vip", u.isVip,
                    "vip_name", u.vipName, "lv", u.lv, "alipay_voucher", u.avatar));
        });
        // The SMS gateway is outside: the code is kept for the mobile and handed back.
        actions.put("User/verifyCode", p -> {
            if (!users.containsKey(p.get("mobile"))) {
                return fail("该手机号未注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(p.get("mobile"), code);
            return ok("验证码已发送", map("code", code));
        });
        // New login password (password, password1) or trade password (password, password2).
        actions.put("User/forgetPwd", p -> setPassword(p, "password1"));
        actions.put("User/editPwd", p -> setPassword(p, "password2"));
    }

    private Map<String, Object> setPassword(Map<String, String> p, String confirm) {
        User u = users.get(p.get("mobile"));
        String code = codes.get(p.get("mobile"));
        String password = p.getOrDefault("password", "");
        if (u == null || code == null || !code.equals(p.get("code"))) {
            return fail("验证码不正确");
        }
        if (password.length() < 6 || !password.equals(p.get(confirm))) {
            return fail("密码和确认密码不一致");
        }
        codes.remove(p.get("mobile"));
        if (confirm.equals("password1")) {
            u.password = password;
        } else {
            u.password2 = password;
        }
        return ok("修改成功", null);
    }

    // ---------------------------------------------------------------- plumbing

    static Map<String, Object> ok(String message, Object data) {
        return map("state", "200", "message", message, "data", data);
    }

    static Map<String, Object> fail(String message) {
        return map("state", "400", "message", message);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int api = path.indexOf("/Api/");
        Action action = api < 0 ? null : actions.get(path.substring(api + 5));
        if (action == null) {
            send(ex, 404, "text/plain", "no such path: " + path);
            return;
        }
        Map<String, String> params = form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        send(ex, 200, "application/json", new Gson().toJson(action.run(params)));
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
