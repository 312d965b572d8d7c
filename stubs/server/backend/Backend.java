/*
 * Stand-in for the app's backend, which is gone: a small in-memory server for the one
 * PHP-style API the app calls (/index.php/Api/<Controller>/<action>, form-encoded POSTs
 * answered with JSON). It routes on the path alone, whatever host the app names, and is
 * reached as the JVM's proxy. The app speaks HTTPS: its tunnels (https.proxyHost /
 * https.proxyPort) to the app's own hosts end in TLS here, with a self-signed certificate for
 * those hosts that keytool makes once in target/backend.p12 (the client's javax.net.ssl.trustStore);
 * every other tunnel (the liveness licence server) is refused. Plain HTTP (http.proxyPort) is
 * served too. Its state is seeded with a little data of its own at start, and every reply is
 * computed from that state.
 * Run alone: mvn -q test-compile exec:java -Dexec.args=PORT (the tunnel port is PORT + 1)
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    public static final String DEMO_MOBILE = "13800000001";
    public static final String DEMO_PASSWORD = "demo123";
    public static final String TRADER_MOBILE = "13800000002";
    public static final String TRADER_PASSWORD = "trade456";
    /**
     * Trade password given to the second seeded account in the constructor. The first account
     * starts with none, so it must set one through User/editPwd before it can list a sell order.
     */
    public static final String TRADER_PASSWORD2 = "654321";
    /** The host the app's pages and pictures are named under (any host reaches this server). */
    static final String HOST = "https://news.example/";
    /** The hosts the app names: their tunnels are served, with a certificate for them all. */
    static final String[] APP_HOSTS = {"api.example", "app.example", "app-host.example", "candy-api.example",
            "img-host.example", "news-api.example", "news-server.example", "news.example", "newsapp.example",
            "pay-site.example", "server.example", "shop.example"};
    /**
     * The store is created by tls() on the first start and reused on every later start. Its host
     * names stay fixed until the file is deleted, so a change to APP_HOSTS takes effect only after
     * that.
     */
    public static final File KEY_STORE = new File("target", "backend.p12");
    public static final String KEY_STORE_PASSWORD = "backend";
    /** Today's market price of one candy, in dollars. */
    static final double PRICE = 1.5;
    /** Minutes a buyer has to pay for an order. */
    static final int PAY_MINUTES = 30;

    /**
     * One API endpoint. It gets the decoded form fields and returns a map that handle writes out
     * as JSON with Gson; ok and fail build the usual state/message/data shape.
     */
    interface Action {
        Map<String, Object> run(Map<String, String> p);
    }

    /**
     * Mutable account record in users, keyed by mobile. candy is changed only through move, so
     * every change to a balance also lands in the movements log.
     */
    public static class User {
        public String id, mobile, password, password2 = "", username;
        public String lv = "1", isVip = "1", vipName = "", avatar = "";
        public String truename = "", bank = "", card = "", payUrl = "";
        /**
         * refreshNums counts the market reloads left (see My/order). readsToday counts the read
         * rewards claimed, which READS_PER_DAY caps.
         */
        public int candy, refreshNums = 3, readsToday;
        public String regdate = now(), inviteCode;
        public boolean realName;
        /**
         * cards is the make-up sign-in card count, changed only by card(), which also puts a row
         * at the front of cardLog.
         */
        public int cards;
        final List<Map<String, Object>> cardLog = new ArrayList<>();
        /**
         * Activity and contribution points, newest first. Each row has a kind and a '+n' string
         * that total parses back.
         */
        final List<Map<String, Object>> history = new ArrayList<>();
        /**
         * Ids of starred articles; being a set, a repeated add changes nothing.
         */
        final Set<String> favourites = new HashSet<>();
        /**
         * The inviter. invited, team and tree walk these links downwards, and orderDetail shows
         * each party's inviter.
         */
        public User leader;

        User(String id, String mobile, String password, String username) {
            this.id = id;
            this.mobile = mobile;
            this.password = password;
            this.username = username;
        }
    }

    private final HttpServer server;
    /**
     * Listens on a free loopback port that only tunnel connections forward to. main does not print
     * this port, so HTTPS reaches it through the CONNECT listener.
     */
    private final HttpsServer secure;
    private final ServerSocket tunnels;
    /**
     * Keyed by Controller/action, the part of the path after /Api/. The *Actions methods fill it
     * in the constructor, and a later put with the same key replaces an earlier one.
     */
    private final Map<String, Action> actions = new HashMap<>();
    /**
     * Insertion order makes user ids sequential, and it fixes the order in which invited() and the
     * team lists walk users.
     */
    private final Map<String, User> users = new LinkedHashMap<>();
    /**
     * Holds the last SMS code per mobile. A new verifyCode overwrites it and a successful
     * setPassword removes it, so each code works once.
     */
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /**
     * handle serves these bytes for any request path equal to a key once the leading slash is
     * removed. Pictures, uploads, news pages and html pages all land here.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    /**
     * Newest first, because sell inserts at index 0. Ids come from the list size and stay unique
     * because orders are never removed.
     */
    private final List<Order> orders = new ArrayList<>();
    /**
     * Candy log for all users, newest first. My/candyDetail filters it by mobile, and Task/task
     * takes the first ten read rewards from it.
     */
    private final List<Map<String, Object>> movements = new ArrayList<>();
    public final List<Map<String, String>> appeals = new ArrayList<>();
    public final List<Map<String, String>> recharges = new ArrayList<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    /**
     * Request lines of refused CONNECTs, or of any other method sent to the tunnel port.
     */
    public final List<String> refusedTunnels = new ArrayList<>();
    /** Requests that came in plain HTTP, not through a TLS tunnel. */
    public int plainRequests;
    /**
     * The full form of each real-name claim; the claim is accepted whenever both fields are
     * non-empty.
     */
    public final List<Map<String, String>> nameChecks = new ArrayList<>();
    /**
     * Keyed by mobile + '/' + type, so each user keeps at most one account per type; My/payList
     * looks up types 1 and 2 only.
     */
    private final Map<String, Map<String, Object>> payAccounts = new HashMap<>();
    private final List<News> news = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    /**
     * Insertion order decides which tasks Task/taskList flattens into its numbered keys.
     */
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private final List<Goal> goals = new ArrayList<>();

    /**
     * All seeding runs before any server starts. The order matters: the trader gets 499, plus 1
     * read reward, minus 20 frozen by its sell order, leaving 480, and seedNews, seedTasks and
     * seedTeam need the users to exist first.
     */
    public Backend(int port) throws IOException {
        User demo = addUser(DEMO_MOBILE, DEMO_PASSWORD, "演示用户");
        User trader = addUser(TRADER_MOBILE, TRADER_PASSWORD, "糖果商人");
        seed(demo, "张三", "工商银行", "6222020000000001", 100, "3F51B5");
        seed(trader, "李四", "中国银行", "6216600000000002", 499, "009688");
        trader.readsToday = 1;
        // The trader starts with one read claimed, so a read-reward row appears in movements and
        // in Task/task's winner list.
        move(trader, READ_REWARD, "阅读奖励");
        trader.password2 = TRADER_PASSWORD2;
        trader.leader = demo;
        // Lists one open order, id 1001, at the fixed PRICE; the demo user can buy it and the
        // trader cannot.
        sell(trader, 20, PRICE);
        seedNews(trader);
        seedTasks(demo);
        seedTeam(demo, trader);
        userActions();
        marketActions();
        newsActions();
        taskActions();
        vipActions();
        centreActions();
        meActions();
        // Plain HTTP on the requested port. Port 0 picks a free port, which port() reports.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        // The TLS server binds to an ephemeral loopback port and is reached only through
        // connect(), which forwards the raw TLS bytes to it.
        secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
        secure.createContext("/", this::handle);
        secure.start();
        // Tunnel listener, loopback only, with a backlog of 50. It uses port + 1, or a free port
        // when port is 0.
        tunnels = new ServerSocket(port == 0 ? 0 : port + 1, 50, InetAddress.getLoopbackAddress());
        Thread tunneller = new Thread(this::tunnel, "tunnels");
        // Daemon, so this accept loop alone never keeps the JVM running.
        tunneller.setDaemon(true);
        tunneller.start();
    }

    /** The server's TLS key and certificate, made by keytool on first use. */
    private static synchronized SSLContext tls() throws IOException {
        try {
            if (!KEY_STORE.exists()) {
                KEY_STORE.getParentFile().mkdirs();
                // Builds one SAN extension that lists every APP_HOSTS name, e.g. hosts a and b
                // give SAN=dns:a,dns:b. One certificate then matches whichever host the client
                // tunnelled to.
                StringBuilder names = new StringBuilder();
                for (String host : APP_HOSTS) {
                    names.append(names.length() == 0 ? "SAN=" : ",").append("dns:").append(host);
                }
                // keytool from the running JDK makes a 2048-bit RSA key pair and a self-signed
                // certificate valid for 3650 days in a PKCS12 store. inheritIO shows its output on
                // this process's console.
                Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool")
                        .toString(), "-genkeypair", "-keystore", KEY_STORE.getPath(), "-storetype", "PKCS12",
                        "-storepass", KEY_STORE_PASSWORD, "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048",
                        "-validity", "3650", "-dname", "CN=backend stand-in", "-ext", names.toString())
                        .inheritIO().start();
                // A nonzero exit becomes an IOException instead of going on to load a missing or
                // partial store.
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
            }
            // Loads the store and initialises the key manager with the same password, which
            // keytool uses for both the store and the key in PKCS12.
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEY_STORE)) {
                keys.load(in, KEY_STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, KEY_STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            // The null trust managers and random source make SSLContext use its defaults.
            context.init(managers.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** An HTTPS tunnel to one of the app's hosts goes on to the TLS server; any other is refused. */
    private void tunnel() {
        // Runs until stop() closes the listener. accept then throws, the catch swallows it, and
        // the isClosed check ends the loop.
        while (!tunnels.isClosed()) {
            try {
                Socket socket = tunnels.accept();
                // One thread per tunnel, so a long-lived TLS connection does not hold up later
                // CONNECTs.
                new Thread(() -> connect(socket), "tunnel").start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void connect(Socket socket) {
        // try-with-resources closes the client socket on every exit, the refusal included.
        try (Socket client = socket) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            int c;
            // Reads byte by byte up to the blank line that ends the CONNECT head, so none of the
            // TLS handshake that follows is consumed. The loop also stops if the stream ends
            // first.
            while (head.indexOf("\r\n\r\n") < 0 && (c = in.read()) >= 0) {
                head.append((char) c);
            }
            // From a request line such as 'CONNECT h:443 HTTP/1.1', target[1] is 'h:443' and the
            // host is 'h' once the trailing port is stripped.
            String request = head.toString().split("\r\n")[0];
            String[] target = request.split(" ");
            String host = target.length > 1 ? target[1].replaceAll(":\\d+$", "") : "";
            // Refuses anything that is not CONNECT, and CONNECTs to hosts outside APP_HOSTS; the
            // host must match exactly.
            if (!target[0].equals("CONNECT") || !Arrays.asList(APP_HOSTS).contains(host)) {
                // The refusal list is appended to by several tunnel threads, so the append takes
                // the same lock that handle holds.
                synchronized (this) {
                    refusedTunnels.add(request);
                }
                client.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n"
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            // Each tunnel opens its own plain TCP connection to the TLS server. The client then
            // runs TLS end to end with that server through the two pumps.
            try (Socket server = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort())) {
                // The 200 goes out only after the inner connection succeeds; if that connection
                // fails, the IOException closes the client with no reply.
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                        .getBytes(StandardCharsets.UTF_8));
                // One pump per direction. This thread waits for the back one, so both sockets
                // close together when the try ends.
                Thread back = new Thread(() -> pump(server, client), "tunnel back");
                back.start();
                pump(client, server);
                back.join();
            }
        } catch (IOException | InterruptedException e) {
            // the client or the server went away
        }
    }

    /** Copies one side of a tunnel to the other until it ends, then ends the other's output. */
    private static void pump(Socket from, Socket to) {
        try {
            byte[] buffer = new byte[8192];
            int n;
            InputStream in = from.getInputStream();
            while ((n = in.read(buffer)) >= 0) {
                to.getOutputStream().write(buffer, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    /**
     * Needed when the constructor was given 0, since the tunnel port is then not port + 1.
     */
    public int tunnelPort() {
        return tunnels.getLocalPort();
    }

    public static void main(String[] args) throws IOException {
        // Port 8080 when no argument is given; a non-numeric argument throws
        // NumberFormatException.
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend on 127.0.0.1:" + backend.port() + " (http.proxyPort), tunnels on "
                + backend.tunnelPort() + " (https.proxyPort), certificate in " + KEY_STORE
                + " (javax.net.ssl.trustStore, password " + KEY_STORE_PASSWORD + ")");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * Stops both servers at once without waiting for exchanges in progress, then closes the tunnel
     * listener, which ends the accept loop. Tunnels already open keep their own threads until
     * either side closes.
     */
    public void stop() throws IOException {
        server.stop(0);
        secure.stop(0);
        tunnels.close();
    }

    /** The code last sent by SMS to this mobile. */
    public synchronized String sentCode(String mobile) {
        return codes.get(mobile);
    }

    public synchronized User user(String mobile) {
        return users.get(mobile);
    }

    private User addUser(String mobile, String password, String name) {
        // Ids follow registration order: the first user is 10001 and the second 10002. The invite
        // code is YS plus the id, e.g. YS10001.
        User u = new User(String.valueOf(10000 + users.size() + 1), mobile, password, name);
        u.inviteCode = "YS" + u.id;
        users.put(mobile, u);
        return u;
    }

    /**
     * Gives a seeded user bank details, avatar and payment pictures in one colour, and an opening
     * candy balance logged as a registration gift.
     */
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
            // Wrapping the checked exception lets the constructor and lambdas call picture without
            // a throws clause.
            throw new IllegalStateException(e);
        }
        return store(name, out.toByteArray());
    }

    /**
     * Every name is put under uploads/, so storing a name again replaces the earlier bytes.
     */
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
        // Minute precision in the JVM's time zone. These strings sort in time order, which
        // friends() relies on when it compares them.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static String money(double value) {
        // Locale.US keeps a dot as the decimal separator whatever the JVM locale, e.g. 1.5 gives
        // '1.50' and 20 × 1.5 gives '30.00'.
        return String.format(Locale.US, "%.2f", value);
    }

    // ---------------------------------------------------------------- the API

    private void userActions() {
        actions.put("User/login", p -> {
            User u = users.get(p.get("mobile"));
            if (u == null || !u.password.equals(p.get("password"))) {
                return fail("手机号或密码错误");
            }
            // is_pwd is '1' while no trade password is set and '2' once one is. The avatar's
            // relative path goes out as a full URL under HOST.
            return ok("登录成功", map("id", u.id, "mobile", u.mobile, "username", u.username,
                    "is_pwd", u.password2.isEmpty() ? "1" : "2", "is_vip", u.isVip,
                    "vip_name", u.vipName, "lv", u.lv, "alipay_voucher", HOST + u.avatar));
        });
        // The SMS gateway is outside: the code is kept for the mobile, checked when it comes back with a
        // new password, and printed as the text message; the reply does not carry it.
        actions.put("User/verifyCode", p -> {
            // Only registered mobiles get a code, so the password flows cannot create accounts.
            if (!users.containsKey(p.get("mobile"))) {
                return fail("该手机号未注册");
            }
            // %06d pads to six digits, e.g. 42 becomes '000042'.
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(p.get("mobile"), code);
            System.out.println("SMS to " + p.get("mobile") + ": " + code);
            return ok("验证码已发送", null);
        });
        // New login password (password, password1) or trade password (password, password2).
        actions.put("User/forgetPwd", p -> setPassword(p, "password1"));
        // editPwd uses the same SMS code check as forgetPwd; the name of the confirm field is what
        // decides which password changes.
        actions.put("User/editPwd", p -> setPassword(p, "password2"));
    }

    /**
     * A missing code (none sent, or already used) fails the same way as a wrong one. The new
     * password must be at least six characters and equal the confirm field; if either check fails,
     * the code stays valid for another try.
     */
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
        // Removed before the change, so the same code cannot set a second password.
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
        /**
         * boughtAt is in epoch milliseconds and is set on purchase. proof is the stored path of
         * the buyer's payment picture, and stays empty until the order is paid.
         */
        String id, status = "listed", created = now();
        User seller, buyer;
        int nums;
        double price;
        long boughtAt;
        String proof = "";
    }

    /**
     * Ids start at 1001 and rise by one per order. The candy leaves the seller at once and stays
     * held by the order until it is taken off (refunded to the seller) or completed (given to the
     * buyer).
     */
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

    /**
     * Linear search that returns null for an unknown or missing id; every caller checks for that
     * null.
     */
    private Order order(String id) {
        for (Order o : orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    private Map<String, Object> row(Order o, User viewer) {
        // A listed order reports the status string '下架' rather than 'listed'; other states pass
        // through unchanged.
        String status = o.status.equals("listed") ? "下架" : o.status;
        // str is 3 plus the seller's completed trades, capped at 5, e.g. one completed trade gives
        // 4. is_state is 2 on the viewer's own orders and 1 otherwise.
        return map("orderid", o.id, "username", o.seller.username, "trans_num", "数量 " + o.nums,
                "trans_total", "总价 $" + money(o.nums * o.price), "str", Math.min(5, 3 + completed(o.seller)),
                "usd", "$" + money(o.price), "url", o.seller.avatar, "status", status,
                "is_state", o.seller == viewer ? 2 : 1, "service_charge", "0.00");
    }

    /**
     * Counts finished orders on either side of the trade, as seller or as buyer.
     */
    private int completed(User u) {
        int n = 0;
        for (Order o : orders) {
            n += o.status.equals("已完成") && (o.seller == u || o.buyer == u) ? 1 : 0;
        }
        return n;
    }

    /**
     * Keeps the orders' newest-first order.
     */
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
        // With ownPrice, the '0' prefix makes an empty sale_price parse as 0, which the price
        // check then rejects, and turns '.5' into 0.5. Without ownPrice the price is always PRICE.
        double price = ownPrice ? Double.parseDouble("0" + p.getOrDefault("sale_price", "")) : PRICE;
        // Checks run in order: a trade password is set, the trade password is right, the count and
        // price are in range, the balance is large enough.
        if (u == null || u.password2.isEmpty()) {
            return fail("请先设置交易密码");
        } else if (!u.password2.equals(p.get("password2"))) {
            return fail("交易密码错误");
        } else if (nums < 4 || nums > 100 || price <= 0) {
            // Bounds are inclusive: 4 and 100 pass, 3 and 101 fail.
            return fail("请输入4以上少于100的数字");
        } else if (u.candy < nums) {
            return fail("糖果不足");
        }
        sell(u, nums, price);
        return ok("发布成功", null);
    }

    /**
     * Null or non-numeric text becomes 0, which the range and step checks then reject.
     */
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
            // A reload carries the count that the last reply gave and uses one while any are left; after a
            // refresh card is bought the count it carries is behind, and the new count is answered.
            if (u != null && p.getOrDefault("nums", "").equals(String.valueOf(u.refreshNums)) && u.refreshNums > 0) {
                // E.g. a reload carrying '3' with three left drops the count to 2. Carrying '3'
                // when two are left changes nothing and answers 2.
                u.refreshNums--;
            }
            // Lists only other sellers' open orders. An empty key matches every seller because
            // contains("") is true; otherwise the key matches part of a username or a whole order
            // id.
            return ok("", map("nums", String.valueOf(u == null ? 0 : u.refreshNums), "today_condy", money(PRICE),
                    "list", rows(u, o -> o.status.equals("listed") && o.seller != u
                            && (o.seller.username.contains(key) || o.id.equals(key)))));
        });
        actions.put("Task/saleCandyShow", p -> {
            User u = users.get(p.get("mobile"));
            return ok("", map("price", money(PRICE), "candy", u == null ? "0" : String.valueOf(u.candy)));
        });
        // saleCandy always sells at PRICE; saleFreeCandy lets the seller set the price.
        actions.put("Task/saleCandy", p -> sellAction(p, false));
        actions.put("My/saleFreeCandy", p -> sellAction(p, true));
        // Only a listed order can be bought, so a later buyer gets the already-bought reply. No
        // candy moves yet: only the buyer and the start of the payment window are recorded.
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
        // Orders in progress are those awaiting payment or awaiting the seller's confirmation,
        // with the caller on either side.
        actions.put("My/myOrderNow", p -> myOrders(p, (o, u) -> (o.seller == u || o.buyer == u)
                && (o.status.equals("待付款") || o.status.equals("已付款"))));
        actions.put("My/myOrderEnd", p -> myOrders(p, (o, u) -> (o.seller == u || o.buyer == u)
                && o.status.equals("已完成")));
        // Only the seller can take off an order that is still listed. The frozen candy goes back
        // to the seller, and the order stays in the list as 已下架, which no buy, pay or confirm step
        // accepts.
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
        // Buyer and seller share orderDetail. It refuses orders never bought and any caller who is
        // not one of the two parties.
        actions.put("Task/buyOrderDetail", this::orderDetail);
        actions.put("Task/saleOrderDetail", this::orderDetail);
        actions.put("Task/paymentRecorded", p -> {
            Order o = order(p.get("orderid"));
            if (o == null || o.buyer != users.get(p.get("mobile")) || !o.status.equals("待付款")) {
                return fail("该订单不能付款");
            }
            // img is base64, decoded with the MIME decoder, which skips line breaks in the text.
            // An absent field decodes to zero bytes, which are still stored as the proof.
            o.proof = store("proof" + o.id + ".jpg", Base64.getMimeDecoder().decode(p.getOrDefault("img", "")));
            o.status = "已付款";
            return ok("已标记为已付款", null);
        });
        // Only the seller, and only after the buyer marked the order paid. The candy frozen at
        // listing now goes to the buyer, so the seller's balance does not change here.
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
            // The whole form map is kept as submitted, readable through the public appeals list.
            appeals.add(p);
            return ok("申诉已提交", null);
        });
        actions.put("My/candyDetail", p -> {
            User u = users.get(p.get("mobile"));
            List<Object> list = new ArrayList<>();
            // Rows come from the shared movements log, newest first. They are the same maps that
            // move built, so each row carries mobile, nums, des and addtime.
            for (Map<String, Object> m : movements) {
                if (m.get("mobile").equals(p.get("mobile"))) {
                    list.add(m);
                }
            }
            return ok("", map("candy", u == null ? "0" : String.valueOf(u.candy), "list", list));
        });
    }

    /**
     * Binds the caller into the two-argument filter so that rows can apply it as a one-argument
     * predicate.
     */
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
        // The deadline is boughtAt plus 30 minutes, and lasttime sends it in epoch seconds.
        long deadline = o.boughtAt + PAY_MINUTES * 60000L;
        // second counts down only while the order is unpaid: bought 10 minutes ago gives 1200, and
        // past the deadline it stays at 0.
        long second = o.status.equals("待付款") ? Math.max(0, (deadline - System.currentTimeMillis()) / 1000) : 0;
        // The inviters of both parties are shown as contacts, blank where a party has none.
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

    /** A news article; classid 2 is a video. type is the row style of the feed (1, 2 or 3). */
    static class News {
        /**
         * id is 1-based in insertion order. titlepic holds full URLs under HOST, anything from
         * none to several per article.
         */
        String id, classid, type, title, times = now(), linkurl = "";
        List<String> titlepic = new ArrayList<>();
    }

    /** A comment on an article, or a reply (parent set) to one. */
    static class Comment {
        /**
         * parent always points at a top-level comment, never at a reply, so a thread is at most
         * two levels deep; replyTo is the author being answered.
         */
        String id, newsId, con, times = now();
        User user, replyTo;
        Comment parent;
        /**
         * A set, so each user likes a comment at most once; addPraise uses the result of add to
         * detect a repeat.
         */
        final Set<User> likes = new LinkedHashSet<>();
    }

    /**
     * Each pair is a tab name and the classid it filters by. The empty id is the all-articles tab,
     * which matches Index/index treating an empty class_type as no filter.
     */
    static final String[][] CATEGORIES = {{"推荐", ""}, {"要闻", "1"}, {"视频", "2"}, {"科技", "3"}};
    static final int READS_PER_DAY = 5;
    static final int READ_REWARD = 1;

    private void seedNews(User commenter) {
        // Each row is classid, type, title, then one colour per title picture, so the third row
        // gets three pictures.
        String[][] seed = {
                {"1", "1", "城市绿道全线贯通，市民周末骑行热", "4CAF50"},
                {"1", "2", "新能源汽车销量再创新高", "2196F3"},
                {"3", "3", "人工智能走进中学课堂", "9C27B0", "673AB7", "3F51B5"},
                {"2", "1", "视频：春季赏花指南", "E91E63"},
                {"3", "2", "5G网络覆盖全部县城", "FF9800"}};
        for (String[] row : seed) {
            News n = new News();
            n.id = String.valueOf(news.size() + 1);
            n.classid = row[0];
            n.type = row[1];
            n.title = row[2];
            for (int i = 3; i < row.length; i++) {
                // Picture names carry the article id and the row index, e.g. news3-3.png,
                // news3-4.png and news3-5.png for the third article.
                n.titlepic.add(HOST + picture("news" + n.id + "-" + i + ".png", row[i]));
            }
            // A video article (classid 2) also gets a linkurl. Every article gets a small HTML
            // page under news/, which newsDetail sends as weburl.
            if (n.classid.equals("2")) {
                n.linkurl = HOST + "uploads/video" + n.id + ".mp4";
            }
            files.put("news/" + n.id + ".html", ("<html><body><h2>" + n.title + "</h2><p>" + n.title
                    + "。本文由演示服务器提供。</p></body></html>").getBytes(StandardCharsets.UTF_8));
            news.add(n);
        }
        // One top-level comment on the first article, so its eval starts at 1.
        comment(news.get(0), commenter, "写得很好，周末去骑一圈", null);
    }

    private Comment comment(News n, User u, String con, Comment to) {
        Comment c = new Comment();
        c.id = String.valueOf(comments.size() + 1);
        c.newsId = n.id;
        c.user = u;
        c.con = con;
        if (to != null) {
            // A reply to a reply joins the same thread: answering comment 3, whose parent is
            // comment 1, gives parent 1, and replyTo is the author of comment 3.
            c.parent = to.parent == null ? to : to.parent;
            c.replyTo = to.user;
        }
        comments.add(c);
        return c;
    }

    private News article(String id) {
        for (News n : news) {
            if (n.id.equals(id)) {
                return n;
            }
        }
        return null;
    }

    private Comment commentById(String id) {
        for (Comment c : comments) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Compares by identity. Because of the parent rule, this collects every reply anywhere in the
     * thread, not just the direct answers.
     */
    private List<Comment> replies(Comment top) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.parent == top) {
                list.add(c);
            }
        }
        return list;
    }

    private List<Object> feed(Predicate<News> which) {
        List<Object> list = new ArrayList<>();
        for (News n : news) {
            if (which.test(n)) {
                // eval counts top-level comments only, and titlepic goes out as the list of full
                // URLs.
                list.add(map("id", n.id, "classid", n.classid, "type", n.type, "title", n.title,
                        "eval", String.valueOf(topComments(n).size()), "times", n.times, "titlepic", n.titlepic));
            }
        }
        return list;
    }

    private List<Comment> topComments(News n) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.newsId.equals(n.id) && c.parent == null) {
                list.add(c);
            }
        }
        return list;
    }

    private static String masked(User u) {
        // Keeps the first three characters and everything from index 7 on, e.g. abcdefghijk gives
        // abc****hijk.
        return u.mobile.substring(0, 3) + "****" + u.mobile.substring(7);
    }

    private void newsActions() {
        actions.put("Index/index", p -> {
            String type = p.getOrDefault("class_type", "");
            List<Object> classes = new ArrayList<>();
            for (String[] c : CATEGORIES) {
                classes.add(map("class_name", c[0], "class_type", c[1]));
            }
            // An empty or absent class_type returns every article; otherwise only articles whose
            // classid matches are returned.
            return ok("", map("news_list", feed(n -> type.isEmpty() || n.classid.equals(type)), "class_list", classes));
        });
        actions.put("Index/search", p -> {
            String key = p.getOrDefault("key", "");
            // An empty key finds nothing rather than everything, and an empty result comes back as
            // a failure reply, not an empty list.
            List<Object> found = feed(n -> !key.isEmpty() && n.title.contains(key));
            return found.isEmpty() ? fail("没有找到相关新闻") : ok("", map("news_list", found, "class_list", new ArrayList<>()));
        });
        actions.put("Index/newsDetail", p -> {
            User u = users.get(p.get("mobile"));
            News n = article(p.get("id"));
            if (n == null) {
                return fail("新闻不存在");
            }
            List<Object> recom = new ArrayList<>();
            for (News other : news) {
                // recom holds the first three other articles in seed order.
                if (other != n && recom.size() < 3) {
                    recom.add(map("id", other.id, "classid", other.classid, "title", other.title, "times", other.times));
                }
            }
            List<Object> hot = new ArrayList<>();
            for (Comment c : topComments(n)) {
                int replies = replies(c).size();
                // is_comment is 2 when the caller liked the comment, and is_more is 2 when it has
                // replies. With an unknown caller, u is null and no comment counts as liked.
                hot.add(map("userid", c.user.id, "comment_id", c.id, "nickname", c.user.username,
                        "is_comment", c.likes.contains(u) ? "2" : "1", "comment_recount", String.valueOf(replies),
                        "times", c.times, "comment_count", String.valueOf(c.likes.size()), "con", c.con,
                        "alipay_voucher", HOST + c.user.avatar, "is_more", replies > 0 ? "2" : "1"));
            }
            return ok("", map("title", n.title, "weburl", HOST + "news/" + n.id + ".html", "linkurl", n.linkurl,
                    "titlepic", n.titlepic, "recom", recom, "comment", hot,
                    "is_favou", u != null && u.favourites.contains(n.id) ? "2" : "1", "eval", String.valueOf(hot.size())));
        });
        actions.put("Index/addPraise", p -> {
            User u = users.get(p.get("mobile"));
            Comment c = commentById(p.get("id"));
            if (u == null || c == null) {
                return fail("评论不存在");
            }
            // Any comment id is accepted, top-level or reply.
            return c.likes.add(u) ? ok("点赞成功", null) : fail("已经赞过了");
        });
        actions.put("User/addFavou", p -> {
            User u = users.get(p.get("mobile"));
            if (u == null || article(p.get("id")) == null) {
                return fail("新闻不存在");
            }
            // status 2 removes the star; any other value, absent included, adds it.
            if ("2".equals(p.get("status"))) {
                u.favourites.remove(p.get("id"));
                return ok("取消收藏成功", null);
            }
            u.favourites.add(p.get("id"));
            return ok("收藏成功", null);
        });
        actions.put("Index/addComment", p -> {
            User u = users.get(p.get("mobile"));
            News n = article(p.get("id"));
            // Blank or whitespace-only text is refused, but the stored text is con as sent,
            // untrimmed.
            if (u == null || n == null || p.getOrDefault("con", "").trim().isEmpty()) {
                return fail("请输入评论内容");
            }
            comment(n, u, p.get("con"), null);
            return ok("评论成功", null);
        });
        actions.put("User/recomment", p -> {
            User u = users.get(p.get("mobile"));
            Comment to = commentById(p.get("comment_id"));
            if (u == null || to == null || p.getOrDefault("con", "").trim().isEmpty()) {
                return fail("请输入评论内容");
            }
            // The article is taken from the comment being answered, so the reply lands in that
            // article's thread.
            comment(article(to.newsId), u, p.get("con"), to);
            return ok("评论成功", null);
        });
        actions.put("User/myComment", p -> {
            Comment c = commentById(p.get("comment_id"));
            if (c == null) {
                return fail("评论不存在");
            }
            List<Object> list = new ArrayList<>();
            for (Comment r : replies(c)) {
                list.add(map("per", r.user.username, "un_per", r.replyTo.username, "comment_id", r.id,
                        "userid", r.user.id, "con", r.con));
            }
            // is_my is 2 when the caller wrote the top comment, counts is the number of replies,
            // and the author's mobile is masked.
            return ok("", map("mobile", masked(c.user), "times", c.times, "con", c.con, "comment_id", c.id,
                    "userid", c.user.id, "alipay_voucher", HOST + c.user.avatar, "counts", String.valueOf(list.size()),
                    "is_my", c.user == users.get(p.get("mobile")) ? "2" : "1", "comment_list", list));
        });
        actions.put("User/commentList", p -> ok("", myComments(users.get(p.get("mobile")), false)));
        actions.put("User/praiseList", p -> ok("", myComments(users.get(p.get("mobile")), true)));
        actions.put("User/readGetMoney", p -> {
            User u = users.get(p.get("mobile"));
            // read_num is the number of rewards left today, e.g. 5 − 1 = 4 for the trader after
            // seeding. is_get is 2 while any are left.
            int left = u == null ? 0 : READS_PER_DAY - u.readsToday;
            return ok("", map("is_get", left > 0 ? "2" : "1", "read_num", String.valueOf(left),
                    "task_money", String.valueOf(READ_REWARD)));
        });
        actions.put("User/addReadGetMoney", p -> {
            User u = users.get(p.get("mobile"));
            // Each successful call adds one read and pays READ_REWARD; once the counter reaches 5,
            // the next call fails.
            if (u == null || u.readsToday >= READS_PER_DAY) {
                return fail("今天的阅读奖励已经领完");
            }
            u.readsToday++;
            move(u, READ_REWARD, "阅读奖励");
            return ok("领取成功", null);
        });
    }

    /** The user's comments, or the comments the user liked. */
    private List<Object> myComments(User u, boolean liked) {
        List<Object> list = new ArrayList<>();
        for (Comment c : comments) {
            if (liked ? c.likes.contains(u) : c.user == u) {
                list.add(map("id", c.id, "con", c.con, "addtime", c.times, "alipay_voucher", HOST + c.user.avatar));
            }
        }
        return list;
    }

    /**
     * A task: taken (exchanged) for candy, it becomes the user's goal, signed in each day by its
     * kind (type_id 1 a plain sign-in, 2 a step count, 3 reading an article for some minutes).
     */
    static class Task {
        String id, title, des, articleId = "";
        int typeId, price, reward, days = 30, step, timeNum;
    }

    /** A task a user holds, with the days signed (yyyy-MM-dd). */
    static class Goal {
        String mid, start = today(), end;
        User user;
        Task task;
        final Set<String> signed = new TreeSet<>();
    }

    private void seedTasks(User holder) {
        // Each row is title, type_id, price, daily reward, step target, time target and
        // description; the reading task points at article 1.
        Object[][] seed = {
                {"每日签到", 1, 10, 1, 0, 0, "每天打卡签到一次"},
                {"健步走", 2, 20, 2, 10, 0, "每天走满目标步数"},
                {"阅读资讯", 3, 15, 2, 0, 1, "每天阅读指定新闻满规定时间"}};
        for (Object[] row : seed) {
            Task t = new Task();
            t.id = String.valueOf(tasks.size() + 1);
            t.title = (String) row[0];
            t.typeId = (Integer) row[1];
            t.price = (Integer) row[2];
            t.reward = (Integer) row[3];
            t.step = (Integer) row[4];
            t.timeNum = (Integer) row[5];
            t.des = (String) row[6];
            t.articleId = t.typeId == 3 ? "1" : "";
            tasks.put(t.id, t);
            // The holder gets all three goals without paying. Each starts ten days ago and has one
            // signed day, three days ago.
            if (holder != null) {
                Goal g = take(holder, t);
                g.start = day(-10);
                g.signed.add(day(-3));
            }
        }
    }

    /**
     * Any typeId other than 1 or 2 counts as reading.
     */
    private static String typeName(Task t) {
        return t.typeId == 1 ? "签到" : t.typeId == 2 ? "计步" : "阅读";
    }

    /**
     * Goal ids are 1-based in insertion order. take neither charges nor checks for duplicates;
     * Task/addTask does both before calling it.
     */
    private Goal take(User u, Task t) {
        Goal g = new Goal();
        g.mid = String.valueOf(goals.size() + 1);
        g.user = u;
        g.task = t;
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, t.days);
        g.end = new SimpleDateFormat("yyyy-MM-dd").format(end.getTime());
        goals.add(g);
        return g;
    }

    /**
     * Matches mid and owner together, so a mid that belongs to another user gives null.
     */
    private Goal goal(Map<String, String> p) {
        for (Goal g : goals) {
            if (g.mid.equals(p.get("mid")) && g.user == users.get(p.get("mobile"))) {
                return g;
            }
        }
        return null;
    }

    private static String today() {
        return day(0);
    }

    /** The date some days from today, as yyyy-MM-dd. */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * How many holders of this task, across all users, signed on the given day.
     */
    private int signedOn(Task t, String day) {
        int n = 0;
        for (Goal g : goals) {
            n += g.task == t && g.signed.contains(day) ? 1 : 0;
        }
        return n;
    }

    /** Signs the goal in for today and pays its reward. */
    private Map<String, Object> sign(Goal g) {
        if (g == null) {
            return fail("任务不存在");
        } else if (!g.signed.add(today())) {
            return fail("今日已签到");
        }
        move(g.user, g.task.reward, g.task.title + "签到奖励");
        return ok("签到成功", null);
    }

    private void taskActions() {
        actions.put("Task/signDetail", p -> {
            Goal g = goal(p);
            if (g == null) {
                // An unknown goal gets state 500 here, not the '400' that fail gives.
                return map("state", 500, "message", "任务不存在");
            }
            Task t = g.task;
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            boolean signed = g.signed.contains(today());
            News n = article(t.articleId);
            // today_num and yesterday_num count every holder of the task, and classid is blank
            // when the task has no article.
            return ok("", map("title", t.title, "mid", g.mid, "today_num", String.valueOf(signedOn(t, today())),
                    "yesterday_num", String.valueOf(signedOn(t, new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()))),
                    "active_time", "00:00-24:00", "active", String.valueOf(t.reward), "buy_time", g.start, "end_time", g.end,
                    "url", "", "id", t.articleId, "classid", n == null ? "" : n.classid,
                    "state", signed ? "已完成" : "未完成", "time_num", t.timeNum, "step", t.step,
                    "sign_type", String.valueOf(t.typeId), "type_id", t.typeId, "is_state", signed ? "已签到" : "未签到"));
        });
        actions.put("Task/addSign", p -> sign(goal(p)));
        actions.put("Task/addSignRead", p -> sign(goal(p)));
        actions.put("Task/addSignStep", p -> {
            Goal g = goal(p);
            // A step goal needs the reported step to reach its target: a target of 10 rejects 9
            // and accepts 10. A missing goal falls through to sign, which answers it.
            return g != null && number(p.get("step")) < g.task.step ? fail("步数未达标") : sign(g);
        });
        actions.put("Task/taskDetail", p -> {
            Task t = tasks.get(p.get("id"));
            User u = users.get(p.get("mobile"));
            if (t == null) {
                return fail("任务不存在");
            }
            // per_num counts every goal on the task, and exchange shows the price until the caller
            // holds one.
            int holders = 0;
            boolean mine = false;
            for (Goal g : goals) {
                holders += g.task == t ? 1 : 0;
                mine |= g.task == t && g.user == u;
            }
            return ok("", map("step", t.step, "des", t.des, "num", String.valueOf(t.days) + "天",
                    "per_num", holders + "人", "title", t.title, "type", typeName(t),
                    "active_num", String.valueOf(t.reward), "get_candy", t.reward + "糖果/天", "active", String.valueOf(t.reward),
                    "active_time", t.days + "天", "signup_time", "随时", "sign_where", "App内", "sign_time", "00:00-24:00",
                    "exchange", mine ? "已兑换" : "兑换（" + t.price + "糖果）", "url", "", "content", t.des));
        });
        actions.put("Task/addTask", p -> {
            Task t = tasks.get(p.get("id"));
            User u = users.get(p.get("mobile"));
            if (t == null || u == null) {
                return fail("任务不存在");
            }
            // A user can hold each task once; the price is charged through move before the goal is
            // created.
            for (Goal g : goals) {
                if (g.task == t && g.user == u) {
                    return fail("已兑换");
                }
            }
            if (u.candy < t.price) {
                return fail("糖果不足");
            }
            move(u, -t.price, "兑换任务：" + t.title);
            take(u, t);
            return ok("兑换成功", null);
        });
    }

    /** The VIP tiers, highest first, and their prices in yuan. */
    static final String[][] TIERS = {{"尊荣VIP", "399"}, {"金钻VIP", "199"}, {"银钻VIP", "99"}};

    private Map<String, Object> taskRow(Task t) {
        // active and get_candy both carry the daily reward.
        return map("tid", t.id, "type_id", String.valueOf(t.typeId), "title", t.title, "des", t.des,
                "active", String.valueOf(t.reward), "buy_candy", String.valueOf(t.price),
                "get_candy", String.valueOf(t.reward), "type", typeName(t), "url", "");
    }

    private void vipActions() {
        files.put("pages/earn.html", ("<html><body><h2>如何赚金币</h2><p>每天阅读" + READS_PER_DAY
                + "篇新闻，每篇奖励" + READ_REWARD + "糖果；兑换任务并每天签到，领取任务奖励；在交易大厅出售糖果。</p></body></html>")
                .getBytes(StandardCharsets.UTF_8));
        // The recharge QR picture is made once, when the actions are set up, and every giveCoint
        // reply shares it.
        String payQr = picture("recharge-qr.png", "212121");
        actions.put("Task/task", p -> {
            User u = users.get(p.get("mobile"));
            List<Object> winners = new ArrayList<>();
            for (Map<String, Object> m : movements) {
                // movements is newest first, so these are the latest ten read rewards, with masked
                // mobiles.
                if (m.get("des").equals("阅读奖励") && winners.size() < 10) {
                    winners.add(map("phone", masked(users.get(m.get("mobile"))), "money", m.get("nums")));
                }
            }
            return ok("", map("vip3", TIERS[0][0], "vip2", TIERS[1][0], "vip1", TIERS[2][0],
                    "price3", TIERS[0][1], "price2", TIERS[1][1], "price1", TIERS[2][1],
                    "look_news_con", "每天阅读" + READS_PER_DAY + "篇新闻，每篇奖励" + READ_REWARD + "糖果",
                    "my_task", "今日进度：" + (u == null ? 0 : u.readsToday) + "/" + READS_PER_DAY,
                    "look_news_con_money", "分享新闻到朋友圈，好友阅读也有奖励",
                    "is_vip", u == null ? "1" : u.isVip, "is_vip_name", u == null || u.vipName.isEmpty() ? "普通" : u.vipName,
                    "end_task", winners));
        });
        // A billing service stands behind the recharge: a claim is kept, and no tier is granted.
        actions.put("User/giveCoint", p -> ok("", map("alipay_username", "pay@news.example", "alipay_name", "易搜资讯",
                "url", HOST + payQr, "money", p.get("money"), "con", "扫码付款后点击确认充值，到账后开通VIP")));
        // Only checks that the mobile is registered. The form is kept in recharges, and nothing
        // about the user changes.
        actions.put("User/giveCointAdd", p -> {
            if (!users.containsKey(p.get("mobile"))) {
                return fail("请先登录");
            }
            recharges.add(p);
            return ok("充值申请已提交，等待到账", null);
        });
        actions.put("User/getCoint", p -> ok("", map("url", HOST + "pages/earn.html")));
        actions.put("Task/taskList", p -> {
            List<Task> all = new ArrayList<>(tasks.values());
            Map<String, Object> data = map("list", new ArrayList<Object>());
            for (int i = 0; i < all.size(); i++) {
                Map<String, Object> row = taskRow(all.get(i));
                ((List<Object>) data.get("list")).add(row);
                // Besides the full list, the first three tasks are flattened into numbered keys,
                // so the second task's title goes under title2. With fewer tasks the higher
                // numbers are absent.
                if (i < 3) {
                    data.put("title" + (i + 1), row.get("title"));
                    data.put("des" + (i + 1), row.get("des"));
                    data.put("type" + (i + 1), row.get("type"));
                    data.put("tid" + (i + 1), row.get("tid"));
                    data.put("type_id" + (i + 1), row.get("type_id"));
                }
            }
            return ok("", data);
        });
        actions.put("Task/taskSendLog", p -> {
            List<Object> list = new ArrayList<>();
            for (Goal g : goals) {
                if (g.user == users.get(p.get("mobile"))) {
                    // A goal whose end sorts before today reads as ended; otherwise the reply
                    // gives the count of signed days. The string comparison is right because both
                    // dates are zero-padded yyyy-MM-dd.
                    list.add(map("title", g.task.title, "addtime", g.start + " 至 " + g.end,
                            "state", g.end.compareTo(today()) < 0 ? "已结束" : "已签到" + g.signed.size() + "天"));
                }
            }
            return ok("", list);
        });
    }

    /** Activity (active) or contribution points, recorded for their detail lists. */
    private void points(User u, String kind, int nums, String des) {
        // Amounts are stored as '+n' strings, and total strips the sign to add them up.
        u.history.add(0, map("kind", kind, "nums", "+" + nums, "des", des, "addtime", now()));
    }

    private int total(User u, String kind) {
        int sum = 0;
        for (Map<String, Object> m : u.history) {
            // E.g. rows '+5' and '+3' of kind active give 8; rows of the other kind are skipped.
            sum += m.get("kind").equals(kind) ? number(((String) m.get("nums")).substring(1)) : 0;
        }
        return sum;
    }

    /** Invited accounts below the demo user, three levels deep, some of them recent. */
    private void seedTeam(User demo, User trader) {
        User wang = addUser("13800000003", DEMO_PASSWORD, "王五");
        User zhao = addUser("13800000004", DEMO_PASSWORD, "赵六");
        User sun = addUser("13800000005", DEMO_PASSWORD, "孙七");
        User zhou = addUser("13800000006", DEMO_PASSWORD, "周八");
        wang.leader = demo;
        zhao.leader = demo;
        sun.leader = trader;
        zhou.leader = sun;
        Calendar old = Calendar.getInstance();
        old.add(Calendar.DAY_OF_MONTH, -20);
        // The demo user, the trader and one direct invitee are backdated 20 days, so of the demo
        // user's direct invitees only one counts as joined this week.
        zhao.regdate = demo.regdate = trader.regdate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(old.getTime());
        trader.realName = wang.realName = sun.realName = true;
        // Totals after seeding: the demo user has 8 active and 30 contribution points, and every
        // other seeded account has 5 and 10.
        for (User u : new User[]{demo, trader, wang, zhao, sun, zhou}) {
            points(u, "active", 5, "阅读新闻");
            points(u, "contribution", 10, "注册奖励");
        }
        points(demo, "active", 3, "每日签到");
        points(demo, "contribution", 20, "团队贡献");
    }

    /**
     * Direct invitees only, in registration order.
     */
    private List<User> invited(User u) {
        List<User> list = new ArrayList<>();
        for (User other : users.values()) {
            if (other.leader == u) {
                list.add(other);
            }
        }
        return list;
    }

    /** The user's team below, to three levels, as nested lists; with a key, only the branches holding that ID. */
    private List<Object> tree(User u, int depth, String key) {
        List<Object> list = new ArrayList<>();
        for (User f : invited(u)) {
            // The first call passes depth 1, so three levels get expanded and the third level's
            // entries carry empty lists.
            List<Object> below = depth < 3 ? tree(f, depth + 1, key) : new ArrayList<>();
            // A node is kept when there is no key, when its id equals the key, or when something
            // below it matched, so the path down to a match survives.
            if (key.isEmpty() || f.id.equals(key) || !below.isEmpty()) {
                list.add(map("id", f.id, "title", f.username + "（ID:" + f.id + "）", "mobile", masked(f), "list", below));
            }
        }
        return list;
    }

    /**
     * Everyone below, depth first with no level limit. For the demo user after seeding: the
     * trader, its invitee, that invitee's invitee, then the two other direct invitees, five in
     * all.
     */
    private List<User> team(User u) {
        List<User> all = new ArrayList<>();
        for (User f : invited(u)) {
            all.add(f);
            all.addAll(team(f));
        }
        return all;
    }

    private int realNamed(List<User> list) {
        int n = 0;
        for (User f : list) {
            n += f.realName ? 1 : 0;
        }
        return n;
    }

    private List<Object> friends(User u, boolean recent) {
        Calendar week = Calendar.getInstance();
        week.add(Calendar.DAY_OF_MONTH, -7);
        String since = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(week.getTime());
        List<Object> list = new ArrayList<>();
        for (User f : invited(u)) {
            // recent keeps invitees who registered in the last seven days, compared as yyyy-MM-dd
            // HH:mm strings, which sort in time order.
            if (!recent || f.regdate.compareTo(since) >= 0) {
                list.add(map("title", f.username, "mobile", masked(f), "regdate", f.regdate));
            }
        }
        return list;
    }

    private Map<String, Object> pointsDetail(User u, String kind) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : u.history) {
            if (m.get("kind").equals(kind)) {
                list.add(m);
            }
        }
        // The total goes out under the key active whichever kind was asked for.
        return ok("", map("active", String.valueOf(total(u, kind)), "list", list));
    }

    /**
     * Maps each row's leading cells to the keys in order; cells beyond the keys are dropped, e.g.
     * GUIDE_TYPES rows with keys id and title keep both cells.
     */
    private static List<Object> rows(String[][] rows, String... keys) {
        List<Object> list = new ArrayList<>();
        for (String[] row : rows) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) {
                m.put(keys[i], row[i]);
            }
            list.add(m);
        }
        return list;
    }

    /**
     * Notice rows are id, title and HTML content.
     */
    static final String[][] NOTICES = {{"1", "平台升级公告", "<p>本周六凌晨平台升级，期间暂停交易。</p>"},
            {"2", "糖果交易规则", "<p>卖单数量为4到100个糖果，买家须在30分钟内付款。</p>"}};
    static final String[][] GUIDE_TYPES = {{"1", "新手必读"}, {"2", "交易指南"}};
    /**
     * Guide rows are id, type id (matching GUIDE_TYPES), title and HTML content.
     */
    static final String[][] GUIDES = {{"1", "1", "如何赚取糖果", "<p>每天阅读新闻、完成签到任务即可获得糖果。</p>"},
            {"2", "1", "如何实名认证", "<p>在我的页面点击未认证，填写姓名和身份证号。</p>"},
            {"3", "2", "如何发布卖单", "<p>在交易页点击发布卖单，输入数量和交易密码。</p>"}};
    static final String[][] LEVELS = {{"LV1 新手", "注册即可获得", "贡献值0"}, {"LV2 达人", "团队5人以上", "贡献值100"},
            {"LV3 精英", "团队20人以上", "贡献值500"}};

    private void centreActions() {
        actions.put("My/companyList", p -> ok("", rows(NOTICES, "newid", "title", "content")));
        actions.put("My/companyDetail", p -> {
            for (String[] n : NOTICES) {
                if (n[0].equals(p.get("id"))) {
                    return ok("", map("title", n[1], "content", n[2]));
                }
            }
            return fail("公告不存在");
        });
        actions.put("My/articleType", p -> ok("", rows(GUIDE_TYPES, "id", "title")));
        // pid selects a guide type, and an unknown pid gives an empty list.
        actions.put("My/articleList", p -> {
            List<String[]> list = new ArrayList<>();
            for (String[] g : GUIDES) {
                if (g[1].equals(p.get("pid"))) {
                    list.add(new String[]{g[0], g[2]});
                }
            }
            return ok("", rows(list.toArray(new String[0][]), "id", "title"));
        });
        actions.put("My/articleCon", p -> {
            for (String[] g : GUIDES) {
                if (g[0].equals(p.get("id"))) {
                    return ok("", map("title", g[2], "con", g[3]));
                }
            }
            return fail("文章不存在");
        });
        actions.put("My/addQuestions", p -> {
            feedback.add(p);
            return ok("反馈提交成功", null);
        });
        actions.put("My/addServes", p -> {
            feedback.add(p);
            return ok("留言成功，客服会尽快联系您", null);
        });
        actions.put("User/myServes", p -> ok("", rows(new String[][]{{"客服微信：ys-kefu01"}, {"客服QQ：800800800"}}, "wx_one")));
        actions.put("Task/cycleList", p -> {
            List<Object> posts = new ArrayList<>();
            for (Comment c : comments) {
                // Every comment, replies included, becomes a post. The url is its article's first
                // picture as a path relative to HOST, got by cutting the HOST prefix off.
                posts.add(map("username", c.user.username, "alipay_voucher", c.user.avatar, "con", c.con,
                        "addtime", c.times, "url", article(c.newsId).titlepic.get(0).substring(HOST.length())));
            }
            return ok("", posts);
        });
        actions.put("My/MyUserLv", p -> {
            User u = users.get(p.get("mobile"));
            // lv_name puts LV before the stored level, e.g. 'LV1'. contribution_value is the sum
            // of the user's contribution rows.
            return ok("", map("lv_name", "LV" + u.lv, "contribution_value", String.valueOf(total(u, "contribution")),
                    "list", rows(LEVELS, "name", "des", "con")));
        });
        actions.put("My/activeDetail", p -> pointsDetail(users.get(p.get("mobile")), "active"));
        actions.put("My/contributionDetail", p -> pointsDetail(users.get(p.get("mobile")), "contribution"));
        actions.put("My/teamNums", p -> {
            User u = users.get(p.get("mobile"));
            int big = 0, all = 0;
            // Each direct invitee's branch is the invitee plus its whole team. big is the largest
            // branch and min_active the rest; for the demo user after seeding that gives 15, 5 and
            // 5, so team_active 25, big_active 15 and min_active 10.
            for (User f : invited(u)) {
                int branch = total(f, "active");
                for (User g : team(f)) {
                    branch += total(g, "active");
                }
                big = Math.max(big, branch);
                all += branch;
            }
            return ok("", map("lv", u.lv, "num_per", String.valueOf(team(u).size()), "team_active", String.valueOf(all),
                    "big_active", String.valueOf(big), "min_active", String.valueOf(all - big)));
        });
        actions.put("My/myFriends", p -> {
            User u = users.get(p.get("mobile"));
            // truename_nums counts real-named direct invitees and team_truename_nums the whole
            // team; for the demo user after seeding these are 2 and 3.
            return ok("", map("truename_nums", String.valueOf(realNamed(invited(u))),
                    "team_truename_nums", String.valueOf(realNamed(team(u))), "list", friends(u, false)));
        });
        actions.put("My/teamFriends", p -> {
            User u = users.get(p.get("mobile"));
            return ok("", map("truename_nums", String.valueOf(realNamed(invited(u))),
                    "team_truename_nums", String.valueOf(realNamed(team(u))), "list", tree(u, 1, p.getOrDefault("key", ""))));
        });
        actions.put("My/agoFriends", p -> ok("", friends(users.get(p.get("mobile")), true)));
        actions.put("My/payList", p -> {
            List<Object> list = new ArrayList<>();
            // Only types 1 and 2 are looked up, in that order.
            for (String type : new String[]{"1", "2"}) {
                Map<String, Object> account = payAccounts.get(p.get("mobile") + "/" + type);
                if (account != null) {
                    list.add(account);
                }
            }
            return ok("", map("list", list));
        });
        actions.put("My/payDetailAdd", p -> {
            if (!users.containsKey(p.get("mobile")) || p.getOrDefault("truename", "").isEmpty()
                    || p.getOrDefault("bank", "").isEmpty()) {
                return fail("请填写完整");
            }
            // A second save of the same type replaces the first. type is also stored as a number,
            // 0 when the field is not numeric.
            payAccounts.put(p.get("mobile") + "/" + p.get("type"),
                    map("type", number(p.get("type")), "truename", p.get("truename"), "bank", p.get("bank")));
            return ok("保存成功", null);
        });
        actions.put("My/MyUserInfo", p -> {
            User u = users.get(p.get("mobile"));
            // truename is shown only after a real-name check; mobileid carries the user id.
            return ok("", map("username", u.username, "truename", u.realName ? u.truename : "未实名", "mobile", u.mobile,
                    "lock", "0", "mobileid", u.id, "regdate", u.regdate));
        });
        actions.put("Wallet/tuiguangma", p -> {
            User u = users.get(p.get("mobile"));
            return ok("", map("code", u.inviteCode, "url", HOST + "reg.html?code=" + u.inviteCode));
        });
        actions.put("My/qqList", p -> ok("", rows(new String[][]{{"易搜资讯官方1群：100000001"}, {"易搜资讯交易群：100000002"}}, "title")));
    }

    /**
     * Candy price of one refresh card and of one make-up card alike.
     */
    static final int CARD_PRICE = 10;

    /**
     * Signed like move ('+1' or '-1') and put at the front of cardLog.
     */
    private void card(User u, int nums, String des) {
        u.cards += nums;
        u.cardLog.add(0, map("type", (nums > 0 ? "+" : "") + nums, "des", des, "addtime", now()));
    }

    /**
     * Charges CARD_PRICE and logs it under the item's name; callers add the item only after
     * checking for state '200'.
     */
    private Map<String, Object> buy(User u, String what) {
        if (u == null || u.candy < CARD_PRICE) {
            return fail("糖果不足");
        }
        move(u, -CARD_PRICE, "购买" + what);
        return ok("购买成功", null);
    }

    private List<Goal> goals(User u) {
        List<Goal> list = new ArrayList<>();
        for (Goal g : goals) {
            if (g.user == u) {
                list.add(g);
            }
        }
        return list;
    }

    private void meActions() {
        files.put("pages/pay.html", ("<html><body><h2>支付</h2><p>支付服务暂不可用，未付款。</p><script>"
                + "decoObject.showIntent('https://pay-site.example/index.php/index/index/success/state/1');"
                + "</script></body></html>").getBytes(StandardCharsets.UTF_8));
        actions.put("My/my", p -> {
            User u = users.get(p.get("mobile"));
            // active and contribution are the totals of the history rows of each kind.
            return ok("", map("is_state", u.realName ? "已认证" : "未认证", "myid", "ID:" + u.id, "username", u.username,
                    "candy", String.valueOf(u.candy), "lv", u.lv, "active", String.valueOf(total(u, "active")),
                    "contribution", String.valueOf(total(u, "contribution"))));
        });
        actions.put("My/editNick", p -> {
            User u = users.get(p.get("mobile"));
            if (u == null || p.getOrDefault("nick", "").trim().isEmpty()) {
                return fail("请输入修改昵称");
            }
            // The trimmed nick replaces username. Order rows and comments read username from the
            // user each time, so they show the new name.
            u.username = p.get("nick").trim();
            return ok("修改成功", null);
        });
        actions.put("User/myInfoImg", p -> {
            User u = users.get(p.get("mobile"));
            if (u == null || p.getOrDefault("alipay_voucher", "").isEmpty()) {
                return fail("上传失败");
            }
            // Each upload gets a fresh name from System.nanoTime, so earlier avatars stay stored
            // and the returned URL changes every time.
            u.avatar = store("avatar" + u.id + "-" + System.nanoTime() + ".jpg",
                    Base64.getMimeDecoder().decode(p.get("alipay_voucher")));
            return ok("上传成功", map("url", HOST + u.avatar));
        });
        actions.put("My/buyRefCard", p -> {
            User u = users.get(p.get("mobile"));
            Map<String, Object> reply = buy(u, "刷新卡");
            if (reply.get("state").equals("200")) {
                // A successful buy adds one reload, which the next My/order reply reports.
                u.refreshNums++;
            }
            return reply;
        });
        actions.put("My/checkName", p -> {
            User u = users.get(p.get("mobile"));
            if (u == null || p.getOrDefault("truename", "").isEmpty() || p.getOrDefault("idcard", "").isEmpty()) {
                return fail("请填写姓名和身份证号");
            }
            // Any non-empty name and id number pass. The name replaces truename, and the account
            // then counts as real-named in the team counts and in My/MyUserInfo.
            nameChecks.add(p);
            u.truename = p.get("truename");
            u.realName = true;
            return ok("认证成功", null);
        });
        // A billing service stands behind payment: it always answers unpaid (is_vip 2 only by test code).
        actions.put("My/payState", p -> ok("", map("is_state", users.get(p.get("mobile")).isVip)));
        // Always the static pay page under HOST.
        actions.put("My/payment", p -> ok("", map("url", HOST + "pages/pay.html")));
        actions.put("My/repCard", p -> {
            User u = users.get(p.get("mobile"));
            // is_truename_time shows the registration time of a real-named user and is blank
            // otherwise.
            return ok("加载成功", map("nums", String.valueOf(u.cards), "use_card", "使用补签卡",
                    "use_card_des", "目标期间未签到的日子可以补签", "get_card", "获得补签卡",
                    "get_card_des", "每张" + CARD_PRICE + "糖果", "get_card_con", "实名认证后补签更安全",
                    "is_truename", u.realName ? "已实名" : "未实名", "is_truename_time", u.realName ? u.regdate : "",
                    "is_truename_state", u.realName ? "已实名" : "去实名"));
        });
        actions.put("My/buyRepCard", p -> {
            User u = users.get(p.get("mobile"));
            Map<String, Object> reply = buy(u, "补签卡");
            if (reply.get("state").equals("200")) {
                card(u, 1, "购买补签卡");
            }
            return reply;
        });
        actions.put("My/repCardList", p -> ok("", users.get(p.get("mobile")).cardLog));
        actions.put("Task/signList", p -> {
            User u = users.get(p.get("mobile"));
            List<Object> list = new ArrayList<>();
            for (Goal g : goals(u)) {
                // Only goals whose end date is today or later are listed; the dates compare as
                // yyyy-MM-dd strings.
                if (g.end.compareTo(today()) >= 0) {
                    list.add(map("is_sign", g.signed.contains(today()) ? "已签到" : "未签到", "title", g.task.title,
                            "mid", g.mid, "taskid", g.task.id, "type_id", String.valueOf(g.task.typeId),
                            "task_type", g.task.id, "sign_type", typeName(g.task), "sign_time", "00:00-24:00"));
                }
            }
            return ok("", map("candy", String.valueOf(u.candy), "lv", u.lv, "active", String.valueOf(total(u, "active")),
                    "contribution", String.valueOf(total(u, "contribution")), "list", list));
        });
        actions.put("Task/targetList", p -> {
            List<Object> list = new ArrayList<>();
            for (Goal g : goals(users.get(p.get("mobile")))) {
                // Whole days from today to the end date, floored at 0. java.sql.Date.valueOf reads
                // yyyy-MM-dd at local midnight, and integer division drops any remainder.
                long left = Math.max(0, (java.sql.Date.valueOf(g.end).getTime() - java.sql.Date.valueOf(today()).getTime()) / 86400000L);
                list.add(map("mid", g.mid, "title", g.task.title, "des", g.task.des,
                        "con", "已签到" + g.signed.size() + "天", "days", left + "天", "url", ""));
            }
            return ok("", list);
        });
        actions.put("My/mySignDate", p -> {
            Goal g = goal(p);
            List<Object> list = new ArrayList<>();
            // Walks the 41 days from 40 days ago through today, keeping those on or after the
            // goal's start.
            for (int d = -40; g != null && d <= 0; d++) {
                String day = day(d);
                if (day.compareTo(g.start) >= 0) {
                    boolean signed = g.signed.contains(day);
                    // is_sign is 1 for a signed day. is_today is 1 only for a past, unsigned day,
                    // which are the days a card can fill.
                    list.add(map("days", day, "is_sign", signed ? "1" : "2",
                            "is_today", !signed && d < 0 ? "1" : "2", "taskid", g.task.id, "task_log_id", g.mid));
                }
            }
            return ok("", list);
        });
        actions.put("My/mySignDateAdd", p -> {
            User u = users.get(p.get("mobile"));
            Goal g = null;
            // Only the caller's goals are searched, so another user's task_log_id finds nothing.
            for (Goal each : goals(u)) {
                g = each.mid.equals(p.get("task_log_id")) ? each : g;
            }
            String day = p.getOrDefault("days", "");
            // The day must be on or after the goal's start, before today and not yet signed. Today
            // itself is signed through the sign actions, and each filled day spends one card.
            if (g == null || day.compareTo(g.start) < 0 || day.compareTo(today()) >= 0 || g.signed.contains(day)) {
                return fail("这一天不能补签");
            } else if (u.cards < 1) {
                return fail("补签卡不足");
            }
            card(u, -1, "补签" + day);
            g.signed.add(day);
            return ok("补签成功", null);
        });
    }

    // ---------------------------------------------------------------- plumbing

    static Map<String, Object> ok(String message, Object data) {
        // state is the string '200', which buyRefCard and buyRepCard compare against.
        return map("state", "200", "message", message, "data", data);
    }

    static Map<String, Object> fail(String message) {
        // State '400', with no data key.
        return map("state", "400", "message", message);
    }

    /**
     * Takes alternating keys and values and keeps them in insertion order. Keys must be Strings,
     * and an odd count throws on the missing value.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Synchronized on the Backend, so requests from the plain and TLS servers run one at a time
     * over the shared collections. Stored files take precedence over API routes.
     */
    private synchronized void handle(HttpExchange ex) throws IOException {
        if (!(ex instanceof HttpsExchange)) {
            plainRequests++;
        }
        String path = ex.getRequestURI().getPath();
        // substring(1) drops the leading slash, e.g. /uploads/pay10001.png looks up
        // uploads/pay10001.png.
        byte[] file = files.get(path.substring(1));
        if (file != null) {
            // The content type comes from the extension: .png, .html, and jpeg for anything else
            // stored, such as uploaded avatars and proofs.
            send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html; charset=utf-8"
                    : "image/jpeg", file);
            return;
        }
        // Only what follows /Api/ picks the action, so any host and prefix reach it, e.g.
        // /index.php/Api/User/login gives 'User/login'.
        int api = path.indexOf("/Api/");
        // api + 5 skips the five characters of '/Api/'.
        Action action = api < 0 ? null : actions.get(path.substring(api + 5));
        if (action == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Only the body is parsed, so query-string fields are ignored; each action gets a map,
        // which is empty when the body is.
        Map<String, String> params = form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        send(ex, 200, "application/json; charset=utf-8",
                new Gson().toJson(action.run(params)).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Pairs without '=' or with an empty name are dropped, and a repeated name keeps its last
     * value; URLDecoder also turns '+' into a space.
     */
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

    /**
     * Collects the whole request body in memory before parsing.
     */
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
        // The length must be sent before the body is written; closing the body stream then
        // completes the exchange.
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
