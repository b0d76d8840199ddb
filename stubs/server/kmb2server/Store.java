/*
 * Stand-in replacement for the layout server that the app's CommunicationInternet talks to, for
 * local runs and tests. This file holds the server's data and the work of each web-service call:
 * accounts, login tokens (guests too), backups and layouts, kept as plain properties files in the
 * data directory (users/<id>.properties, layouts/<id>.properties, tokens.properties,
 * meta.properties), so a restart keeps them. upload/ is the FTP user's home.
 */
package kmb2server;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class Store {

    /** A reply with a non-zero (error_code). */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    // -3 is the one code the client gives a meaning ("user exists"); -1, -10, -100 and -1000
    // are codes the client makes itself, so none of these use them.
    static final int BAD_REQUEST = -2, USER_EXISTS = -3, BAD_ACCOUNT = -4, BAD_LOGIN = -5,
            BAD_TOKEN = -6, NOT_FOUND = -7, BAD_PASSWORD = -8, NEEDS_ACCOUNT = -9;
    static final long TOKEN_MILLIS = 30 * 60 * 1000L; // the client drops its login after 25 min

    final Path upload;
    private final Path usersDir, layoutsDir, tokensFile, metaFile;
    private final Map<String, Properties> users = new TreeMap<>(), layouts = new TreeMap<>();
    private final Properties tokens, meta;
    private final SecureRandom random = new SecureRandom();

    Store(Path dir) throws IOException {
        usersDir = Files.createDirectories(dir.resolve("users"));
        layoutsDir = Files.createDirectories(dir.resolve("layouts"));
        upload = Files.createDirectories(dir.resolve("upload"));
        tokensFile = dir.resolve("tokens.properties");
        metaFile = dir.resolve("meta.properties");
        tokens = load(tokensFile);
        meta = load(metaFile);
        loadAll(usersDir, users);
        loadAll(layoutsDir, layouts);
    }

    // ---- auth ---------------------------------------------------------------------------------

    /** login.php; an empty user name and password (or the guest form of the call) is a guest. */
    synchronized String login(String device, String usr, String pwd) throws Fail {
        if (usr.isEmpty() && pwd.isEmpty())
            return newToken(nextId(), true, device);
        Properties u = byName(usr);
        if (u == null || !u.getProperty("pwhash").equals(passwordHash(u.getProperty("salt"), pwd)))
            throw new Fail(BAD_LOGIN, "wrong user name or password");
        return newToken(u.getProperty("id"), false, device);
    }

    synchronized void logout(String userid, String token) throws Fail {
        session(userid, token, false);
        tokens.remove(token);
        save(tokensFile, tokens);
    }

    synchronized String addUser(String userid, String token, String usr, String pwd) throws Fail {
        session(userid, token, false);
        if (usr.isEmpty() || pwd.isEmpty())
            throw new Fail(BAD_ACCOUNT, "user name and password must not be empty");
        if (byName(usr) != null)
            throw new Fail(USER_EXISTS, "user exists");
        Properties u = new Properties();
        String id = nextId(), salt = HexFormat.of().formatHex(randomBytes(8));
        u.setProperty("id", id);
        u.setProperty("name", usr);
        u.setProperty("salt", salt);
        u.setProperty("pwhash", passwordHash(salt, pwd));
        u.setProperty("created", String.valueOf(System.currentTimeMillis()));
        users.put(id, u);
        save(usersDir.resolve(id + ".properties"), u);
        return newToken(id, false, "");
    }

    synchronized void deleteUser(String userid, String token) throws Fail {
        session(userid, token, true);
        users.remove(userid);
        delete(usersDir.resolve(userid + ".properties"));
        for (String id : ownLayouts(userid).keySet()) {
            layouts.remove(id);
            delete(layoutsDir.resolve(id + ".properties"));
        }
        tokens.values().removeIf(t -> ((String) t).startsWith(userid + ","));
        save(tokensFile, tokens);
    }

    // ---- backup -------------------------------------------------------------------------------

    synchronized void upload(String userid, String token, String device, String colors,
            String settings, String pub, String prot, String password) throws Fail {
        Properties u = users.get(session(userid, token, true));
        u.setProperty("backup.password",
                sharePassword(prot, password, u.getProperty("backup.password")));
        u.setProperty("backup.public", flag(pub));
        u.setProperty("backup.protected", flag(prot));
        u.setProperty("backup.device", device);
        u.setProperty("backup.colors", colors);
        u.setProperty("backup.settings", settings);
        u.setProperty("backup.time", String.valueOf(System.currentTimeMillis()));
        save(usersDir.resolve(userid + ".properties"), u);
    }

    synchronized String status(String userid, String token) throws Fail {
        Properties u = users.get(session(userid, token, true));
        StringBuilder sb = new StringBuilder("(upload)");
        if (u.getProperty("backup.time") != null) // no tags at all before the first backup
            sb.append(tag("color", u.getProperty("backup.colors").isEmpty() ? "0" : "1"))
              .append(tag("setting", u.getProperty("backup.settings").isEmpty() ? "0" : "1"))
              .append(tag("public", u.getProperty("backup.public")))
              .append(tag("protected", u.getProperty("backup.protected")));
        sb.append("(/upload)(layouts)");
        List<Properties> own = ownLayouts(userid).values().stream()
                .sorted((a, b) -> a.getProperty("name").compareTo(b.getProperty("name")))
                .collect(Collectors.toList());
        sb.append(tag("count", String.valueOf(own.size())));
        for (int i = 0; i < own.size(); i++)
            sb.append(tag(String.valueOf(i), tag("name", own.get(i).getProperty("name"))
                    + tag("type", own.get(i).getProperty("type"))));
        return sb.append("(/layouts)").toString();
    }

    synchronized String download(String userid, String token) throws Fail {
        Properties u = users.get(session(userid, token, true));
        if (u.getProperty("backup.time") == null)
            throw new Fail(NOT_FOUND, "no backup uploaded");
        return tag("colors", u.getProperty("backup.colors"))
                + tag("settings", u.getProperty("backup.settings"));
    }

    // ---- layouts ------------------------------------------------------------------------------

    /** upload_layout.php: takes the file the client just stored by FTP into upload/. */
    synchronized void uploadLayout(String userid, String token, String device, String name,
            String type, String file, String pub, String prot, String password) throws Fail {
        Properties u = users.get(session(userid, token, true));
        if (name.isEmpty() || !(type.equals("own") || type.equals("dwn")))
            throw new Fail(BAD_REQUEST, "bad name or type");
        Path f = upload.resolve(file);
        if (!file.matches("[A-Za-z0-9._-]{1,100}") || file.startsWith(".") || !Files.isRegularFile(f))
            throw new Fail(NOT_FOUND, "no uploaded file " + file);
        String content;
        try {
            content = new String(Files.readAllBytes(f), UTF_8);
            Files.delete(f);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Properties l = ownLayouts(userid).values().stream()
                .filter(p -> p.getProperty("name").equals(name)).findFirst().orElse(null);
        String previous = l != null && !l.getProperty("password").isEmpty()
                ? l.getProperty("password") : u.getProperty("backup.password");
        if (l == null) {
            l = new Properties();
            l.setProperty("id", nextId());
            l.setProperty("owner", userid);
            l.setProperty("name", name);
        }
        l.setProperty("password", sharePassword(prot, password, previous));
        l.setProperty("type", type);
        l.setProperty("public", flag(pub));
        l.setProperty("protected", flag(prot));
        l.setProperty("device", device);
        l.setProperty("content", content);
        l.setProperty("time", String.valueOf(System.currentTimeMillis()));
        layouts.put(l.getProperty("id"), l);
        save(layoutsDir.resolve(l.getProperty("id") + ".properties"), l);
    }

    synchronized String ownLayout(String userid, String token, String name) throws Fail {
        session(userid, token, true);
        return ownLayouts(userid).values().stream().filter(p -> p.getProperty("name").equals(name))
                .findFirst().map(p -> tag("layout", p.getProperty("content")))
                .orElseThrow(() -> new Fail(NOT_FOUND, "no layout " + name));
    }

    /** get_layout_list.php: every public layout; (password) is the client's GetHash of it. */
    synchronized String layoutList(String userid, String token) throws Fail {
        session(userid, token, false);
        List<Properties> pub = layouts.values().stream()
                .filter(p -> p.getProperty("public").equals("1"))
                .sorted((a, b) -> Long.compare(id(a), id(b))).collect(Collectors.toList());
        StringBuilder sb = new StringBuilder(tag("count", String.valueOf(pub.size())));
        for (int i = 0; i < pub.size(); i++) {
            Properties p = pub.get(i), owner = users.get(p.getProperty("owner"));
            sb.append(tag(String.valueOf(i), tag("id", p.getProperty("id"))
                    + tag("name", p.getProperty("name"))
                    + tag("user", owner == null ? "" : owner.getProperty("name"))
                    + tag("protected", p.getProperty("protected"))
                    + tag("password", p.getProperty("password"))));
        }
        return sb.toString();
    }

    /** get_layout.php: a protected layout needs its plain password (its owner needs none). */
    synchronized String layout(String userid, String token, String id, String password) throws Fail {
        session(userid, token, false);
        Properties l = layouts.get(id);
        boolean owner = l != null && l.getProperty("owner").equals(userid);
        if (l == null || !(owner || l.getProperty("public").equals("1")))
            throw new Fail(NOT_FOUND, "no layout " + id);
        if (!owner && l.getProperty("protected").equals("1")
                && !LayoutServer.hash(password).equals(l.getProperty("password")))
            throw new Fail(BAD_PASSWORD, "wrong password");
        return tag("layout", l.getProperty("content"));
    }

    // ---- helpers ------------------------------------------------------------------------------

    static String tag(String name, String value) {
        return "(" + name + ")" + value + "(/" + name + ")";
    }

    /** Checks userid+token; returns userid. Tokens: token=userid,guest(0/1),expiry millis. */
    private String session(String userid, String token, boolean needsAccount) throws Fail {
        String[] t = tokens.getProperty(token, ",,0").split(",");
        if (!t[0].equals(userid) || Long.parseLong(t[2]) < System.currentTimeMillis()
                || (t[1].equals("0") && !users.containsKey(userid)))
            throw new Fail(BAD_TOKEN, "invalid or expired token");
        if (needsAccount && t[1].equals("1"))
            throw new Fail(NEEDS_ACCOUNT, "guests cannot do this");
        return userid;
    }

    private String newToken(String userid, boolean guest, String device) {
        long now = System.currentTimeMillis();
        tokens.values().removeIf(t -> Long.parseLong(((String) t).split(",")[2]) < now);
        String token = HexFormat.of().withUpperCase().formatHex(randomBytes(16));
        tokens.setProperty(token, userid + "," + (guest ? 1 : 0) + "," + (now + TOKEN_MILLIS));
        save(tokensFile, tokens);
        return tag("id", userid) + tag("token", token);
    }

    /** Stored share password: the client's hash of it, "" when not protected. An empty password
     * with protection on keeps the earlier one (the client sends "" for its "*****" field). */
    private static String sharePassword(String prot, String password, String previous) throws Fail {
        if (flag(prot).equals("0"))
            return "";
        if (password.isEmpty() && previous != null && !previous.isEmpty())
            return previous;
        return LayoutServer.hash(password);
    }

    private static String flag(String v) throws Fail {
        if (!v.equals("0") && !v.equals("1"))
            throw new Fail(BAD_REQUEST, "flag must be 0 or 1");
        return v;
    }

    private Properties byName(String name) {
        return users.values().stream().filter(u -> u.getProperty("name").equals(name))
                .findFirst().orElse(null);
    }

    private Map<String, Properties> ownLayouts(String userid) {
        return layouts.entrySet().stream().filter(e -> e.getValue().getProperty("owner").equals(userid))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    private String nextId() {
        long id = Long.parseLong(meta.getProperty("next", "1"));
        meta.setProperty("next", String.valueOf(id + 1));
        save(metaFile, meta);
        return String.valueOf(id);
    }

    private static long id(Properties p) { return Long.parseLong(p.getProperty("id")); }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static String passwordHash(String salt, String pwd) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(md.digest((salt + pwd).getBytes(UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Properties load(Path file) throws IOException {
        Properties p = new Properties();
        if (Files.exists(file))
            try (Reader r = Files.newBufferedReader(file, UTF_8)) { p.load(r); }
        return p;
    }

    private static void loadAll(Path dir, Map<String, Properties> into) throws IOException {
        try (Stream<Path> files = Files.list(dir)) {
            for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".properties"))::iterator) {
                Properties p = load(f);
                into.put(p.getProperty("id"), p);
            }
        }
    }

    /** Writes a sibling temp file and moves it over, so a crash never leaves half a file. */
    private static void save(Path file, Properties p) {
        try {
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            try (Writer w = Files.newBufferedWriter(tmp, UTF_8)) { p.store(w, "kmb2server"); }
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void delete(Path file) {
        try {
            Files.deleteIfExists(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
