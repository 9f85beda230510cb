/*
 * Stand-in for the app's backend (it can't be had): a small working server on loopback that
 * answers every /basket/<name> path the app calls, keeping its state in memory. What an operator
 * would enter (start image, app version, ...) is read from the data folder; what users do is
 * computed and stored. Uploaded files are served back under /files/. The server can't decode
 * video, so every video post gets the one plain placeholder cover data/videocover.png.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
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
    public final JSONArray reports = new JSONArray();
    /** challenges, challenge replies and posts ("friends"), by id */
    public final Map<String, JSONObject> challenges = new LinkedHashMap<>();
    public final Map<String, JSONObject> replies = new LinkedHashMap<>();
    public final Map<String, JSONObject> friends = new LinkedHashMap<>();
    /** comments by target ("challenge:1", "reply:2", "friend:3") */
    public final Map<String, List<JSONObject>> comments = new HashMap<>();
    /** "target|userId" */
    public final Set<String> likes = new HashSet<>();
    /** "follower|followee" */
    public final Set<String> follows = new HashSet<>();
    public final Map<String, Integer> forwards = new HashMap<>();
    /** uploaded shooting results */
    public final List<JSONObject> gods = new ArrayList<>();
    /** match games: gameId -> players */
    public final Map<String, JSONArray> games = new LinkedHashMap<>();
    private int nextId = 1;
    private static final int PAGE_SIZE = 10;
    /** scheme and host of the request being answered, for file addresses */
    private String base = "";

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
        reports.clear();
        challenges.clear();
        replies.clear();
        friends.clear();
        comments.clear();
        likes.clear();
        follows.clear();
        forwards.clear();
        gods.clear();
        games.clear();
        File[] files = dataDir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.getName().endsWith(".json")) {
                data.put(f.getName().replace(".json", ""),
                        JSON.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
            }
        }
        // operator content: the official account and its challenges
        JSONArray seeded = (JSONArray) data.get("challenges");
        if (seeded != null) {
            JSONObject official = newUser("篮Buff官方");
            for (int i = 0; i < seeded.size(); i++) {
                JSONObject c = (JSONObject) seeded.getJSONObject(i).clone();
                c.put("challengeId", newId());
                c.put("userId", official.getString("userId"));
                c.put("sendDate", now());
                challenges.put(c.getString("challengeId"), c);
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
                base = req.base;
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
                    files.put(files.containsKey(name) ? name + files.size() : name, base + "/files/" + stored);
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
            case "loop":
                return loop(req);
            case "challenge":
                return page(req, "challenges", sorted(challenges.values(), null), "challenge", "totalPage");
            case "challengeDetail":
                return challengeDetail(req, true);
            case "challengeReplyBrowse":
                return challengeDetail(req, false);
            case "challengePublish":
                return publish(req, challenges, "challengeId", "challenge", "发布成功");
            case "challengeReply":
                return challengeReply(req);
            case "friend":
                return page(req, "friends", sorted(friends.values(), null), "friend", "totalPage");
            case "homepage/friend":
                return page(req, "friends", sorted(friends.values(), req.get("showUserId")), "friend", "totalPage");
            case "publishFriend":
            case "publishGodFriend":
                return publish(req, friends, "friendId", "friend", "发布成功");
            case "deleteFriend":
                return deleteFriend(req);
            case "challengeDiscussList":
                return discussList(req, "challenge:" + req.get("challengeId"));
            case "challengeReplyDiscussList":
                return discussList(req, "reply:" + req.get("challengeReplyId"));
            case "friendDetail":
                return discussList(req, "friend:" + req.get("friendId"));
            case "discuss":
            case "discussChallengeReply":
            case "discussFriend":
                return discuss(req, target(req));
            case "thumbsup":
            case "thumbsupFriend":
            case "thumbsupChallengeReply":
                return toggle(likes, target(req) + "|" + req.get("userId"), req.get("thumbsupData"), "点赞成功", "取消点赞");
            case "follow":
            case "followFriend":
            case "challengeReplyFollow":
            case "meFollow":
                return follow(req);
            case "forwardChallenge":
            case "forwardFriend":
            case "forwardChallengeReply":
                forwards.merge(target(req), 1, Integer::sum);
                return ok("分享成功", null);
            case "report":
                reports.add(new JSONObject(new HashMap<String, Object>(req.params)));
                return ok("举报成功", null);
            case "homepage/info":
                return homepageInfo(req);
            case "homepage/god":
                return homepageGod(req);
            case "homepage/challenge":
                return homepageChallenge(req);
            case "uploadIcon":
                return uploadIcon(req);
            case "follows":
                return funs(req, true);
            case "fans":
                return funs(req, false);
            case "uploadGod":
                return uploadGod(req);
            case "demo/begin":
                return demoBegin();
            case "demo/rule":
                return ok("成功", rules(req));
            case "demo/addUser":
                return demoAddUser(req);
            case "queryUserInfoByPhone":
                return queryUserInfoByPhone(req);
            case "video/musicList":
                return ok("成功", withUrls(req, (JSONArray) data.get("music"), "musicUrl"));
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
        // No text message is sent, though the reply says one was: the code is only printed to the
        // server console, so a tester reads it there before calling login.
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

    // ---------------------------------------------------------------- social

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The id key a request names, as the app picks it: challenge, reply or post. */
    private static String target(Request req) {
        if (!req.get("challengeId").isEmpty()) {
            return "challenge:" + req.get("challengeId");
        }
        if (!req.get("challengeReplyId").isEmpty()) {
            return "reply:" + req.get("challengeReplyId");
        }
        return "friend:" + req.get("friendId");
    }

    /** Newest first, optionally of one user. */
    private static List<JSONObject> sorted(java.util.Collection<JSONObject> items, String userId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : items) {
            if (userId == null || userId.equals(o.getString("userId"))) {
                list.add(0, o);
            }
        }
        return list;
    }

    /** A challenge, reply or post as the app's HotBean, seen by one user. */
    private JSONObject hotBean(JSONObject item, String kind, String viewer) {
        JSONObject b = new JSONObject(true);
        b.putAll(item);
        String id = item.getString(kind.equals("challenge") ? "challengeId" : kind.equals("reply") ? "replyId" : "friendId");
        String key = kind + ":" + id;
        JSONObject author = user(item.getString("userId"));
        b.put("nick", author == null ? "" : author.getString("nick"));
        b.put("icon", author == null ? "" : author.getString("icon"));
        b.put("phone", author == null ? "" : author.getString("phone"));
        b.remove("challengeRef");
        for (String k : new String[]{"video", "mediaCover", "awardPicUrl"}) {
            if (b.getString(k) != null && !b.getString(k).isEmpty() && !b.getString(k).startsWith("http")) {
                b.put(k, base + "/files/" + b.getString(k));
            }
        }
        int thumbs = 0;
        for (String like : likes) {
            thumbs += like.startsWith(key + "|") ? 1 : 0;
        }
        b.put("thumbsupCount", String.valueOf(thumbs));
        b.put("hasThumsup", likes.contains(key + "|" + viewer) ? "1" : "0");
        b.put("isFollowed", follows.contains(viewer + "|" + item.getString("userId")) ? "1" : "0");
        List<JSONObject> list = comments.get(key);
        b.put("commentCount", String.valueOf(list == null ? 0 : list.size()));
        b.put("forwardCount", String.valueOf(forwards.getOrDefault(key, 0)));
        if (kind.equals("challenge")) {
            b.put("challengeCount", String.valueOf(repliesOf(id).size()));
        }
        return b;
    }

    private Object page(Request req, String listKey, List<JSONObject> items, String kind, String totalKey) {
        int page = Math.max(1, req.get("page").isEmpty() ? 1 : Integer.parseInt(req.get("page")));
        JSONArray beans = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            beans.add(kind == null ? items.get(i) : hotBean(items.get(i), kind, req.get("userId")));
        }
        JSONObject d = new JSONObject(true);
        d.put("page", String.valueOf(page));
        d.put(totalKey, String.valueOf((items.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        d.put(listKey, beans);
        return ok("成功", d);
    }

    private List<JSONObject> repliesOf(String challengeId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : replies.values()) {
            if (challengeId.equals(r.getString("challengeRef"))) {
                list.add(r);
            }
        }
        return list;
    }

    private JSONArray withUrls(Request req, JSONArray items, String... keys) {
        JSONArray out = new JSONArray();
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject o = (JSONObject) items.getJSONObject(i).clone();
            for (String k : keys) {
                if (o.getString(k) != null && !o.getString(k).startsWith("http")) {
                    o.put(k, req.base + "/files/" + o.getString(k));
                }
            }
            out.add(o);
        }
        return out;
    }

    private Object loop(Request req) {
        return ok("成功", withUrls(req, (JSONArray) data.get("loop"), "url"));
    }

    private Object challengeDetail(Request req, boolean detail) {
        JSONObject c = challenges.get(req.get("challengeId"));
        if (c == null) {
            return fail("挑战不存在");
        }
        Object paged = page(req, "replyes", repliesOf(c.getString("challengeId")), "reply", "replyPages");
        JSONObject d = ((JSONObject) paged).getJSONObject("data");
        for (String k : new String[]{"expiredTime", "desc", "title"}) {
            d.put(k, c.getString(k));
        }
        for (String k : new String[]{"video", "mediaCover", "awardPicUrl"}) {
            d.put(k, absolute(req, c.getString(k)));
        }
        return paged;
    }

    private static String absolute(Request req, String url) {
        return url == null || url.isEmpty() || url.startsWith("http") ? url : req.base + "/files/" + url;
    }

    private Object challengeReply(Request req) {
        JSONObject c = challenges.get(req.get("challengeId"));
        if (c == null || req.files.get("video") == null) {
            return fail(c == null ? "挑战不存在" : "请上传视频");
        }
        JSONObject r = new JSONObject(true);
        r.put("replyId", newId());
        r.put("challengeRef", c.getString("challengeId"));
        r.put("userId", req.get("userId"));
        r.put("title", c.getString("title"));
        r.put("desc", req.get("desc"));
        r.put("video", req.files.get("video"));
        r.put("mediaCover", c.getString("mediaCover") == null ? "" : absolute(req, c.getString("mediaCover")));
        r.put("sendDate", now());
        replies.put(r.getString("replyId"), r);
        return ok("应战成功", hotBean(r, "reply", req.get("userId")));
    }

    /** A post with images or a video, or a challenge with its video. */
    private Object publish(Request req, Map<String, JSONObject> into, String idKey, String kind, String msg) {
        if (user(req.get("userId")) == null) {
            return fail("请先登录");
        }
        JSONObject p = new JSONObject(true);
        p.put(idKey, newId());
        p.put("userId", req.get("userId"));
        p.put("title", req.get("title"));
        p.put("desc", req.get("desc"));
        p.put("sendDate", now());
        JSONArray medias = new JSONArray();
        for (Map.Entry<String, String> file : new java.util.TreeMap<>(req.files).entrySet()) {
            JSONObject m = new JSONObject(true);
            boolean video = file.getKey().startsWith("video");
            m.put("mediaType", video ? "video" : "image");
            m.put("url", file.getValue());
            m.put("mediaCover", video ? req.base + "/files/videocover.png" : file.getValue());
            m.put("video", video ? file.getValue() : "");
            m.put("title", req.get("title"));
            medias.add(m);
            if (video) {
                p.put("video", file.getValue());
            }
            if (!p.containsKey("mediaCover")) {
                p.put("mediaCover", m.getString("mediaCover"));
            }
        }
        if (medias.isEmpty() && req.get("desc").isEmpty()) {
            return fail("内容不能为空");
        }
        p.put("medias", medias.toJSONString());
        into.put(p.getString(idKey), p);
        return ok(msg, hotBean(p, kind, req.get("userId")));
    }

    private Object deleteFriend(Request req) {
        JSONObject p = friends.get(req.get("friendId"));
        if (p == null || !p.getString("userId").equals(req.get("userId"))) {
            return fail("不能删除");
        }
        friends.remove(req.get("friendId"));
        return ok("删除成功", null);
    }

    private Object discussList(Request req, String key) {
        List<JSONObject> list = new ArrayList<>(comments.getOrDefault(key, Collections.<JSONObject>emptyList()));
        Collections.reverse(list);
        return page(req, "discussList", list, null, "totalPage");
    }

    private Object discuss(Request req, String key) {
        JSONObject u = user(req.get("userId"));
        if (u == null || req.get("comment").trim().isEmpty()) {
            return fail(u == null ? "请先登录" : "评论不能为空");
        }
        JSONObject c = new JSONObject(true);
        c.put("nick", u.getString("nick"));
        c.put("icon", u.getString("icon"));
        c.put("comment", req.get("comment"));
        c.put("sendDate", now());
        c.put("date", c.getString("sendDate"));
        comments.computeIfAbsent(key, k -> new ArrayList<>()).add(c);
        return ok("评论成功", c);
    }

    private Object toggle(Set<String> set, String entry, String on, String onMsg, String offMsg) {
        if ("1".equals(on)) {
            set.add(entry);
            return ok(onMsg, null);
        }
        set.remove(entry);
        return ok(offMsg, null);
    }

    private Object follow(Request req) {
        String me = req.get("userId"), other = req.get("followUserId");
        if (user(me) == null || user(other) == null || me.equals(other)) {
            return fail(me.equals(other) ? "不能关注自己" : "用户不存在");
        }
        return toggle(follows, me + "|" + other, req.get("followData"), "关注成功", "已取消关注");
    }

    private int count(String prefixOrSuffix, boolean byFollower) {
        int n = 0;
        for (String f : follows) {
            n += byFollower ? (f.startsWith(prefixOrSuffix + "|") ? 1 : 0) : (f.endsWith("|" + prefixOrSuffix) ? 1 : 0);
        }
        return n;
    }

    private int[] godTotals(String userId) {
        int[] t = new int[3];
        for (JSONObject g : gods) {
            if (userId.equals(g.getString("userId"))) {
                t[0] += g.getIntValue("shoot");
                t[1] += g.getIntValue("goal");
                String[] hms = g.getString("timeCost").split(":");
                t[2] += hms.length == 3 ? Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]) : 0;
            }
        }
        return t;
    }

    private Object homepageInfo(Request req) {
        JSONObject u = user(req.get("showUserId"));
        if (u == null) {
            return fail("用户不存在");
        }
        int goals = godTotals(u.getString("userId"))[1], beaten = 0;
        for (String other : users.keySet()) {
            beaten += godTotals(other)[1] < goals ? 1 : 0;
        }
        JSONObject d = new JSONObject(true);
        d.put("icon", u.getString("icon"));
        d.put("nick", u.getString("nick"));
        d.put("levelTitle", goals >= 500 ? "球星" : goals >= 100 ? "主力" : goals >= 10 ? "替补" : "新秀");
        d.put("follow", String.valueOf(count(u.getString("userId"), true)));
        d.put("fans", String.valueOf(count(u.getString("userId"), false)));
        d.put("beatNum", String.valueOf(users.size() > 1 ? beaten * 100 / (users.size() - 1) : 0));
        d.put("isFollowed", follows.contains(req.get("userId") + "|" + u.getString("userId")) ? "1" : "0");
        return ok("成功", d);
    }

    private Object homepageGod(Request req) {
        int[] t = godTotals(req.get("showUserId"));
        JSONObject d = new JSONObject(true);
        d.put("totalShoot", String.valueOf(t[0]));
        d.put("totalGoal", String.valueOf(t[1]));
        d.put("avgHitRate", String.valueOf(t[0] == 0 ? 0f : (float) t[1] / t[0]));
        d.put("totalTime", String.format("%02d:%02d:%02d", t[2] / 3600, t[2] / 60 % 60, t[2] % 60));
        return ok("成功", d);
    }

    private Object homepageChallenge(Request req) {
        JSONArray out = new JSONArray();
        for (JSONObject r : replies.values()) {
            if (!r.getString("userId").equals(req.get("showUserId"))) {
                continue;
            }
            List<JSONObject> all = repliesOf(r.getString("challengeRef"));
            int mine = Integer.parseInt(hotBean(r, "reply", "").getString("thumbsupCount")), rank = 1;
            for (JSONObject o : all) {
                rank += Integer.parseInt(hotBean(o, "reply", "").getString("thumbsupCount")) > mine ? 1 : 0;
            }
            JSONObject c = challenges.get(r.getString("challengeRef"));
            JSONObject m = new JSONObject(true);
            m.put("userchallengeTitleId", r.getString("replyId"));
            m.put("challengeId", r.getString("challengeRef"));
            m.put("challengeReplyId", r.getString("replyId"));
            m.put("challengeTitle", c == null ? "" : c.getString("title"));
            m.put("rank", String.valueOf(rank));
            m.put("time", r.getString("sendDate"));
            out.add(m);
        }
        return ok("成功", out);
    }

    private Object uploadIcon(Request req) {
        JSONObject u = user(req.get("userId"));
        if (u == null || req.files.get("icon") == null) {
            return fail("上传失败");
        }
        u.put("icon", req.files.get("icon"));
        JSONObject d = new JSONObject(true);
        d.put("icon", u.getString("icon"));
        return ok("上传成功", d);
    }

    private Object funs(Request req, boolean ofFollows) {
        String shown = req.get("showUserId"), viewer = req.get("userId");
        JSONArray out = new JSONArray();
        for (String f : follows) {
            String[] pair = f.split("\\|");
            String other = ofFollows ? (pair[0].equals(shown) ? pair[1] : null) : (pair[1].equals(shown) ? pair[0] : null);
            JSONObject u = other == null ? null : user(other);
            if (u != null) {
                JSONObject b = new JSONObject(true);
                b.put("userId", other);
                b.put("userName", u.getString("nick"));
                b.put("icon", u.getString("icon"));
                b.put("isFollowed", follows.contains(viewer + "|" + other) ? "1" : "0");
                b.put("isMyFan", follows.contains(other + "|" + viewer) ? "1" : "0");
                out.add(b);
            }
        }
        return ok("成功", out);
    }

    private Object uploadGod(Request req) {
        if (user(req.get("userId")) == null) {
            return fail("请先登录");
        }
        JSONObject g = new JSONObject(true);
        g.putAll(req.params);
        g.put("godId", newId());
        gods.add(g);
        JSONObject d = new JSONObject(true);
        d.put("godId", g.getString("godId"));
        return ok("上传成功", d);
    }

    // ---------------------------------------------------------------- matches

    private Object demoBegin() {
        String gameId = newId();
        games.put(gameId, new JSONArray());
        JSONObject d = new JSONObject(true);
        d.put("gameId", gameId);
        return ok("成功", d);
    }

    private JSONArray rules(Request req) {
        return withUrls(req, (JSONArray) data.get("rules"), "image");
    }

    private Object demoAddUser(Request req) {
        JSONArray players = games.get(req.get("gameId"));
        if (players == null) {
            return fail("比赛不存在");
        }
        JSONObject p = new JSONObject(true);
        p.put("userName", req.get("userName"));
        p.put("phone", req.get("phone"));
        players.add(p);
        return ok("添加成功", null);
    }

    private Object queryUserInfoByPhone(Request req) {
        for (JSONObject u : users.values()) {
            if (!req.get("phone").isEmpty() && req.get("phone").equals(u.getString("phone"))) {
                JSONObject d = new JSONObject(true);
                d.put("nick", u.getString("nick"));
                return ok("成功", d);
            }
        }
        return fail("用户不存在");
    }
}
