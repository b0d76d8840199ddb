/*
 * Stand-in replacement for the layout server that the app's CommunicationInternet talks to, for
 * local runs and tests. This file: start/stop, the HTTP side (POST web services under
 * /kmb2/webservice/, colour-set GETs under /kmb2/factory/skin/) and the FTP side (Apache
 * FtpServer, one user whose home is <data>/upload). Point the app at it with
 * -Dkmb2.server=<host>:<httpPort> -Dkmb2.ftp.port=<ftpPort>.
 *
 *   java kmb2server.LayoutServer [httpPort=8080] [ftpPort=2121] [dataDir=target/server-data] [host=127.0.0.1]
 *   colour sets are read from -Dkmb2.server.factory (default stubs/server/data/factory)
 */
package kmb2server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public final class LayoutServer {

    /** The client's request-hash salt (its {@code hss}) and FTP login. */
    public static final String SALT = "HASH_SALT_PLACEHOLDER";
    public static final String FTP_USER = "FTP_USER_PLACEHOLDER", FTP_PASSWORD = "FTP_PASSWORD_PLACEHOLDER";

    private final String host;
    private final Path dataDir, factoryDir;
    private final Store store;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private FtpServer ftp;
    private HttpServer http;
    private int ftpPort;

    private LayoutServer(String host, Path dataDir, Path factoryDir) throws IOException {
        this.host = host;
        this.dataDir = dataDir.toAbsolutePath();
        this.factoryDir = factoryDir.toAbsolutePath();
        this.store = new Store(this.dataDir);
    }

    // ---- API for main and tests ---------------------------------------------------------------

    /** Starts both servers; port 0 takes a free port. */
    public static LayoutServer start(String host, int httpPort, int ftpPort, Path dataDir,
            Path factoryDir) throws IOException {
        LayoutServer s = new LayoutServer(host, dataDir, factoryDir);
        try {
            s.startFtp(ftpPort);
            s.http = HttpServer.create(new InetSocketAddress(host, httpPort), 0);
            s.http.createContext("/kmb2/", s::handle);
            s.http.setExecutor(s.pool);
            s.http.start();
            return s;
        } catch (IOException | RuntimeException e) {
            s.stop();
            throw e;
        }
    }

    /** For tests: loopback, free ports, colour sets from {@link #defaultFactoryDir()}. */
    public static LayoutServer startLoopback(Path dataDir) throws IOException {
        return start("127.0.0.1", 0, 0, dataDir, defaultFactoryDir());
    }

    public static Path defaultFactoryDir() {
        return Paths.get(System.getProperty("kmb2.server.factory", "stubs/server/data/factory"));
    }

    public int httpPort() { return http.getAddress().getPort(); }
    public int ftpPort() { return ftpPort; }
    public Path dataDir() { return dataDir; }

    /** The value for -Dkmb2.server, i.e. host:httpPort. */
    public String clientAddress() { return host + ":" + httpPort(); }

    /** Sets kmb2.server and kmb2.ftp.port. CommunicationInternet reads them when its class is
     * initialised, so call this before the app's code first touches that class. */
    public LayoutServer setClientProperties() {
        System.setProperty("kmb2.server", clientAddress());
        System.setProperty("kmb2.ftp.port", String.valueOf(ftpPort));
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (ftp != null) ftp.stop();
        pool.shutdownNow();
    }

    /** The client's GetHash: upper-case hex MD5 of (text + salt), UTF-8. */
    public static String hash(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return HexFormat.of().withUpperCase().formatHex(md.digest((text + SALT).getBytes(UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int ftpPort = args.length > 1 ? Integer.parseInt(args[1]) : 2121;
        Path data = Paths.get(args.length > 2 ? args[2] : "target/server-data");
        String host = args.length > 3 ? args[3] : "127.0.0.1";
        LayoutServer s = start(host, httpPort, ftpPort, data, defaultFactoryDir());
        CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> { s.stop(); done.countDown(); }));
        System.out.println("layout server: HTTP http://" + s.clientAddress() + "/kmb2/, FTP "
                + host + ":" + s.ftpPort() + ", data " + s.dataDir + ", colour sets " + s.factoryDir);
        System.out.println("app: -Dkmb2.server=" + s.clientAddress() + " -Dkmb2.ftp.port=" + s.ftpPort());
        done.await();
    }

    // ---- FTP ----------------------------------------------------------------------------------

    private void startFtp(int port) throws IOException {
        FtpServerFactory sf = new FtpServerFactory();
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress(host);
        lf.setPort(port);
        DataConnectionConfigurationFactory dc = new DataConnectionConfigurationFactory();
        dc.setActiveEnabled(false); // the client uses passive mode only
        if (!host.equals("0.0.0.0")) dc.setPassiveAddress(host);
        lf.setDataConnectionConfiguration(dc.createDataConnectionConfiguration());
        sf.addListener("default", lf.createListener());
        PropertiesUserManagerFactory uf = new PropertiesUserManagerFactory();
        uf.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager users = uf.createUserManager();
        BaseUser u = new BaseUser();
        u.setName(FTP_USER);
        u.setPassword(FTP_PASSWORD);
        u.setHomeDirectory(store.upload.toString());
        u.setAuthorities(List.of(new WritePermission()));
        try {
            users.save(u);
            sf.setUserManager(users);
            ftp = sf.createServer();
            ftp.start();
        } catch (FtpException e) {
            throw new IOException("FTP server did not start", e);
        }
        ftpPort = ((DefaultFtpServer) ftp).getListener("default").getPort();
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            if (path.startsWith("/kmb2/webservice/") && method.equals("POST")) {
                String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
                String reply = service(path.substring("/kmb2/webservice/".length()), body);
                send(ex, reply == null ? 404 : 200, "text/plain; charset=utf-8",
                        reply == null ? new byte[0] : reply.getBytes(UTF_8));
            } else if (path.startsWith("/kmb2/factory/skin/") && method.equals("GET")) {
                colourSets(ex, path.substring("/kmb2/factory/skin/".length()));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length); // sets Content-Length
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** One web-service call; returns the (result) markup, or null for an unknown endpoint. */
    String service(String endpoint, String body) {
        String content;
        try {
            String[] v;
            switch (endpoint) {
                case "auth/login.php":
                    v = parse(body, "device", "usr", "pwd", "time");
                    if (v == null) { // the guest form has only device and time
                        v = values(body, "device", "time");
                        v = new String[] {v[0], "", "", v[1]};
                    }
                    if (!v[3].matches("\\d{1,12}"))
                        throw new Store.Fail(Store.BAD_REQUEST, "time must be epoch seconds");
                    content = store.login(v[0], v[1], v[2]);
                    break;
                case "auth/logout.php":
                    v = values(body, "userid", "token");
                    store.logout(v[0], v[1]);
                    content = "";
                    break;
                case "auth/add_user.php":
                    v = values(body, "userid", "token", "usr", "pwd");
                    content = store.addUser(v[0], v[1], v[2], v[3]);
                    break;
                case "auth/delete_user.php":
                    v = values(body, "userid", "token");
                    store.deleteUser(v[0], v[1]);
                    content = "";
                    break;
                case "social/upload.php":
                    v = values(body, "userid", "token", "device", "colors", "settings", "public", "protected", "password");
                    store.upload(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]);
                    content = "";
                    break;
                case "social/upload_layout.php":
                    v = values(body, "userid", "token", "device", "name", "type", "file", "public", "protected", "password");
                    store.uploadLayout(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8]);
                    content = "";
                    break;
                case "social/get_status.php":
                    v = values(body, "userid", "token");
                    content = store.status(v[0], v[1]);
                    break;
                case "social/download.php":
                    v = values(body, "userid", "token");
                    content = store.download(v[0], v[1]);
                    break;
                case "social/get_own_layout.php":
                    v = values(body, "userid", "token", "name");
                    content = store.ownLayout(v[0], v[1], v[2]);
                    break;
                case "social/get_layout_list.php":
                    v = values(body, "userid", "token");
                    content = store.layoutList(v[0], v[1]);
                    break;
                case "social/get_layout.php":
                    v = values(body, "userid", "token", "id", "password");
                    content = store.layout(v[0], v[1], v[2], v[3]);
                    break;
                default:
                    return null;
            }
        } catch (Store.Fail f) {
            return reply(f.code, f.getMessage(), "");
        }
        return reply(0, "", content);
    }

    private static String reply(int code, String message, String content) {
        return "(result)(error)" + Store.tag("error_code", String.valueOf(code))
                + Store.tag("error_message", message) + "(/error)" + Store.tag("content", content)
                + "(/result)";
    }

    private static String[] values(String body, String... keys) throws Store.Fail {
        String[] v = parse(body, keys);
        if (v == null)
            throw new Store.Fail(Store.BAD_REQUEST, "malformed request or wrong hash");
        return v;
    }

    /**
     * Splits "k1=v1&k2=v2...&hash=H" by the known key order. Values are not encoded and may hold
     * "&k=" themselves, so every split point is tried until the values' hash matches H.
     * Returns null when no split matches.
     */
    static String[] parse(String body, String... keys) {
        List<String> found = split(body, keys, 0, 0, new ArrayList<>(), new int[] {10000});
        return found == null ? null : found.toArray(new String[0]);
    }

    private static List<String> split(String body, String[] keys, int i, int pos, List<String> vals,
            int[] budget) {
        String prefix = (i == 0 ? "" : "&") + (i == keys.length ? "hash" : keys[i]) + "=";
        if (--budget[0] < 0 || !body.startsWith(prefix, pos))
            return null;
        int start = pos + prefix.length();
        if (i == keys.length)
            return body.substring(start).equals(hash(String.join("", vals))) ? vals : null;
        String next = "&" + (i + 1 == keys.length ? "hash" : keys[i + 1]) + "=";
        for (int end = body.indexOf(next, start); end >= 0; end = body.indexOf(next, end + 1)) {
            vals.add(body.substring(start, end));
            List<String> r = split(body, keys, i + 1, end, vals, budget);
            if (r != null)
                return r;
            vals.remove(vals.size() - 1);
        }
        return null;
    }

    // ---- colour sets --------------------------------------------------------------------------

    /** list.php?skin=S lists the .txt sets of skin S; S/M.txt and S/M.jpg are the set files. */
    private void colourSets(HttpExchange ex, String rel) throws IOException {
        if (rel.equals("list.php")) {
            String q = ex.getRequestURI().getQuery(), skin = q != null && q.startsWith("skin=") ? q.substring(5) : "";
            Path dir = factoryDir.resolve("skin").resolve(safe(skin) ? skin : "-");
            List<String> names = List.of();
            if (Files.isDirectory(dir))
                try (Stream<Path> files = Files.list(dir)) {
                    names = files.map(f -> f.getFileName().toString()).filter(n -> n.endsWith(".txt"))
                            .map(n -> n.substring(0, n.length() - 4)).sorted().collect(Collectors.toList());
                }
            StringBuilder sb = new StringBuilder(Store.tag("count", String.valueOf(names.size())));
            for (int i = 0; i < names.size(); i++)
                sb.append(Store.tag(String.valueOf(i), names.get(i)));
            send(ex, 200, "text/plain; charset=utf-8", sb.toString().getBytes(UTF_8));
            return;
        }
        String[] parts = rel.split("/");
        Path f = parts.length == 2 && safe(parts[0]) && safe(parts[1])
                ? factoryDir.resolve("skin").resolve(parts[0]).resolve(parts[1]) : null;
        if (f == null || !Files.isRegularFile(f) || !(rel.endsWith(".txt") || rel.endsWith(".jpg")))
            send(ex, 404, "text/plain", new byte[0]);
        else
            send(ex, 200, rel.endsWith(".jpg") ? "image/jpeg" : "text/plain; charset=utf-8", Files.readAllBytes(f));
    }

    private static boolean safe(String name) {
        return !name.isEmpty() && !name.startsWith(".") && !name.contains("/") && !name.contains("\\");
    }
}
