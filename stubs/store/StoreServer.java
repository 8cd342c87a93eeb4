// A stand-in for the store server (the app's update/notice host, the store catalogue host and its
// upload side). JDK only. Run: java stubs/store/StoreServer.java [port] [dataDir] [catalogue]
// (defaults: 18080, a temp dir, stubs/store/catalogue.txt). It answers the addresses the app builds
// in tools/mUrl.java, tools/mAppData.java and LoadActivity, from the catalogue file and the request;
// uploaded and downloadable files live under dataDir/files, upload chunks under dataDir/chunks.
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StoreServer {
    static final String LISTED = "已上架", APPROVED = "已通过";

    static class App {
        int id, versionNum, downNum, installs, pendingNum = -1;
        String appType, packName, versionName, appName, publish, examine, black, appInfo, bz, pendingName;
        List<String> files = new ArrayList<>();
    }

    final File files, chunks;
    final Map<String, String> software = new LinkedHashMap<>(), notices = new HashMap<>(), types = new LinkedHashMap<>();
    final List<App> apps = new ArrayList<>();
    /** md5 -> {packName, versionNum, ndSc} from updateAppFile, applied when that file is merged. */
    final Map<String, String[]> fileRecords = new HashMap<>();
    /** identifier -> totalChunks, from the chunk posts. */
    final Map<String, Integer> totals = new HashMap<>();

    StoreServer(File dataDir, File catalogue) throws IOException {
        files = new File(dataDir, "files");
        chunks = new File(dataDir, "chunks");
        files.mkdirs();
        chunks.mkdirs();
        for (String line : Files.readAllLines(catalogue.toPath(), UTF_8)) {
            String[] f = line.split("\\|", -1);
            if (line.isBlank() || line.startsWith("#")) continue;
            switch (f[0]) {
                case "software" -> software.put(f[1], f[2]);
                case "notice" -> notices.put(f[1], f[2].replace("\\n", "\n"));
                case "type" -> types.put(f[1], f[2]);
                case "app" -> {
                    App a = new App();
                    a.id = Integer.parseInt(f[1]);
                    a.appType = f[2];
                    a.packName = f[3];
                    a.versionNum = Integer.parseInt(f[4]);
                    a.versionName = f[5];
                    a.appName = f[6];
                    a.publish = f[7];
                    a.examine = f[8];
                    a.black = f[9];
                    a.files.addAll(Arrays.asList(f[10].split(",")));
                    a.appInfo = f[11];
                    a.bz = f[12];
                    apps.add(a);
                    // The parts are pieces of one file, joined in order: an APK, or for .xapk a zip of APKs.
                    byte[] whole = a.files.get(0).matches(".*\\.xapk(\\.[0-9]+)?") ? xapk(a) : apk(a.packName, a.versionNum, a.versionName, a.appName);
                    for (int i = 0, n = a.files.size(); i < n; i++)
                        Files.write(new File(files, a.files.get(i)).toPath(), Arrays.copyOfRange(whole, whole.length * i / n, whole.length * (i + 1) / n));
                    Files.write(new File(files, "icon-" + a.packName + ".png").toPath(), icon(a.packName.hashCode()));
                }
            }
        }
        String v = software.get("Utils2Version");
        Files.write(new File(files, "update.apk").toPath(), apk("com.vallenix.cloudphoneplugin", Integer.parseInt(v), versionName(v), "CloudPhone Plugin"));
    }

    /** The APK stand-in format that stubs/bin/pm reads. */
    static byte[] apk(String pack, int code, String name, String label) {
        return ("package=" + pack + "\nversionCode=" + code + "\nversionName=" + name + "\nlabel=" + label + "\n").getBytes(UTF_8);
    }

    /** A zip holding the base APK and one split APK (split=config.xxhdpi). */
    static byte[] xapk(App a) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(a.packName + ".apk"));
            zip.write(apk(a.packName, a.versionNum, a.versionName, a.appName));
            zip.putNextEntry(new ZipEntry("config.xxhdpi.apk"));
            zip.write(apk(a.packName, a.versionNum, a.versionName, a.appName));
            zip.write("split=config.xxhdpi\n".getBytes(UTF_8));
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(json(map("package_name", a.packName, "version_code", a.versionNum)).getBytes(UTF_8));
        }
        return out.toByteArray();
    }

    static byte[] icon(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 48, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** "10823" -> "1.8.23", as LoadActivity.parseVersionStr reads the code. */
    static String versionName(String c) {
        return c.charAt(0) + "." + (c.charAt(1) == '0' ? "" : c.charAt(1)) + c.charAt(2) + "." + (c.charAt(3) == '0' ? "" : c.charAt(3)) + c.charAt(4);
    }

    // ---- requests ----

    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        boolean multipart;
        String base;

        String get(String k, String def) { String v = p.get(k); return v == null || v.isEmpty() ? def : v; }
    }

    static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
        if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
        String text = new String(body, UTF_8).trim();
        if (ct.startsWith("multipart/")) {
            r.multipart = true;
            String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
            Pattern name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), data = part.substring(h + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                Matcher m = name.matcher(head);
                if (!m.find()) continue;
                byte[] bytes = data.getBytes(ISO_8859_1);
                if (head.contains("filename=")) r.files.put(m.group(1), bytes);
                else r.p.put(m.group(1), new String(bytes, UTF_8));
            }
        } else if (ct.contains("json") || text.startsWith("{")) {
            if (!text.isEmpty() && parse(text, new int[]{0}) instanceof Map<?, ?> m)
                m.forEach((k, v) -> r.p.put((String) k, v == null || v instanceof String ? (String) v : json(v)));
        } else if (!text.isEmpty()) {
            form(text, r.p);
        }
        return r;
    }

    static void form(String s, Map<String, String> out) {
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    /** Plain JSON reader; numbers stay as their text. */
    static Object parse(String s, int[] p) {
        ws(s, p);
        char c = s.charAt(p[0]);
        if (c == '{' || c == '[') {
            boolean obj = c == '{';
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            p[0]++;
            ws(s, p);
            if (s.charAt(p[0]) == (obj ? '}' : ']')) { p[0]++; return obj ? m : l; }
            while (true) {
                if (obj) {
                    String k = (String) parse(s, p);
                    ws(s, p);
                    p[0]++; // ':'
                    m.put(k, parse(s, p));
                } else l.add(parse(s, p));
                ws(s, p);
                if (s.charAt(p[0]++) != ',') return obj ? m : l;
            }
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            p[0]++;
            for (char ch; (ch = s.charAt(p[0]++)) != '"'; b.append(ch)) {
                if (ch != '\\') continue;
                ch = s.charAt(p[0]++);
                if (ch == 'u') { ch = (char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16); p[0] += 4; }
                else ch = switch (ch) { case 'n' -> '\n'; case 't' -> '\t'; case 'r' -> '\r'; case 'b' -> '\b'; case 'f' -> '\f'; default -> ch; };
            }
            return b.toString();
        }
        int start = p[0];
        while (p[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(p[0])) < 0) p[0]++;
        String t = s.substring(start, p[0]);
        return t.equals("null") ? null : t.equals("true") || t.equals("false") ? Boolean.valueOf(t) : t;
    }

    static void ws(String s, int[] p) {
        while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++;
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        StringJoiner j;
        if (o instanceof Map<?, ?> m) {
            j = new StringJoiner(",", "{", "}");
            m.forEach((k, v) -> j.add(json(String.valueOf(k)) + ":" + json(v)));
            return j.toString();
        }
        if (o instanceof Collection<?> c) {
            StringJoiner a = new StringJoiner(",", "[", "]");
            c.forEach(v -> a.add(json(v)));
            return a.toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---- answers ----

    Map<String, Object> entry(App a, String base) {
        List<String> urls = new ArrayList<>();
        for (String f : a.files) urls.add(base + "/files/" + f);
        return map("id", a.id, "appName", a.appName, "iconUrl", base + "/files/icon-" + a.packName + ".png", "bz", a.bz,
                "versionName", a.versionName, "versionNum", a.versionNum, "packName", a.packName, "appInfo", a.appInfo,
                "appType", a.appType, "appTypeName", types.getOrDefault(a.appType, ""), "appDownUrl", urls,
                "publishStatusName", a.publish, "examineStatusName", a.examine, "black", a.black, "downNum", a.downNum);
    }

    App find(String packName) {
        for (App a : apps) if (a.packName.equals(packName)) return a;
        return null;
    }

    synchronized Object answer(String path, Req r) throws Exception {
        String base = r.base;
        switch (path) {
            case "/api/SoftwareInfo": {
                return map("code", 200, "data", map("Utils2Version", software.get("Utils2Version"),
                        "Utils2UpdateURL", base + "/files/update.apk", "Utils2UpdateNote", software.get("Utils2UpdateNote"),
                        "HelpURL", base + "/help"));
            }
            case "/api/assets/v2/GetAppStoreSrvAddr":
                return map("code", 200, "data", map("ServerAddress", base, "InternalServerAddress", base, "device_id", r.get("device_id", "")));
            case "/yunApp/code/findFCodeAll": {
                List<Object> list = new ArrayList<>();
                String parent = r.get("fcode", "000") + ".";
                types.forEach((code, name) -> { if (code.startsWith(parent)) list.add(map("code", code, "name", name)); });
                return map("code", 200, "list", list);
            }
            case "/yunApp/appDataManage/findAppByPageSize": {
                int size = Integer.parseInt(r.get("size", "20")), page = Integer.parseInt(r.get("page", "1"));
                String type = r.get("appType", null), name = r.get("name", "").toLowerCase();
                List<Object> hits = new ArrayList<>();
                for (App a : apps)
                    if ((type == null || a.appType.equals(type)) && (a.appName.toLowerCase().contains(name) || a.packName.toLowerCase().contains(name)))
                        hits.add(entry(a, base));
                int from = Math.min(Math.max(page - 1, 0) * size, hits.size());
                return map("code", 200, "list", hits.subList(from, Math.min(from + size, hits.size())), "page", page, "total", hits.size());
            }
            case "/yunApp/appDataManage/findAppByPackNames": {
                List<Object> list = new ArrayList<>();
                for (String pack : new LinkedHashSet<>(Arrays.asList(r.get("packNames", "").split(",")))) {
                    App a = find(pack.trim());
                    if (a != null) list.add(entry(a, base));
                }
                return map("code", 200, "list", list);
            }
            case "/yunApp/appDataManage/findBlack": {
                List<Object> black = new ArrayList<>();
                for (App a : apps) if (a.black.contains("黑")) black.add(a.packName);
                return map("status", 200, "data", black);
            }
            case "/call/instance/install-app": {
                App a = find(r.get("pkgName", ""));
                if (a == null) return map("code", 404, "msg", "应用不存在");
                a.installs++;
                return map("code", 200, "msg", "ok", "data", map("pkgName", a.packName, "padCode", r.get("padCode", ""), "installCount", a.installs));
            }
            case "/yunApp/appDataManage/updateAppdownNum": {
                App a = null;
                for (App x : apps) if (String.valueOf(x.id).equals(r.get("id", ""))) a = x;
                if (a == null) return map("status", 404, "msg", "应用不存在");
                a.downNum++;
                return map("status", 200, "data", map("id", a.id, "downNum", a.downNum));
            }
            case "/yunApp/appDataManage/addApp":
                return addApp(r, base);
            case "/yunApp/appDataManage/updateAppFile": {
                App a = find(r.get("packName", ""));
                String md5 = r.get("md5", ""), num = r.get("versionNum", "");
                if (a == null) return map("status", 404, "msg", "应用不存在");
                if (!num.equals(String.valueOf(a.pendingNum)) && !num.equals(String.valueOf(a.versionNum)) || !md5.matches("[0-9a-f]{32}"))
                    return map("status", 400, "msg", "版本或md5错误");
                fileRecords.put(md5, new String[]{a.packName, num, r.get("ndSc", "")});
                return map("status", 200, "msg", "ok", "data", map("md5", md5, "packName", a.packName, "versionNum", Integer.parseInt(num)));
            }
            case "/yunApp/system/file/upload":
                return upload(r);
            case "/yunApp/system/file/merge":
                return merge(r, base);
        }
        return null;
    }

    Object addApp(Req r, String base) throws IOException {
        String pack = r.get("packName", null), vName = r.get("versionName", null), vNum = r.get("versionNum", null);
        if (pack == null || vName == null || vNum == null || !vNum.matches("[0-9]+")) return map("status", 400, "msg", "缺少参数");
        int num = Integer.parseInt(vNum);
        App a = find(pack);
        if (a != null) {
            if (num <= a.versionNum) return map("status", 500, "msg", "重复应用:" + pack + "," + a.versionNum);
        } else {
            String type = r.get("appType", null), name = r.get("appName", null);
            if (type == null || name == null || !types.containsKey(type)) return map("status", 400, "msg", "缺少参数或类型错误");
            a = new App();
            for (App x : apps) a.id = Math.max(a.id, x.id);
            a.id++;
            a.appType = type;
            a.packName = pack;
            a.appName = name;
            a.versionName = vName;
            a.versionNum = num;
            a.appInfo = r.get("appInfo", "");
            a.bz = "";
            a.black = "";
            a.publish = "未上架";
            a.examine = "待审核";
            byte[] icon = r.p.containsKey("iconData") ? Base64.getDecoder().decode(r.p.get("iconData")) : icon(pack.hashCode());
            Files.write(new File(files, "icon-" + pack + ".png").toPath(), icon);
            apps.add(a);
        }
        a.pendingNum = num;
        a.pendingName = vName;
        return map("status", 200, "msg", "ok", "data", entry(a, base));
    }

    File chunkDir(Req r) {
        String id = r.get("identifier", "");
        return id.matches("[0-9A-Za-z]+") ? new File(chunks, id) : null;
    }

    Object upload(Req r) throws IOException {
        File dir = chunkDir(r);
        if (dir == null) return map("code", 400, "msg", "identifier错误");
        if (!r.multipart) {
            List<Integer> have = new ArrayList<>();
            String[] names = dir.list();
            if (names != null) for (String n : names) have.add(Integer.parseInt(n));
            Collections.sort(have);
            return map("code", 200, "uploaded", have, "skipUpload", false);
        }
        byte[] file = r.files.get("file");
        String num = r.get("chunkNumber", "");
        if (file == null || !num.matches("[0-9]+") || !String.valueOf(file.length).equals(r.get("currentChunkSize", String.valueOf(file.length))))
            return map("code", 400, "msg", "分片错误");
        dir.mkdirs();
        Files.write(new File(dir, num).toPath(), file);
        totals.put(dir.getName(), Integer.parseInt(r.get("totalChunks", "0")));
        return map("code", 200, "msg", "ok", "chunkNumber", Integer.parseInt(num));
    }

    Object merge(Req r, String base) throws Exception {
        File dir = chunkDir(r);
        String name = r.get("filename", "");
        if (dir == null || !name.matches("[0-9A-Za-z._-]+")) return map("code", 400, "msg", "参数错误");
        String md5 = dir.getName();
        int count = totals.getOrDefault(md5, 0);
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (int i = 1; i <= count; i++) {
            File c = new File(dir, String.valueOf(i));
            if (!c.exists()) return map("code", 400, "msg", "分片不完整");
            joined.write(Files.readAllBytes(c.toPath()));
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(joined.toByteArray())) hex.append(String.format("%02x", b));
        if (!hex.toString().equals(md5)) return map("code", 400, "msg", "md5不匹配:" + hex);
        File target = new File(files, name);
        Files.write(target.toPath(), joined.toByteArray());
        File[] left = dir.listFiles();
        if (left != null) for (File c : left) c.delete();
        dir.delete();
        totals.remove(md5);
        String[] rec = fileRecords.remove(md5);
        App a = rec == null ? null : find(rec[0]);
        if (a != null) {
            // The merged file becomes the app's download; a pending version goes live with it.
            if (String.valueOf(a.pendingNum).equals(rec[1])) {
                a.versionNum = a.pendingNum;
                a.versionName = a.pendingName;
                a.pendingNum = -1;
            }
            a.files = new ArrayList<>(List.of(name));
            a.publish = LISTED;
            a.examine = APPROVED;
        }
        return map("code", 200, "msg", "ok", "data", map("url", base + "/files/" + name, "md5", md5, "packName", a == null ? "" : a.packName));
    }

    // ---- HTTP ----

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            byte[] out;
            String type = "text/plain; charset=utf-8";
            int status = 200;
            if (path.startsWith("/files/") && !path.contains("..")) {
                File f = new File(files, path.substring(7));
                if (f.isFile()) { sendFile(ex, f); return; }
                status = 404;
                out = "not found".getBytes(UTF_8);
            } else if (path.startsWith("/static/img/") && notices.containsKey(path.substring(12))) {
                out = notices.get(path.substring(12)).getBytes(UTF_8);
            } else if (path.equals("/help") || path.equals("/")) {
                type = "text/html; charset=utf-8";
                out = ("<html><body><h3>Store stand-in</h3><p>latest " + versionName(software.get("Utils2Version")) + ": "
                        + software.get("Utils2UpdateNote") + "</p><p>" + apps.size() + " apps</p></body></html>").getBytes(UTF_8);
            } else {
                Object reply;
                try {
                    reply = answer(path, read(ex));
                } catch (Exception e) {
                    reply = map("code", 500, "status", 500, "msg", String.valueOf(e));
                }
                if (reply == null) { status = 404; reply = map("code", 404, "status", 404, "msg", "no such address " + path); }
                type = "application/json; charset=utf-8";
                out = json(reply).getBytes(UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    /** Serves a file. */
    static void sendFile(HttpExchange ex, File f) throws IOException {
        byte[] all = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", f.getName().endsWith(".png") ? "image/png" : "application/octet-stream");
        ex.sendResponseHeaders(200, all.length == 0 ? -1 : all.length);
        ex.getResponseBody().write(all);
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port); stop it with stop(0). */
    public static HttpServer start(int port, File dataDir, File catalogue) throws IOException {
        StoreServer store = new StoreServer(dataDir, catalogue);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", store::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File dataDir = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("store").toFile();
        File catalogue = new File(args.length > 2 ? args[2] : "stubs/store/catalogue.txt");
        HttpServer server = start(port, dataDir, catalogue);
        System.out.println("store stand-in on http://127.0.0.1:" + server.getAddress().getPort() + " data " + dataDir);
    }
}
