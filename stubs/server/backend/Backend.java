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

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class Backend {
    public static final String DEMO_MOBILE = "13800000001";
    public static final String DEMO_PASSWORD = "demo123";
    public static final String TRADER_MOBILE = "13800000002";
    public static final String TRADER_PASSWORD = "trade456";
    public static final String TRADER_PASSWORD2 = "654321";
    /** Today's market price of one candy, in dollars. */
    static final double PRICE = 1.5;
    /** Minutes a buyer has to pay for an order. */
    static final int PAY_MINUTES = 30;

    interface Action {
        Map<String, Object> run(Map<String, String> p);
    }

    public static class User {
        public String id, mobile, password, password2 = "", username;
        public String lv = "1", isVip = "1", vipName = "", avatar = "";
        public String truename = "", bank = "", card = "", payUrl = "";
        public int candy, refreshNums = 3;
        public User leader;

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
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Map<String, Object>> movements = new ArrayList<>();
    public final List<Map<String, String>> appeals = new ArrayList<>();

    public Backend(int port) throws IOException {
        User demo = addUser(DEMO_MOBILE, DEMO_PASSWORD, "演示用户");
        User trader = addUser(TRADER_MOBILE, TRADER_PASSWORD, "糖果商人");
        seed(demo, "张三", "工商银行", "6222020000000001", 100, "3F51B5");
        seed(trader, "李四", "中国银行", "6216600000000002", 500, "009688");
        trader.password2 = TRADER_PASSWORD2;
        trader.leader = demo;
        sell(trader, 20, PRICE);
        userActions();
        marketActions();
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

    private void seed(User u, String truename, String bank, String card, int candy, String colour) {
        u.truename = truename;
        u.bank = bank;
        u.card = card;
        u.avatar = picture("avatar" + u.id + ".png", colour);
        u.payUrl = picture("pay" + u.id + ".png", colour);
        move(u, candy, "注册赠送");
    }

    /** A small picture of one colour, served under the path it returns. */
    private String picture(String name, String colour) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Integer.parseInt(colour, 16)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return store(name, out.toByteArray());
    }

    private String store(String name, byte[] bytes) {
        files.put("uploads/" + name, bytes);
        return "uploads/" + name;
    }

    /** Candy in or out of a balance, recorded for the candy detail. */
    private void move(User u, int nums, String des) {
        u.candy += nums;
        movements.add(0, map("mobile", u.mobile, "nums", (nums > 0 ? "+" : "") + nums, "des", des, "addtime", now()));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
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

    /** A sell order: listed, then bought (待付款), paid (已付款), done (已完成); or taken off (已下架). */
    static class Order {
        String id, status = "listed", created = now();
        User seller, buyer;
        int nums;
        double price;
        long boughtAt;
        String proof = "";
    }

    private Order sell(User seller, int nums, double price) {
        Order o = new Order();
        o.id = String.valueOf(1001 + orders.size());
        o.seller = seller;
        o.nums = nums;
        o.price = price;
        orders.add(0, o);
        move(seller, -nums, "发布卖单冻结");
        return o;
    }

    private Order order(String id) {
        for (Order o : orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    private Map<String, Object> row(Order o, User viewer) {
        String status = o.status.equals("listed") ? "下架" : o.status;
        return map("orderid", o.id, "username", o.seller.username, "trans_num", "数量 " + o.nums,
                "trans_total", "总价 $" + money(o.nums * o.price), "str", Math.min(5, 3 + completed(o.seller)),
                "usd", "$" + money(o.price), "url", o.seller.avatar, "status", status,
                "is_state", o.seller == viewer ? 2 : 1, "service_charge", "0.00");
    }

    private int completed(User u) {
        int n = 0;
        for (Order o : orders) {
            n += o.status.equals("已完成") && (o.seller == u || o.buyer == u) ? 1 : 0;
        }
        return n;
    }

    private List<Object> rows(User u, Predicate<Order> which) {
        List<Object> list = new ArrayList<>();
        for (Order o : orders) {
            if (which.test(o)) {
                list.add(row(o, u));
            }
        }
        return list;
    }

    private Map<String, Object> sellAction(Map<String, String> p, boolean ownPrice) {
        User u = users.get(p.get("mobile"));
        int nums = number(p.get("nums"));
        double price = ownPrice ? Double.parseDouble("0" + p.getOrDefault("sale_price", "")) : PRICE;
        if (u == null || u.password2.isEmpty()) {
            return fail("请先设置交易密码");
        } else if (!u.password2.equals(p.get("password2"))) {
            return fail("交易密码错误");
        } else if (nums < 4 || nums > 100 || price <= 0) {
            return fail("请输入4以上少于100的数字");
        } else if (u.candy < nums) {
            return fail("糖果不足");
        }
        sell(u, nums, price);
        return ok("发布成功", null);
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void marketActions() {
        actions.put("My/order", p -> {
            User u = users.get(p.get("mobile"));
            String key = p.getOrDefault("key", "");
            return ok("", map("nums", String.valueOf(u == null ? 0 : u.refreshNums), "today_condy", money(PRICE),
                    "list", rows(u, o -> o.status.equals("listed") && o.seller != u
                            && (o.seller.username.contains(key) || o.id.equals(key)))));
        });
        actions.put("Task/saleCandyShow", p -> {
            User u = users.get(p.get("mobile"));
            return ok("", map("price", money(PRICE), "candy", u == null ? "0" : String.valueOf(u.candy)));
        });
        actions.put("Task/saleCandy", p -> sellAction(p, false));
        actions.put("My/saleFreeCandy", p -> sellAction(p, true));
        actions.put("Task/buyOrderAdd", p -> {
            User u = users.get(p.get("mobile"));
            Order o = order(p.get("orderid"));
            if (u == null || o == null || !o.status.equals("listed")) {
                return fail("该卖单已被购买");
            } else if (o.seller == u) {
                return fail("不能购买自己的卖单");
            }
            o.buyer = u;
            o.status = "待付款";
            o.boughtAt = System.currentTimeMillis();
            return ok("购买成功，请在" + PAY_MINUTES + "分钟内付款", null);
        });
        actions.put("My/myOrderBuy", p -> myOrders(p, (o, u) -> o.buyer == u));
        actions.put("My/myOrderSale", p -> myOrders(p, (o, u) -> o.seller == u));
        actions.put("My/myOrderNow", p -> myOrders(p, (o, u) -> (o.seller == u || o.buyer == u)
                && (o.status.equals("待付款") || o.status.equals("已付款"))));
        actions.put("My/myOrderEnd", p -> myOrders(p, (o, u) -> (o.seller == u || o.buyer == u)
                && o.status.equals("已完成")));
        actions.put("My/myOrderSaleUp", p -> {
            User u = users.get(p.get("mobile"));
            Order o = order(p.get("orderid"));
            if (o == null || o.seller != u || !o.status.equals("listed")) {
                return fail("该卖单不能下架");
            }
            o.status = "已下架";
            move(u, o.nums, "卖单下架退回");
            return ok("下架成功", null);
        });
        actions.put("Task/buyOrderDetail", this::orderDetail);
        actions.put("Task/saleOrderDetail", this::orderDetail);
        actions.put("Task/paymentRecorded", p -> {
            Order o = order(p.get("orderid"));
            if (o == null || o.buyer != users.get(p.get("mobile")) || !o.status.equals("待付款")) {
                return fail("该订单不能付款");
            }
            o.proof = store("proof" + o.id + ".jpg", Base64.getMimeDecoder().decode(p.getOrDefault("img", "")));
            o.status = "已付款";
            return ok("已标记为已付款", null);
        });
        actions.put("Task/confirmPayment", p -> {
            Order o = order(p.get("orderid"));
            if (o == null || o.seller != users.get(p.get("mobile")) || !o.status.equals("已付款")) {
                return fail("该订单不能确认收款");
            }
            o.status = "已完成";
            move(o.buyer, o.nums, "买入糖果");
            return ok("确认收款成功", null);
        });
        actions.put("Task/askAdd", p -> {
            appeals.add(p);
            return ok("申诉已提交", null);
        });
        actions.put("My/candyDetail", p -> {
            User u = users.get(p.get("mobile"));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : movements) {
                if (m.get("mobile").equals(p.get("mobile"))) {
                    list.add(m);
                }
            }
            return ok("", map("candy", u == null ? "0" : String.valueOf(u.candy), "list", list));
        });
    }

    private Map<String, Object> myOrders(Map<String, String> p, BiPredicate<Order, User> which) {
        User u = users.get(p.get("mobile"));
        return ok("", rows(u, o -> which.test(o, u)));
    }

    private Map<String, Object> orderDetail(Map<String, String> p) {
        User u = users.get(p.get("mobile"));
        Order o = order(p.get("orderid"));
        if (o == null || o.buyer == null || (o.seller != u && o.buyer != u)) {
            return fail("订单不存在");
        }
        long deadline = o.boughtAt + PAY_MINUTES * 60000L;
        long second = o.status.equals("待付款") ? Math.max(0, (deadline - System.currentTimeMillis()) / 1000) : 0;
        User sl = o.seller.leader, bl = o.buyer.leader;
        return ok("", map("order_num", "NO" + o.id, "buytime", o.created, "candy", String.valueOf(o.nums),
                "price", "$" + money(o.nums * o.price), "status", o.status,
                "lasttime", String.valueOf(deadline / 1000), "second", second,
                "sale_truename", o.seller.truename, "sale_mobile", o.seller.mobile, "sale_bank", o.seller.bank,
                "sale_card", o.seller.card, "sale_orderdes", "付款请备注订单编号NO" + o.id,
                "sale_url", o.seller.payUrl, "url", o.proof,
                "sale_truename_leader", sl == null ? "" : sl.truename, "sale_mobile_leader", sl == null ? "" : sl.mobile,
                "buy_truename", o.buyer.truename, "buy_mobile", o.buyer.mobile,
                "buy_truename_leader", bl == null ? "" : bl.truename, "buy_mobile_leader", bl == null ? "" : bl.mobile));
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
        byte[] file = files.get(path.substring(1));
        if (file != null) {
            send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
            return;
        }
        int api = path.indexOf("/Api/");
        Action action = api < 0 ? null : actions.get(path.substring(api + 5));
        if (action == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> params = form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        send(ex, 200, "application/json; charset=utf-8",
                new Gson().toJson(action.run(params)).getBytes(StandardCharsets.UTF_8));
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

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
