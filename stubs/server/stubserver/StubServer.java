/*
 * Stand-in for the app's download/update server: serves Filemanage.zip, resource.zip, map.zip, an apk
 * and the update answer on localhost, all built in memory on start from the sample data in stubs/data
 * (sample.sql and html/). Images are plain solid-colour PNGs drawn here; the mp3 and apk files are
 * small placeholders (not real audio or a real app).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {

    public static final int DEFAULT_PORT = 18080;
    public static final String DEFAULT_NEWEST_VERSION = "1.0.10";
    /** Detail levels of the map tiles (scale * 1000); tiles are 256 px, the last column/row cut to the map. */
    private static final int[] MAP_LEVELS = {1000, 500, 250, 125};
    private static final int TILE = 256;

    private static StubServer shared;

    private final int port;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> missing = Collections.synchronizedSet(new HashSet<String>());
    private volatile String newestVersion;
    private HttpServer server;
    private ExecutorService executor;

    public StubServer(int port, String newestVersion) throws Exception {
        this.port = port;
        this.newestVersion = newestVersion;
        buildFiles(findDataDir());
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String version = args.length > 1 ? args[1] : DEFAULT_NEWEST_VERSION;
        StubServer s = new StubServer(port, version);
        s.start();
        System.out.println("Stub server on " + s.getUrl() + " (newest version " + version + ")");
        Thread.currentThread().join(); // runs until killed
    }

    /** Starts (once per JVM) the shared server on 18080 with newest version 1.0.10. */
    public static synchronized StubServer startDefault() {
        if (shared == null) {
            try {
                StubServer s = new StubServer(DEFAULT_PORT, DEFAULT_NEWEST_VERSION);
                s.start();
                shared = s;
            } catch (Exception e) {
                throw new IllegalStateException("stub server could not start on port " + DEFAULT_PORT, e);
            }
        }
        return shared;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
        synchronized (StubServer.class) {
            if (shared == this) {
                shared = null;
            }
        }
    }

    public String getUrl() {
        return "http://localhost:" + port + "/";
    }

    public void setNewestVersion(String version) {
        newestVersion = version;
    }

    /** While marked, the file is answered with 404. */
    public void setMissing(String fileName, boolean isMissing) {
        if (isMissing) {
            missing.add(fileName);
        } else {
            missing.remove(fileName);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring(1);
            String newest = newestVersion;
            if (name.equals("update")) {
                String query = ex.getRequestURI().getQuery();
                Matcher m = Pattern.compile("(?:^|&)versionName=([^&]*)").matcher(query == null ? "" : query);
                String asked = m.find() ? m.group(1) : "0";
                String json = compareVersions(asked, newest) >= 0 ? "{\"status\":\"2001\"}"
                        : "{\"status\":\"2002\",\"versionInfo\":{\"versionName\":\"" + newest
                        + "\",\"versionLog\":\"1. Sample update from the stub server.\\n2. Small fixes.\",\"versionUrl\":\""
                        + getUrl() + "app-" + newest + ".apk\"}}";
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                return;
            }
            // One placeholder apk, served under the newest version's name only.
            byte[] body = name.equals("app-" + newest + ".apk") ? files.get("app.apk")
                    : name.equals("app.apk") ? null : files.get(name);
            if (body == null || missing.contains(name)) {
                send(ex, 404, "text/plain", ("not found: " + name).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/octet-stream", body);
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Compares dotted numeric versions ("1.0.9" < "1.0.10"); missing or non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].replaceAll("\\D", "") : "";
            String y = i < pb.length ? pb[i].replaceAll("\\D", "") : "";
            int c = Long.compare(x.isEmpty() ? 0 : Long.parseLong(x), y.isEmpty() ? 0 : Long.parseLong(y));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** stubs/data from the system property stubserver.data, else relative to the working directory. */
    private static Path findDataDir() {
        Path dir = Paths.get(System.getProperty("stubserver.data", "stubs/data")).toAbsolutePath();
        if (!Files.isRegularFile(dir.resolve("sample.sql"))) {
            throw new IllegalStateException("no sample.sql in " + dir + " (run from the project root or set -Dstubserver.data)");
        }
        return dir;
    }

    private void buildFiles(Path data) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Zip fm = new Zip();
        Zip res = new Zip();
        Zip map = new Zip();
        fm.put("chinese_1002.html", Files.readAllBytes(data.resolve("html/chinese_1002.html")));
        fm.put("english_1002.html", Files.readAllBytes(data.resolve("html/english_1002.html")));
        String template = new String(Files.readAllBytes(data.resolve("html/exhibit.html")), StandardCharsets.UTF_8);
        map.put("map.txt", "Map tiles of the sample halls (stub server).\n".getBytes(StandardCharsets.UTF_8));
        Path dbFile = Files.createTempFile("Filemanage", ".db");
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + dbFile);
             Statement st = db.createStatement()) {
            st.executeUpdate(new String(Files.readAllBytes(data.resolve("sample.sql")), StandardCharsets.UTF_8));
            try (ResultSet rs = st.executeQuery("SELECT Width, Height, UnitType FROM map_base")) {
                while (rs.next()) {
                    int w = rs.getInt(1), h = rs.getInt(2), hall = rs.getInt(3);
                    fm.put("Picture/" + hall + ".png", png(360, 240, color(hall, 0.6f, 0.8f)));
                    for (int level : MAP_LEVELS) {
                        int lw = w * level / 1000, lh = h * level / 1000;
                        for (int c = 0; c * TILE < lw; c++) {
                            for (int r = 0; r * TILE < lh; r++) {
                                map.put("Map/" + hall + "/" + level + "/" + c + "_" + r + ".png", png(Math.min(TILE, lw - c * TILE),
                                        Math.min(TILE, lh - r * TILE), color(hall, 0.3f, (c + r) % 2 == 0 ? 0.85f : 0.95f)));
                            }
                        }
                    }
                    map.put("Map/" + hall + "/img.png", png(w / 8, h / 8, color(hall, 0.3f, 0.9f)));
                }
            }
            try (ResultSet rs = st.executeQuery("SELECT c.FileNo, c.FilePath, c.PhotoNum, c.UnitType, c.Name, e.Name"
                    + " FROM CHINESE c JOIN ENGLISH e ON e.FileNo = c.FileNo ORDER BY c.AutoNum")) {
                while (rs.next()) {
                    String no = rs.getString(1), path = rs.getString(2);
                    String dir = path.substring(path.lastIndexOf('/') + 1) + "/"; // "Resource/1" -> "1/"
                    int hall = rs.getInt(4);
                    res.put(dir + no + ".html", template.replace("${fileNo}", no).replace("${chinese}", rs.getString(5))
                            .replace("${english}", rs.getString(6)).getBytes(StandardCharsets.UTF_8));
                    res.put(dir + no + ".mp3", placeholder("mp3 audio of exhibit " + no, 4096));
                    for (int i = 1; i <= rs.getInt(3); i++) {
                        res.put(dir + no + "_" + i + ".png", png(200, 150, color(hall, 0.7f, 1.0f - 0.2f * i)));
                    }
                    res.put(dir + no + "_icon.png", png(64, 64, color(hall, 0.9f, 0.3f)));
                }
            }
        }
        fm.put("Filemanage.db", Files.readAllBytes(dbFile));
        Files.delete(dbFile);
        files.put("Filemanage.zip", fm.finish());
        files.put("resource.zip", res.finish());
        files.put("map.zip", map.finish());
        // An apk is a zip archive, so Android's package installer rejects these zero-padded text
        // bytes.
        files.put("app.apk", placeholder("apk", 32 * 1024));
    }

    /** A hue per hall; saturation and brightness tell the pictures of one hall apart. */
    private static Color color(int hall, float saturation, float brightness) {
        return Color.getHSBColor(hall * 0.37f, saturation, brightness);
    }

    private static byte[] png(int w, int h, Color color) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A text line saying what the file stands for, padded with zeros to the given size. */
    private static byte[] placeholder(String what, int size) {
        byte[] text = ("Placeholder " + what + " from the stub server, not a real file.\n").getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[Math.max(size, text.length)];
        System.arraycopy(text, 0, bytes, 0, text.length);
        return bytes;
    }

    /** A zip archive built in memory; each folder gets its own entry before its first file. */
    private static class Zip {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final ZipOutputStream zos = new ZipOutputStream(bytes);
        private final Set<String> dirs = new HashSet<>();

        void put(String name, byte[] data) throws IOException {
            for (int i = name.indexOf('/'); i >= 0; i = name.indexOf('/', i + 1)) {
                if (dirs.add(name.substring(0, i + 1))) {
                    zos.putNextEntry(new ZipEntry(name.substring(0, i + 1)));
                    zos.closeEntry();
                }
            }
            zos.putNextEntry(new ZipEntry(name));
            zos.write(data);
            zos.closeEntry();
        }

        byte[] finish() throws IOException {
            zos.close();
            return bytes.toByteArray();
        }
    }
}
