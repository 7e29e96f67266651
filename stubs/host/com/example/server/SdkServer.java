/*
 * start() builds at most one server per class loader. The constructor reads settings and takes
 * SQ_GAME_KEY from the manifest as the default signing key. If target has no keystore, it makes a
 * self-signed one with keytool. It then points the JVM's trust store and its http and https proxy
 * properties at this server, sets Constant.IS_DEBUG_URL, and accepts sockets on daemon threads.
 * Each connection goes to serve: a CONNECT is wrapped in TLS, and the query, form or JSON body are
 * merged into one parameter map. respond logs the call into requests and writes a single
 * Connection: close reply, while answer checks any sign, works out whether the uid is signed in,
 * and routes by ct/ac to handlers that read and change the shared maps.
 */
package com.example.server;

import com.xz.gamesdk.config.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * A stand-in for the game's sign-in server (游戏登录服务器替身). One HTTP server on 127.0.0.1 that the
 * SDK reaches as its HTTP proxy: plain http requests arrive with the whole URL, https ones as
 * CONNECT followed by TLS with target/sdkserver.p12, which start() makes the JVM trust. Calls are
 * told apart by ct and ac (and the host for user/login) and answered with the envelope that
 * CommonUtils.parseResponseResult reads, from what was sent and what is kept here: accounts, SMS
 * codes, roles, red packets, orders. Settings: stubs/server.properties, then the file named by the
 * system property sdkserver.settings on top; read on each request, so a test may change them.
 * As a billing stand-in it takes no money: orders answer unpaid unless a test sets
 * orders.get(cpOrderNum).put("is_pay", "true").
 * One per class loader (Robolectric tests of one SDK level share one sandbox loader).
 */
public class SdkServer {

    private static final String PASS = "changeit";
    private static final String NAME = "^[0-9a-zA-Z_]{6,20}$";
    private static final String PHONE = "^1[3-9][0-9]{9}$";
    private static SdkServer instance;

    public final Properties settings = new Properties();
    /** By uid: uid, username, password, token, phone, real_name, id_no, alipay_account, alipay_name, balance, had_cash, cashing, got, channel_uid. */
    public final Map<String, Map<String, String>> accounts = new ConcurrentHashMap<>();
    /** The last code sent to each phone; a code is used up by the call that accepts it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** The last role each uid reported: server_id, server_name, role_id, role_name, role_level. */
    public final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    /** By cp_order_num: what the order was made with, pt_order_num, is_pay ("false"). */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** Each handled request: host, ct, ac, its params, and the state answered. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    public final int port;

    private final ServerSocket server;
    private final SSLContext ssl;
    private final String manifestKey;
    private final AtomicInteger lastUid = new AtomicInteger(100000);
    private final SecureRandom random = new SecureRandom();

    public static synchronized SdkServer start() {
        if (instance == null) {
            try {
                instance = new SdkServer();
            } catch (Exception e) {
                throw new IllegalStateException("SdkServer: " + e, e);
            }
        }
        return instance;
    }

    private SdkServer() throws Exception {
        load("stubs/server.properties");
        if (System.getProperty("sdkserver.settings") != null) load(System.getProperty("sdkserver.settings"));
        Matcher m = Pattern.compile("SQ_GAME_KEY\"\\s+android:value=\"([^\"]*)\"").matcher(
                new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8));
        manifestKey = m.find() ? m.group(1) : "";

