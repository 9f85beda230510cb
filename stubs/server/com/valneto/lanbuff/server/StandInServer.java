/*
 * Stand-in for the app's backend (it can't be had): a small working server on loopback that
 * answers every /basket/<name> path the app calls, keeping its state in memory. What an operator
 * would enter (start image, app version, ...) is read from the data folder; what users do is
 * computed and stored. Uploaded files are served back under /files/.
 */
package com.valneto.lanbuff.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public class StandInServer {
    private final File dataDir;
    private final File uploadDir;
    private HttpServer http;
    private final Random random = new Random();
    /** operator data, by file name without ".json" */
    public final Map<String, Object> data = new HashMap<>();
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    public final JSONArray feedback = new JSONArray();
    private int nextId = 1;

    public StandInServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.uploadDir = Files.createTempDirectory("lanbuff-files").toFile();
        reset();
    }

    /** Forgets everything users did and reads the data folder again. */
    public synchronized void reset() throws IOException {
        data.clear();
        users.clear();
        smsCodes.clear();
        feedback.clear();
        File[] files = dataDir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.getName().endsWith(".json")) {
                data.put(f.getName().replace(".json", ""),
                        JSON.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
            }
        }
    }

    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(new File(args.length > 1 ? args[1] : "stubs/server/data"));
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in backend on http://127.0.0.1:" + port);
    }

    // ---------------------------------------------------------------- plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
                return;
            }
            int at = path.indexOf("/basket/");
            if (at < 0) {
                send(ex, 404, "text/plain", "not found".getBytes());
                return;
            }
            Request req = new Request(ex);
            Object reply;
            synchronized (this) {
                reply = route(path.substring(at + 8), req);
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "not found".getBytes());
            } else {
                send(ex, 200, "application/json;charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes());
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File f = new File(uploadDir, name);
        if (!f.isFile()) {
            f = new File(dataDir, name);
        }
        if (name.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes());
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Form fields (urlencoded or multipart) and uploaded files of one request. */
    public class Request {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> files = new HashMap<>();
        public final String base;

        Request(HttpExchange ex) throws IOException {
            base = "http://" + ex.getRequestHeaders().getFirst("Host");
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                parseForm(query);
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseForm(String form) throws IOException {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        private void parseMultipart(byte[] body, String boundary) throws IOException {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4, part.length() - 2);
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                if (fileName == null) {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                } else {
                    String stored = (nextId++) + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                    Files.write(new File(uploadDir, stored).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
                    files.put(name, base + "/files/" + stored);
                }
            }
        }

        private String attr(String head, String key) {
            int i = head.indexOf(key + "=\"");
            return i < 0 ? null : head.substring(i + key.length() + 2, head.indexOf('"', i + key.length() + 2));
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static JSONObject ok(String msg, Object payload) {
        JSONObject o = new JSONObject(true);
        o.put("status", "1");
        o.put("msg", msg);
        o.put("data", payload);
        return o;
    }

    static JSONObject fail(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("status", "0");
        o.put("msg", msg);
        return o;
    }

    private JSONObject obj(String name) {
        return (JSONObject) data.get(name);
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private JSONObject user(String userId) {
        return users.get(userId);
    }

    // ---------------------------------------------------------------- endpoints

    private Object route(String name, Request req) {
        switch (name) {
            case "startframe":
                return startframe(req);
            case "checkVersion":
                return checkVersion(req);
            case "verifyCode":
                return verifyCode(req);
            case "login":
                return login(req);
            case "authLogin":
                return authLogin(req);
            case "personalInfo":
                return personalInfo(req);
            case "updatePersonalInfo":
                return updatePersonalInfo(req);
            case "feedback":
                feedback.add(new JSONObject(new HashMap<String, Object>(req.params)));
                return ok("提交成功", null);
            default:
                return null;
        }
    }

    private Object startframe(Request req) {
        JSONObject frame = (JSONObject) obj("startframe").clone();
        frame.put("latestVersion", obj("version").getString("version"));
        frame.put("frameUrl", req.base + "/files/" + frame.remove("image"));
        return ok("成功", frame);
    }

    private Object checkVersion(Request req) {
        JSONObject version = obj("version");
        JSONObject grade = new JSONObject(true);
        grade.putAll(version);
        grade.put("latest", version.getString("version"));
        grade.put("upgradeUrl", req.base + "/files/" + version.getString("upgradeFile"));
        grade.remove("upgradeFile");
        grade.put("needUpgrade", compareVersions(version.getString("version"), req.get("version")) > 0 ? "1" : "0");
        return ok("成功", grade);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private Object verifyCode(Request req) {
        String phone = req.get("phone");
        if (phone.isEmpty()) {
            return fail("请输入手机号");
        }
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("[sms] " + phone + " code " + code);
        return ok("验证码已发送", null);
    }

    private JSONObject newUser(String nick) {
        JSONObject u = new JSONObject(true);
        u.put("userId", newId());
        u.put("nick", nick);
        u.put("icon", "");
        u.put("gender", "1");
        for (String k : new String[]{"phone", "ballAge", "birth", "idol", "job", "area", "school", "profile"}) {
            u.put(k, "");
        }
        users.put(u.getString("userId"), u);
        return u;
    }

    private Object login(Request req) {
        String phone = req.get("phone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(req.get("code"))) {
            return fail("验证码错误");
        }
        smsCodes.remove(phone);
        JSONObject found = null;
        for (JSONObject u : users.values()) {
            if (phone.equals(u.getString("phone"))) {
                found = u;
            }
        }
        if (found == null) {
            found = newUser("用户" + phone.substring(Math.max(0, phone.length() - 4)));
            found.put("phone", phone);
        }
        return ok("登录成功", found);
    }

    private Object authLogin(Request req) {
        JSONObject auth = JSON.parseObject(req.get("authJson"));
        if (auth == null || auth.getString("uid") == null) {
            return fail("授权信息无效");
        }
        String identity = req.get("identityType") + ":" + auth.getString("uid");
        JSONObject found = null;
        for (JSONObject u : users.values()) {
            if (identity.equals(u.getString("identity"))) {
                found = u;
            }
        }
        if (found == null) {
            found = newUser(auth.getString("nick"));
            found.put("identity", identity);
            found.put("icon", auth.getString("icon"));
            found.put("gender", auth.getString("gender"));
        }
        return ok("登录成功", found);
    }

    private Object personalInfo(Request req) {
        JSONObject u = user(req.get("targetUserId"));
        return u == null ? fail("用户不存在") : ok("成功", u);
    }

    private Object updatePersonalInfo(Request req) {
        JSONObject u = user(req.get("targetUserId"));
        if (u == null || !u.getString("userId").equals(req.get("id"))) {
            return fail("用户不存在");
        }
        for (String k : new String[]{"nick", "gender", "ballAge", "idol", "job", "area", "profile", "school"}) {
            u.put(k, req.get(k));
        }
        u.put("birth", req.get("birthdate"));
        return ok("修改成功", null);
    }
}
