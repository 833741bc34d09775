// Stand-in for the app's HTTP backend (not available): one server on 127.0.0.1 with the endpoints the app calls; it stores what is posted and answers from it.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Start: {@code java backend.LocalBackend <port> [--release <apk> <versionName> [--force]] [--board <w>x<h>]},
 * or from a test {@code LocalBackend.start(0)} then {@link #port()} and {@link #stop()}.
 */
public final class LocalBackend {

    /** The suffix SliceUploadManager appends before taking the MD5 of a slice's sorted parameters. */
    static final String SIGN_KEY = "YOUR_SIGN_KEY";

    // Paths the app's request builders and Retrofit interfaces call.
    static final String PART_CONF = "/wb/v1/file/part/conf.android";
    static final String PART_UPLOAD = "/wb/v1/file/part/upload.android";
    static final String PART_FINISH = "/wb/v1/file/part/finish.android";
    static final String OFFICE_STATUS = "/wb/v1/file/status.android";
    static final String PAGES = "/wb/v1/file/pages/";
    static final String CHECK_VERSION = "/mobile_user/version/checkver.json";
    static final String RELEASE = "/release/";
    static final String SWITCH = "/v4/mobile/control/switch.json";
    static final String LINK_APPLY = "/link/r/wb/v1/apply.android";
    static final String LINK_CHECK = "/link/r/wb/v1/check.android";
    static final String QR_GET = "/wb/v1/qr/get.android";
    static final String ACCOUNT_SIMPLE = "/user/v1/account/simple.android";
    static final String SPORTS_DATA = "/sports/v1/data/upload.android";
    static final String SPORTS_GPS = "/sports/v1/data/batch.android";
    static final String SPORTS_STATUS = "/sports/v1/status/update.android";
    static final String SPORTS_SETTINGS = "/sports/v1/settings/save.android";
    static final String SPORTS_HEALTH = "/sports/v1/settings/get.android";
    static final String WATCH_UPLOAD = "/huawei/v2/watchRc.android";
    static final String ANCHOR_HEALTH = "/lms/anchorSportsHealth/";
    static final String STATISTICS = "/mc.gif";
    static final String STATISTICS_TEST = "/";
    static final String WARNINGS = "/waringdetail";
    static final String MONITOR = "/cronet/monitor";

    private final HttpServer server;
    private final ExecutorService converter = Executors.newSingleThreadExecutor();
    private final File workDir;
    private final Gson gson = new Gson();
    private final AtomicLong ids = new AtomicLong(1000);

    private final Map<Long, Upload> uploads = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> rooms = new ConcurrentHashMap<>();
    private final Map<String, String> qrContents = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> accounts = new ConcurrentHashMap<>();
    private volatile Release release;
    private volatile int[] boardSize;
    private final AtomicInteger partFailures = new AtomicInteger();

    /** The APK the version check offers, with its version name ("1.2.3"). */
    public static final class Release {
        final File apk;
        final String version;
        final String tip;
        final boolean force;

        public Release(File apk, String version, String tip, boolean force) {
            this.apk = apk;
            this.version = version;
            this.tip = tip;
            this.force = force;
        }
    }

    private static final class Upload {
        final long id;
        final String deviceId;
        final String fileMd5;
        final String fileName;
        final Map<Integer, File> parts = new ConcurrentHashMap<>();
        volatile int status;
        volatile List<File> pages = Collections.emptyList();

        Upload(long id, String deviceId, String fileMd5, String fileName) {
            this.id = id;
            this.deviceId = deviceId;
            this.fileMd5 = fileMd5;
            this.fileName = fileName;
        }
    }

    private LocalBackend(int port) throws IOException {
        workDir = Files.createTempDirectory("local-backend").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static LocalBackend start(int port) throws IOException {
        return new LocalBackend(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base URL of this server, e.g. http://127.0.0.1:8080 */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        converter.shutdownNow();
    }

    public void setRelease(Release release) {
        this.release = release;
    }

    /** The whiteboard size the switch config hands out. */
    public void setBoardSize(int width, int height) {
        boardSize = new int[] {width, height};
    }

    /** A live room that accepts link requests (the anchor's side, not the app's). */
    public void openRoom(long roomId) {
        room(String.valueOf(roomId)).put("linkOpen", true);
    }

    /** The content behind a QR code id, as the live room's side stores it. */
    public void putQrContent(String id, String content) {
        qrContents.put(id, content);
    }

    public void putAccount(String id, String nickName, String smallPhoto) {
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("id", id);
        account.put("passport", id);
        account.put("nickName", nickName);
        account.put("smallPhoto", smallPhoto);
        accounts.put(id, account);
    }

    /** The next n slices are answered with a server error, as a busy server would. */
    public void failNextParts(int n) {
        partFailures.set(n);
    }

    /** What arrived at one endpoint (its path), each request's parameters, oldest first. */
    public List<Map<String, String>> received(String path) {
        return received.getOrDefault(path, Collections.emptyList());
    }

    private Map<String, Object> room(String roomId) {
        return rooms.computeIfAbsent(roomId, k -> new ConcurrentHashMap<>());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
            } else if (type != null && type.startsWith("multipart/form-data")) {
                body = multipartFile(body, type, params);
            } else if (body.length > 0 && !path.equals(PART_UPLOAD)) {
                params.put("body", new String(body, StandardCharsets.UTF_8));
            }
            route(ex, path, params, body);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> p, byte[] body) throws IOException {
        switch (path) {
            case PART_CONF: {
                Upload up = new Upload(ids.incrementAndGet(), p.get("did"), p.get("fileSig"), p.get("fileName"));
                uploads.put(up.id, up);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("id", up.id);
                data.put("uploadUrl", baseUrl() + PART_UPLOAD);
                json(ex, 200, "ok", data);
                return;
            }
            case PART_UPLOAD:
                uploadPart(ex, p, body);
                return;
            case PART_FINISH:
                finish(ex, p);
                return;
            case OFFICE_STATUS:
                officeStatus(ex, p);
                return;
            case CHECK_VERSION:
                checkVersion(ex, p);
                return;
            case SWITCH: {
                Map<String, Object> data = new LinkedHashMap<>();
                int[] size = boardSize;
                if (size != null) {
                    Map<String, Object> tools = new LinkedHashMap<>();
                    tools.put("drawBoard_width", size[0]);
                    tools.put("drawBoard_height", size[1]);
                    data.put("livetools", tools);
                }
                json(ex, 200, "ok", data);
                return;
            }
            case LINK_CHECK: {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("flag", Boolean.TRUE.equals(room(String.valueOf(p.get("roomId"))).get("linkOpen")) ? 1 : 0);
                json(ex, 200, "ok", data);
                return;
            }
            case LINK_APPLY: {
                store(path, p);
                Map<String, Object> room = room(String.valueOf(p.get("roomId")));
                if (!Boolean.TRUE.equals(room.get("linkOpen"))) {
                    json(ex, 501, "room not open for linking", null);
                    return;
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("wbId", (int) ids.incrementAndGet());
                data.put("recordId", (int) ids.incrementAndGet());
                data.put("agoraToken", md5(("agora" + p.get("roomId") + System.nanoTime()).getBytes(StandardCharsets.UTF_8)));
                data.put("tencentToken", md5(("trtc" + p.get("roomId") + System.nanoTime()).getBytes(StandardCharsets.UTF_8)));
                room.put("link", data);
                json(ex, 200, "ok", data);
                return;
            }
            case QR_GET: {
                String content = qrContents.get(String.valueOf(p.get("transferId")));
                if (content == null) {
                    json(ex, 404, "no such QR code", null);
                } else {
                    json(ex, 200, "ok", Collections.singletonMap("content", content));
                }
                return;
            }
            case ACCOUNT_SIMPLE: {
                List<Map<String, Object>> list = new ArrayList<>();
                Map<String, Object> account = accounts.get(String.valueOf(p.get("userId")));
                if (account != null) {
                    list.add(account);
                }
                json(ex, 200, "ok", list);
                return;
            }
            case SPORTS_DATA:
            case SPORTS_GPS:
            case WATCH_UPLOAD:
            case STATISTICS:
            case STATISTICS_TEST:
            case WARNINGS:
            case MONITOR:
                store(path, p);
                json(ex, 200, "ok", null);
                return;
            case SPORTS_STATUS:
            case SPORTS_SETTINGS: {
                store(path, p);
                Map<String, Object> room = room(String.valueOf(p.get("roomId")));
                boolean started = "1".equals(p.get("sportStatus"));
                if (started && !Integer.valueOf(1).equals(room.get("sportsStatus"))) {
                    room.put("sportsStartTime", System.currentTimeMillis());
                }
                room.put("sportsStatus", started ? 1 : 0);
                if (p.get("settings") != null) {
                    // the app's LiveSportsUserSettingsInfo as JSON, kept under the names the settings answer uses
                    JsonObject settings = JsonParser.parseString(p.get("settings")).getAsJsonObject();
                    String[][] names = {{"showPace", "isShowSpeed"}, {"showDistance", "isShowDistance"}, {"showSteps", "isShowSteps"},
                            {"showHeartRate", "isShowHeartRate"}, {"showTrace", "isShowTrack"}};
                    for (String[] name : names) {
                        if (settings.has(name[0])) {
                            room.put(name[1], settings.get(name[0]).getAsBoolean() ? 1 : 0);
                        }
                    }
                    if (settings.has("userId")) {
                        room.put("userId", settings.get("userId").getAsString());
                    }
                }
                json(ex, 200, "ok", null);
                return;
            }
            case SPORTS_HEALTH: {
                Map<String, Object> info = new LinkedHashMap<>(room(String.valueOf(p.get("roomId"))));
                info.remove("linkOpen");
                info.remove("link");
                json(ex, 200, "ok", Collections.singletonMap("info", info));
                return;
            }
            default:
        }
        if (path.startsWith(PAGES)) {
            servePage(ex, path.substring(PAGES.length()));
        } else if (path.startsWith(RELEASE) && release != null && path.equals(RELEASE + release.apk.getName())) {
            send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(release.apk.toPath()));
        } else if (path.startsWith(ANCHOR_HEALTH) && path.endsWith("/current")) {
            anchorHealth(ex, path.substring(ANCHOR_HEALTH.length(), path.length() - "/current".length()).split("/"));
        } else {
            send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A slice: its sign over the sorted parameters and the MD5 of its bytes are checked before it is kept. */
    private void uploadPart(HttpExchange ex, Map<String, String> p, byte[] body) throws IOException {
        store(PART_UPLOAD, p);
        if (partFailures.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            json(ex, 500, "busy", null);
            return;
        }
        Upload up = uploads.get(parseLong(p.get("id")));
        if (up == null) {
            json(ex, 404, "no such upload", null);
            return;
        }
        Map<String, String> signed = new TreeMap<>(p);
        String signature = signed.remove("signature");
        if (signature == null || !signature.equals(md5(sortedQuery(signed).getBytes(StandardCharsets.UTF_8)))) {
            json(ex, 403, "signature mismatch", null);
            return;
        }
        if (!md5(body).equals(p.get("partFileSig"))) {
            json(ex, 400, "part MD5 mismatch", null);
            return;
        }
        int partNo = (int) parseLong(p.get("partNo"));
        File part = new File(workDir, up.id + ".part" + partNo);
        Files.write(part.toPath(), body);
        up.parts.put(partNo, part);
        json(ex, 200, "ok", null);
    }

    /** The same string SignParamBuilder.buildSortedQuery builds: blank values skipped, "&" placed by position. */
    static String sortedQuery(Map<String, String> sorted) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (e.getValue() != null && !e.getValue().trim().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue());
                if (i != sorted.size() - 1) {
                    sb.append('&');
                }
            }
            i++;
        }
        return sb.append(SIGN_KEY).toString();
    }

    /** Joins parts 1..n, checks the whole file's MD5 against the one given at part-conf, then converts in the background. */
    private void finish(HttpExchange ex, Map<String, String> p) throws IOException {
        Upload up = uploads.get(parseLong(p.get("id")));
        if (up == null) {
            json(ex, 404, "no such upload", null);
            return;
        }
        int count = (int) parseLong(p.get("partCount"));
        for (int i = 1; i <= count; i++) {
            if (!up.parts.containsKey(i)) {
                json(ex, 400, "part " + i + " missing", null);
                return;
            }
        }
        String suffix = String.valueOf(p.get("suffix"));
        File merged = new File(workDir, up.id + "." + suffix.replace(".", ""));
        try (OutputStream out = new FileOutputStream(merged)) {
            for (int i = 1; i <= count; i++) {
                out.write(Files.readAllBytes(up.parts.get(i).toPath()));
            }
        }
        if (up.fileMd5 != null && !up.fileMd5.equalsIgnoreCase(md5(Files.readAllBytes(merged.toPath())))) {
            json(ex, 400, "file MD5 mismatch", null);
            return;
        }
        up.status = 1;
        converter.execute(() -> {
            File outDir = new File(workDir, "pages-" + up.id);
            outDir.mkdirs();
            up.status = 2;
            try {
                List<File> pages = new ArrayList<>();
                OfficeConverter.convert(merged, suffix, outDir, n -> pages.add(new File(outDir, "page-" + n + ".png")));
                up.pages = pages;
                up.status = 3;
            } catch (Exception | LinkageError e) {
                up.status = 4;
            }
        });
        json(ex, 200, "ok", null);
    }

    private void officeStatus(HttpExchange ex, Map<String, String> p) throws IOException {
        Upload up = uploads.get(parseLong(p.get("id")));
        if (up == null) {
            json(ex, 404, "no such upload", null);
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", up.status);
        if (up.status == 3) {
            List<String> images = new ArrayList<>();
            long size = 0;
            for (File page : up.pages) {
                images.add(baseUrl() + PAGES + up.id + "/" + page.getName());
                size += page.length();
            }
            data.put("images", images);
            data.put("imagesFileSize", size);
        }
        json(ex, 200, "ok", data);
    }

    private void servePage(HttpExchange ex, String rest) throws IOException {
        String[] parts = rest.split("/");
        Upload up = parts.length == 2 ? uploads.get(parseLong(parts[0])) : null;
        if (up != null) {
            for (File page : up.pages) {
                if (page.getName().equals(parts[1])) {
                    send(ex, 200, "image/png", Files.readAllBytes(page.toPath()));
                    return;
                }
            }
        }
        send(ex, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
    }

    /** Answers from the release given at start: an upgrade when its version is above the one the app sends (sver). */
    private void checkVersion(HttpExchange ex, Map<String, String> p) throws IOException {
        Map<String, Object> version = new LinkedHashMap<>();
        Release r = release;
        if (r != null && versionNumber(r.version) > versionNumber(p.get("sver"))) {
            version.put("latestver", r.version);
            version.put("updateurl", baseUrl() + RELEASE + r.apk.getName());
            version.put("updatetip", r.tip);
            version.put("upgrade", r.force ? 2 : 1);
        } else {
            version.put("upgrade", 0);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", 200);
        out.put("version", version);
        send(ex, 200, "application/json", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** "1.5.1" -> 1005001, the form Version.parseStringVersion compares. */
    static long versionNumber(String v) {
        if (v == null || v.trim().isEmpty()) {
            return 0;
        }
        long n = 0;
        String[] parts = v.trim().split("\\.");
        for (int i = 0; i < 3; i++) {
            n = n * 1000 + (i < parts.length ? parseLong(parts[i].replaceAll("\\D.*", "")) : 0);
        }
        return n;
    }

    private void anchorHealth(HttpExchange ex, String[] ids) throws IOException {
        Map<String, Object> receiver = ids.length == 2 ? accounts.get(ids[0]) : null;
        Map<String, Object> uploader = ids.length == 2 ? accounts.get(ids[1]) : null;
        if (receiver == null || uploader == null) {
            json(ex, 404, "no such account", null);
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("receiveUserId", parseLong(String.valueOf(receiver.get("id"))));
        data.put("receiveUserNickName", receiver.get("nickName"));
        data.put("receiveUserPic", receiver.get("smallPhoto"));
        data.put("upUserId", parseLong(String.valueOf(uploader.get("id"))));
        data.put("upUserNickName", uploader.get("nickName"));
        data.put("upUserPic", uploader.get("smallPhoto"));
        json(ex, 200, "ok", data);
    }

    private void store(String path, Map<String, String> params) {
        received.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(Collections.unmodifiableMap(params));
    }

    private void json(HttpExchange ex, int status, String message, Object data) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", status);
        out.put("message", message);
        out.put("statusText", message);
        if (data != null) {
            out.put("data", data);
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The first file part (with a file name or a content type) of a multipart body; its plain fields go into params. */
    private static byte[] multipartFile(byte[] body, String type, Map<String, String> params) {
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = new byte[0];
        boolean found = false;
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int headStart = pos + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, boundary, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            int nameAt = head.indexOf("name=\"");
            String name = nameAt < 0 ? "" : head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
            if (head.contains("filename=") || head.toLowerCase().contains("content-type:")) {
                if (!found) {
                    file = content;
                    found = true;
                }
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return file;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** First value wins: the app's interceptor appends names that may already be in the URL. */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.putIfAbsent(key, value);
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        LocalBackend backend = start(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--release")) {
                boolean force = i + 3 < args.length && args[i + 3].equals("--force");
                backend.setRelease(new Release(new File(args[i + 1]), args[i + 2], "New version " + args[i + 2], force));
                i += force ? 3 : 2;
            } else if (args[i].equals("--board")) {
                String[] wh = args[++i].split("x");
                backend.setBoardSize(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
            }
        }
        System.out.println("backend listening on " + backend.baseUrl());
    }
}