        File p12 = new File("target/sdkserver.p12").getAbsoluteFile();
        if (!p12.exists()) {
            p12.getParentFile().mkdirs();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keyalg", "RSA", "-alias", "sdkserver", "-dname", "CN=sdkserver", "-ext",
                    "SAN=dns:api.gamehost.example,dns:fu.example,dns:downloads.example,dns:fu.payhost.example,dns:api.gamesdk.example,dns:api.sdkhost.example",
                    "-validity", "3650", "-storetype", "PKCS12", "-keystore", p12.getPath(),
                    "-storepass", PASS, "-keypass", PASS).redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(p12)) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Trust our certificate: okhttp builds its trust manager from these when OkHttpUtils's
        // client is created, so start() must run before that.
        System.setProperty("javax.net.ssl.trustStore", p12.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);

        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        port = server.getLocalPort();
        for (String s : new String[]{"http", "https"}) {
            System.setProperty(s + ".proxyHost", "127.0.0.1");
            System.setProperty(s + ".proxyPort", String.valueOf(port));
        }
        // Api copies its domains once, when it is first loaded: start() must run before anything
        // touches Api, or the SDK keeps its real domains.
        Constant.IS_DEBUG_URL = true;
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-server");
            t.setDaemon(true);
            return t;
        });
        pool.execute(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
        System.out.println("[server] listening on 127.0.0.1:" + port);
    }

    private void load(String file) throws IOException {
        if (!new File(file).exists()) return;
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            settings.load(r);
        }
    }

    // ---- HTTP ----

    private void serve(Socket socket) {
        Socket io = socket;
        try {
            socket.setSoTimeout(20000);
            List<String> head = readHead(socket.getInputStream());
            String host = "";
            if (head != null && head.get(0).startsWith("CONNECT ")) {
                host = head.get(0).split(" ")[1].split(":")[0];
                socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
                SSLSocket t = (SSLSocket) ssl.getSocketFactory().createSocket(socket, host, socket.getPort(), true);
                t.setUseClientMode(false);
                io = t;
                head = readHead(t.getInputStream());
            }
            if (head == null) return;
            String target = head.get(0).split(" ")[1];
            Map<String, String> headers = new HashMap<>();
            for (String h : head.subList(1, head.size())) {
                int i = h.indexOf(':');
                if (i > 0) headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
            }
            if (target.startsWith("http")) {
                int i = target.indexOf("//") + 2, j = target.indexOf('/', i);
                host = target.substring(i, j < 0 ? target.length() : j);
                target = j < 0 ? "/" : target.substring(j);
            } else if (headers.containsKey("host")) {
                host = headers.get("host");
            }
            host = host.split(":")[0];
            int q = target.indexOf('?');
            Map<String, String> p = new LinkedHashMap<>();
            if (q >= 0) decode(target.substring(q + 1), p);
            int len = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            String body = new String(io.getInputStream().readNBytes(len), StandardCharsets.UTF_8);
            if (headers.getOrDefault("content-type", "").contains("json")) {
                JSONObject o = new JSONObject(body);
                for (java.util.Iterator<String> i = o.keys(); i.hasNext(); ) {
                    String k = i.next();
                    p.put(k, o.optString(k));
                }
            } else {
                decode(body, p);
            }
            respond(io.getOutputStream(), host, q < 0 ? target : target.substring(0, q), p);
        } catch (Exception e) {
            System.out.println("[server] error: " + e);
        } finally {
            try {
                io.close();
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static List<String> readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c, n = 0;
        while (n < 4 && (c = in.read()) != -1) {
            b.write(c);
            n = (c == '\r' || c == '\n') ? n + 1 : 0;
        }
        String s = b.toString(StandardCharsets.ISO_8859_1).trim();
        return s.isEmpty() ? null : new ArrayList<>(List.of(s.split("\r\n")));
    }

    private static void decode(String s, Map<String, String> p) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private void respond(OutputStream out, String host, String path, Map<String, String> p) throws Exception {
        String ct = p.getOrDefault("ct", ""), ac = p.getOrDefault("ac", "");
        // A path that ends in a file extension, such as an .apk download, gets this one line of
        // text as its body rather than a real file. Such a path never reaches answer, so no sign
        // check applies to it.
        Object a = path.matches(".*/[^/]+\\.[A-Za-z0-9]+") ? ("stand-in file " + path + "\n").getBytes() : answer(host, ct + "/" + ac, p);
        String type = a instanceof JSONObject ? "application/json; charset=utf-8" : a instanceof String ? "text/html; charset=utf-8"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        byte[] body = a instanceof byte[] ? (byte[]) a : a.toString().getBytes(StandardCharsets.UTF_8);
        String state = a instanceof JSONObject ? String.valueOf(((JSONObject) a).optInt("state")) : "1";
        Map<String, String> r = new LinkedHashMap<>();
        r.put("host", host);
        r.put("ct", ct);
        r.put("ac", ac);
        r.putAll(p);
        r.put("state", state);
        requests.add(r);
        StringBuilder who = new StringBuilder();
        for (String k : new String[]{"uid", "username", "phone", "cp_order_num", "page", "money"}) {
            if (p.containsKey(k)) who.append(' ').append(k).append('=').append(p.get(k));
        }
        JSONObject data = a instanceof JSONObject ? ((JSONObject) a).optJSONObject("data") : null;
        if (!p.containsKey("uid") && data != null && data.has("uid")) who.append(" uid=").append(data.optString("uid"));
        System.out.println("[server] " + host + " " + (ct.isEmpty() ? path : ct + "/" + ac) + who + " -> state " + state
                + (a instanceof JSONObject ? " " + ((JSONObject) a).optString("msg") : a instanceof String ? " (page)" : " (" + body.length + " bytes)"));
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes());
        out.write(body);
        out.flush();
    }

    // ---- the calls ----

    private Object answer(String host, String call, Map<String, String> p) throws Exception {
        if (p.containsKey("sign") && !signed(call, p)) {
            return call.startsWith("qian/") ? page("支付", "签名错误") : fail("签名错误");
        }
        Map<String, String> acc = accounts.get(p.getOrDefault("uid", ""));
        // a call names its account by uid, with the login token or else a valid sign
        boolean authed = acc != null && (p.containsKey("token") ? !acc.get("token").isEmpty()
                && acc.get("token").equals(p.get("token")) : p.containsKey("sign"));
        JSONObject d = new JSONObject();
        switch (call) {
            case "construct/init":
                for (String k : new String[]{"kf_qq", "image_code", "edition", "dt", "jrtt", "announce", "id_no",
                        "jrttcallback", "upurl", "upvs", "switch_min", "jump_url", "ad_video_url", "ad_apk_url",
                        "fcmnewsurl", "kf_switch"}) {
                    d.put(k, set(k));
                }
                return ok(d, "初始化成功");
            case "user/active":
                return ok(d, "激活成功");
            case "construct/announcement":
                return ok(d.put("title", set("announce_title")).put("content", set("announce_text")), "");
            case "other/oppo":
                return ok(d.put("s", List.of(set("intercept").split(",")).contains(p.getOrDefault("package_name", "")) ? 1 : 0), "");
            case "adFeedback/upload":
                return ok(d, "上报成功");
            case "user/init": {
                String name;
                do {
                    name = "sq" + (1000000 + random.nextInt(9000000));
                } while (byName(name) != null);
                return ok(d.put("username", name).put("password", randomText(8)), "");
            }
            case "user/reg": {
                String u = p.getOrDefault("username", ""), pw = p.getOrDefault("password", "");
                String phone = "1".equals(p.get("reg_type")) ? "" : u;
                if (phone.isEmpty() && !u.matches(NAME)) return fail("用户名6-20位字母、数字、下划线");
                if (!phone.isEmpty() && !phone.matches(PHONE)) return fail("手机号格式不正确");
                if (!pw.matches(NAME)) return fail("密码6-20位字母、数字、下划线");
                if (byName(u) != null || (!phone.isEmpty() && byPhone(phone) != null)) {
                    return fail(phone.isEmpty() ? "用户名已存在" : "该手机号已注册");
                }
                if (!phone.isEmpty() && !useCode(phone, p.get("verity"))) return fail("验证码错误");
                return signIn(newAccount(u, pw, phone), "注册成功");
            }
            case "user/login":
                if (host.startsWith("mix.")) {
                    String cu = p.getOrDefault("app_uid", "");
                    if (cu.isEmpty() || p.getOrDefault("app_token", "").isEmpty()) return fail("渠道账号信息不完整");
                    Map<String, String> c = null;
                    for (Map<String, String> x : accounts.values()) if (cu.equals(x.get("channel_uid"))) c = x;
                    if (c == null) {
                        c = newAccount("ch" + p.getOrDefault("channel_id", "") + "_" + cu, randomText(8), "");
                        c.put("channel_uid", cu);
                    }
                    return signIn(c, "登录成功");
                } else {
                    String u = p.getOrDefault("username", "");
                    Map<String, String> a = byName(u) != null ? byName(u) : byPhone(u);
                    if (a == null) return fail("用户不存在");
                    if (!a.get("password").equals(p.get("password"))) return fail("密码错误");
                    return signIn(a, "登录成功");
                }
            case "user/verity":
            case "safe/verity": {
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches(PHONE)) return fail("手机号格式不正确");
                Map<String, String> owner = byPhone(phone);
                if (call.startsWith("safe")) {
                    if (!authed) return fail("登录已失效，请重新登录");
                    if (owner != null) return fail(owner == acc ? "已绑定该手机号" : "该手机号已绑定其他账号");
                } else if ("phone_reg".equals(p.get("type")) && (owner != null || byName(phone) != null)) {
                    return fail("该手机号已注册");
                }
                StringBuilder code = new StringBuilder();
                for (int i = Integer.parseInt(set("sms_code_length")); i > 0; i--) code.append(random.nextInt(10));
                smsCodes.put(phone, code.toString());
                // The code is only printed here and kept in smsCodes, and no text message is sent,
                // so a test reads the code from smsCodes or from this log line.
                System.out.println("[server] SMS code for " + phone + ": " + code);
                return ok(d, "验证码已发送");
            }
            case "user/phoneLogin": {
                String phone = p.getOrDefault("username", "");
                if (!phone.matches(PHONE)) return fail("手机号格式不正确");
                if (!useCode(phone, p.get("verity"))) return fail("验证码错误");
                Map<String, String> a = byPhone(phone) != null ? byPhone(phone) : byName(phone);
                return signIn(a != null ? a : newAccount(phone, randomText(8), phone), "登录成功");
            }
            case "user/autoLogin": {
                String u = p.getOrDefault("username", "");
                Map<String, String> a = byPhone(u) != null ? byPhone(u) : byName(u);
                if (a == null || a.get("token").isEmpty() || !a.get("token").equals(p.get("token"))) {
                    return fail("登录已失效，请重新登录");
                }
                return signIn(a, "登录成功");
            }
        }
        if (call.startsWith("jump/")) {
            return page(call.equals("jump/agreement") ? "用户注册和隐私协议" : call.substring(5),
                    call.equals("jump/agreement") ? set("agreement") + "（游戏 " + p.getOrDefault("game_id", "") + "）"
                            : call.equals("jump/qcode") ? "关注微信公众号：" + set("wxgzh") : "SDK 替身页面 " + p);
        }
        if (call.matches("qian/|pay/(makeOrder|adPayCpResultAction)")) return pay(call, p);
        if (!call.matches("user/(role|fcmIfOpen|detect|aplst|miniPicChoice)|safe/.*|hb/.*")) return fail("未知请求 " + call);
        if (!authed) return fail(acc == null ? "用户不存在" : "登录已失效，请重新登录");
        switch (call) {
            case "user/role":
                Map<String, String> role = new ConcurrentHashMap<>();
                for (String k : new String[]{"server_id", "server_name", "role_id", "role_name", "role_level"}) {
                    role.put(k, p.getOrDefault(k, ""));
                }
                roles.put(acc.get("uid"), role);
                return ok(d, "上报成功");
            case "user/fcmIfOpen":
                return ok(d.put("need_auth", num(set("need_auth")).intValue()), "");
            case "user/detect":
                int opt = opt(acc);
                return ok(d.put("opt", opt), opt == 0 ? "" : set("opt_msg"));
            case "user/aplst":
                acc.put("aplst", p.getOrDefault("aplst", ""));
                return ok(d, "");
            case "user/miniPicChoice":
                acc.put("pic_id", p.getOrDefault("pic_id", ""));
                return ok(d, "");
            case "safe/isRealAuth":
                boolean real = !acc.get("id_no").isEmpty();
                return ok(d.put("real_auth", real ? 1 : 0).put("name", real ? "*" + acc.get("real_name").substring(1) : "")
                        .put("id", real ? acc.get("id_no").replaceAll("^(.{4}).*(.{4})$", "$1**********$2") : ""), "");
            case "safe/realAuth": {
                String name = p.getOrDefault("real_name", "").trim(), id = p.getOrDefault("id_no", "").trim();
                if (!acc.get("id_no").isEmpty()) return fail("已完成实名认证");
                if (name.length() < 2) return fail("请输入真实姓名");
                if (!idValid(id)) return fail("身份证号码不正确");
                acc.put("real_name", name);
                acc.put("id_no", id.toUpperCase());
                return ok(d, "实名认证成功");
            }
            case "safe/isBind":
                String ph = acc.get("phone");
                return ok(d.put("is_bind", ph.isEmpty() ? 0 : 1).put("phone", ph.isEmpty() ? "" : ph.substring(0, 3) + "****" + ph.substring(7)), "");
            case "safe/bind": {
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches(PHONE)) return fail("手机号格式不正确");
                if (byPhone(phone) != null) return fail(byPhone(phone) == acc ? "已绑定该手机号" : "该手机号已绑定其他账号");
                if (!useCode(phone, p.get("verity"))) return fail("验证码错误");
                acc.put("phone", phone);
                return ok(d, "绑定成功");
            }
            case "safe/modifyPwd": {
                String pw = p.getOrDefault("password", "");
                if (!acc.get("password").equals(p.get("old_password"))) return fail("原密码错误");
                if (!pw.matches(NAME)) return fail("密码6-20位字母、数字、下划线");
                acc.put("password", pw);
                return ok(d, "修改成功");
            }
            case "safe/quit":
                acc.put("token", "");
                return ok(d, "退出成功");
        }
        if (call.startsWith("hb/")) return redPacket(call, acc, p, d);
        return fail("未知请求 " + call);
    }

    /** MD5(key + params but sign, sorted by key, k=v joined by &); ct and ac are the URL's own. */
    private boolean signed(String call, Map<String, String> p) throws Exception {
        String key = settings.getProperty("game_key", manifestKey);
        if (call.equals("user/miniPicChoice")) {
            // CommonUtils.updateMiniPicChoice signs key + map.toString() of a HashMap holding uid,
            // pic_id and game_id, put in that order
            Map<String, String> m = new HashMap<>();
            m.put("uid", p.get("uid"));
            m.put("pic_id", p.get("pic_id"));
            m.put("game_id", p.get("game_id"));
            return md5(key + m).equals(p.get("sign"));
        }
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (e.getKey().matches("ct|ac|sign")) continue;
            s.append(s.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(key + s).equals(p.get("sign"));
    }

    private Object pay(String call, Map<String, String> p) throws Exception {
        String cp = p.getOrDefault("cp_order_num", "");
        Map<String, String> o = orders.get(cp);
        if (call.equals("pay/adPayCpResultAction")) {
            if (o == null) return fail("订单不存在");
            return ok(new JSONObject().put("cp_order_num", cp).put("is_pay", Boolean.parseBoolean(o.get("is_pay")))
                    .put("money", num(o.get("total_fee")).intValue() / 100), "");
        }
        Map<String, String> acc = accounts.get(p.getOrDefault("uid", ""));
        String fee = p.getOrDefault("total_fee", "");
        String why = acc == null ? "用户不存在" : cp.isEmpty() ? "缺少订单号" : !fee.matches("[1-9]\\d*") ? "金额不正确"
                : o != null && !o.get("uid").equals(acc.get("uid")) ? "订单号重复" : null;
        if (why == null && o == null) {
            o = new ConcurrentHashMap<>(p);
            o.keySet().removeAll(List.of("sign", "ct", "ac"));
            o.put("pt_order_num", "PT" + System.currentTimeMillis() + random.nextInt(10));
            o.put("is_pay", "false");
            orders.put(cp, o);
        }
        if (call.startsWith("qian/")) {
            return page("支付", why != null ? why : "订单 " + cp + "（平台单号 " + o.get("pt_order_num") + "）<br>角色 "
                    + o.get("role_name") + "，金额 " + new BigDecimal(fee).movePointLeft(2) + " 元<br>"
                    + (Boolean.parseBoolean(o.get("is_pay")) ? "已支付" : "未支付：这是支付替身，不收款"));
        }
        return why != null ? fail(why) : ok(new JSONObject().put("cp_order_num", cp).put("pt_order_num", o.get("pt_order_num")), "下单成功");
    }

    private Object redPacket(String call, Map<String, String> acc, Map<String, String> p, JSONObject d) throws Exception {
        Map<String, String> role = roles.getOrDefault(acc.get("uid"), Map.of());
        int level = role.getOrDefault("role_level", "").matches("\\d{1,9}") ? Integer.parseInt(role.get("role_level")) : 0;
        List<String[]> packets = new ArrayList<>();
        for (String s : set("red_packets").split(",")) if (s.contains(":")) packets.add(s.trim().split(":"));
        List<String> got = List.of(acc.get("got").split(","));
        BigDecimal balance = num(acc.get("balance"));
        switch (call) {
            case "hb/balance":
                String ali = acc.get("alipay_account");
                return ok(d.put("balance", acc.get("balance")).put("role_id", role.getOrDefault("role_id", ""))
                        .put("role_name", role.getOrDefault("role_name", "")).put("level", String.valueOf(level))
                        .put("min_cash", set("min_cash")).put("max_cash", set("max_cash")).put("had_cash", acc.get("had_cash"))
                        .put("is_cashing", acc.get("cashing")).put("is_bind", ali.isEmpty() ? 0 : 1)
                        .put("bind_info", ali.isEmpty() ? "" : "支付宝：" + ali + "（" + acc.get("alipay_name") + "）")
                        .put("show_rule", num(set("show_rule")).intValue()).put("rule_url", set("rule_url")), "");
            case "hb/lists": {
                int size = Math.max(1, num(set("red_page_size")).intValue()), page = Math.max(1, num(p.get("page")).intValue());
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * size; i < Math.min(packets.size(), page * size); i++) {
                    String[] r = packets.get(i);
                    int status = got.contains(r[0]) ? 2 : level >= Integer.parseInt(r[0]) ? 1 : 0;
                    list.put(new JSONObject().put("remark", "0".equals(r[0]) ? "登录游戏奖励" : "角色达到" + r[0] + "级")
                            .put("money", r[1]).put("condition_type", "role_level").put("condition_value", r[0])
                            .put("status", status).put("is_get", status == 2 ? "1" : "0"));
                }
                return ok(d.put("list", list).put("page_size", String.valueOf(size))
                        .put("page_total", String.valueOf(Math.max(1, (packets.size() + size - 1) / size))), "");
            }
            case "hb/getIt": {
                String v = p.getOrDefault("condition_value", "");
                String[] r = null;
                for (String[] x : packets) if (x[0].equals(v) && "role_level".equals(p.get("condition_type"))) r = x;
                if (r == null) return fail("红包不存在");
                if (got.contains(v)) return ok(d.put("is_get", 0), "红包已领取");
                if (level < Integer.parseInt(v)) return ok(d.put("is_get", 0), "未达到领取条件");
                acc.put("balance", balance.add(new BigDecimal(r[1])).setScale(2).toPlainString());
                acc.put("got", acc.get("got") + "," + v);
                return ok(d.put("is_get", 1).put("money", r[1]).put("balance", acc.get("balance")), "领取成功，获得" + r[1] + "元");
            }
            case "hb/bindAli": {
                String account = p.getOrDefault("account", "").trim(), name = p.getOrDefault("name", "").trim();
                if (account.isEmpty() || name.isEmpty()) return fail("支付宝账号和姓名不能为空");
                acc.put("alipay_account", account);
                acc.put("alipay_name", name);
                return ok(d, "绑定成功");
            }
            case "hb/cash": {
                BigDecimal money = p.containsKey("money") ? num(p.get("money")) : balance;
                if (money.signum() <= 0 || money.scale() > 2) return fail("金额不正确");
                if (acc.get("alipay_account").isEmpty()) return fail("请先绑定支付宝");
                if (num(set("need_auth")).intValue() == 1 && acc.get("id_no").isEmpty()) return fail("请先完成实名认证");
                if (money.compareTo(num(set("min_cash"))) < 0) return fail("提现金额不能低于" + set("min_cash") + "元");
                if (money.compareTo(num(set("max_cash"))) > 0) return fail("单次提现不能超过" + set("max_cash") + "元");
                if (money.compareTo(balance) > 0) return fail("余额不足");
                acc.put("balance", balance.subtract(money).setScale(2).toPlainString());
                acc.put("cashing", num(acc.get("cashing")).add(money).setScale(2).toPlainString());
                return ok(d.put("is_cash", 1).put("money", money.toPlainString()).put("balance", acc.get("balance"))
                        .put("wxgzh", set("wxgzh")).put("qcode_url", set("qcode_url")), "提现申请成功，等待审核");
            }
        }
        return fail("未知请求 " + call);
    }

    // ---- accounts ----

    private Map<String, String> newAccount(String username, String password, String phone) {
        Map<String, String> a = new ConcurrentHashMap<>();
        String uid = String.valueOf(lastUid.incrementAndGet());
        for (String k : new String[]{"token", "real_name", "id_no", "alipay_account", "alipay_name", "got", "channel_uid"}) a.put(k, "");
        a.put("uid", uid);
        a.put("username", username);
        a.put("password", password);
        a.put("phone", phone);
        a.put("balance", "0.00");
        a.put("had_cash", "0.00");
        a.put("cashing", "0.00");
        accounts.put(uid, a);
        return a;
    }

    private Map<String, String> byName(String username) {
        for (Map<String, String> a : accounts.values()) if (a.get("username").equals(username)) return a;
        return null;
    }

    private Map<String, String> byPhone(String phone) {
        for (Map<String, String> a : accounts.values()) if (!phone.isEmpty() && a.get("phone").equals(phone)) return a;
        return null;
    }

    private boolean useCode(String phone, String code) {
        return code != null && !code.isEmpty() && smsCodes.remove(phone, code);
    }

    /** A new token each sign-in; opt 2 and 3 (ask for a real name) fall away once the account has one. */
    private JSONObject signIn(Map<String, String> a, String msg) throws Exception {
        a.put("token", randomText(32));
        int opt = opt(a);
        return ok(new JSONObject().put("uid", a.get("uid")).put("username", a.get("username")).put("sdk_token", a.get("token"))
                .put("code", randomText(16)).put("opt", opt), opt == 0 ? msg : set("opt_msg"));
    }

    private int opt(Map<String, String> a) {
        int o = num(set("opt")).intValue();
        return (o == 2 || o == 3) && !a.get("id_no").isEmpty() ? 0 : o;
    }

    private static boolean idValid(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    // ---- small helpers ----

    private String set(String k) {
        return settings.getProperty(k, "").trim();
    }

    /** 0 when v is no number. */
    private static BigDecimal num(String v) {
        return v != null && v.trim().matches("-?\\d+(\\.\\d+)?") ? new BigDecimal(v.trim()) : BigDecimal.ZERO;
    }

    private String randomText(int n) {
        StringBuilder s = new StringBuilder();
        while (s.length() < n) s.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(random.nextInt(32)));
        return s.toString();
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    private static JSONObject ok(JSONObject data, String msg) throws Exception {
        return new JSONObject().put("state", 1).put("msg", msg).put("data", data);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("state", 0).put("msg", msg);
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
    }
}
