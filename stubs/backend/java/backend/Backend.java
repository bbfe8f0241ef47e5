/*
 * Answers the app's HTTP calls from one Jetty handler, with every reply computed from the Store's
 * in-memory maps. handle merges the query string and the body, url-encoded or multipart, into one
 * parameter map. route then picks a method by path and, for json.php, by the action parameter and
 * any uploaded files. handle writes the Reply that comes back and turns any runtime exception into
 * a 500 text reply. ensureStarted runs main in a child JVM, whose output goes to
 * target/backend.log, and waits for port 80 to accept.
 */
package backend;

// A stand-in for the vehicle classifieds site's backend (json.php, data.php, the json_v2 privacy
// calls and the thumbnail/picture hosts), for the tests and the start command. It keeps its data
// in memory, seeded from backend-data.json, and computes every reply from that data and the
// request. Test-only controls: /_stub/reset and /_stub/pay?id=N.

import static backend.Store.*;
import static java.nio.charset.StandardCharsets.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import javax.imageio.ImageIO;
import org.eclipse.jetty.http.HttpField;
import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.http.MultiPart;
import org.eclipse.jetty.http.MultiPartFormData;
import org.eclipse.jetty.io.Content;
import org.eclipse.jetty.server.*;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.*;

@SuppressWarnings("unchecked")
public final class Backend extends Handler.Abstract {
    private static Server server;
    private final Store st;
    private final Map<String, byte[]> images = new HashMap<>();

    private Backend(Store st) { this.st = st; }

    /**
     * Starts the stand-in on 127.0.0.1:80 and :443 unless something already accepts on port 80. It runs
     * in a JVM of its own, with the JDK's TLS: under Robolectric the JVM's first security provider is
     * Conscrypt, whose TLS server refused the app's handshakes. It stops when this JVM exits.
     */
    public static synchronized void ensureStarted() throws Exception {
        if (accepting(80)) return;
        String java = System.getProperty("java.home") + "/bin/java";
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Dbackend.keystore=" + System.getProperty("backend.keystore"), Backend.class.getName())
                .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        // Polls up to 300 times, 100 ms apart, so for about 30 seconds, and stops early if the
        // child JVM has exited; the check after the loop then throws.
        for (int i = 0; i < 300 && !accepting(80); i++) {
            if (!p.isAlive()) break;
            Thread.sleep(100);
        }
        if (!accepting(80)) throw new IllegalStateException("backend stand-in did not start");
    }

    /** Manual start: [httpPort [httpsPort]], default 80 and 443; -Dbackend.keystore enables https. */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80, args.length > 1 ? Integer.parseInt(args[1]) : 443);
        System.out.println("backend stand-in running");
        server.join();
    }

    static boolean accepting(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Daemon threads only, so a test JVM can exit with the server running. */
    static synchronized void start(int httpPort, int httpsPort) throws Exception {
        System.setProperty("java.awt.headless", System.getProperty("java.awt.headless", "true"));
        QueuedThreadPool pool = new QueuedThreadPool();
        pool.setDaemon(true);
        pool.setName("backend");
        Server s = new Server(pool, new ScheduledExecutorScheduler("backend-scheduler", true), null);
        HttpConfiguration hc = new HttpConfiguration();
        hc.setSendServerVersion(false);
        ServerConnector http = new ServerConnector(s, new HttpConnectionFactory(hc));
        http.setHost("127.0.0.1");
        http.setPort(httpPort);
        s.addConnector(http);
        String ks = System.getProperty("backend.keystore");
        if (ks != null && httpsPort > 0) {
            SslContextFactory.Server ssl = new SslContextFactory.Server();
            ssl.setKeyStorePath(ks);
            ssl.setKeyStoreType("PKCS12");
            ssl.setKeyStorePassword("changeit");
            ssl.setKeyManagerPassword("changeit");
            HttpConfiguration hs = new HttpConfiguration(hc);
            SecureRequestCustomizer src = new SecureRequestCustomizer();
            // With the SNI host check off, Jetty does not reject a request whose TLS server name
            // is missing from the certificate, so every host name is served with this one
            // certificate.
            src.setSniHostCheck(false);
            hs.addCustomizer(src);
            ServerConnector https = new ServerConnector(s, ssl, new HttpConnectionFactory(hs));
            https.setHost("127.0.0.1");
            https.setPort(httpsPort);
            s.addConnector(https);
        } else System.err.println("backend stand-in: no -Dbackend.keystore, https not started");
        s.setHandler(new Backend(new Store(seedText())));
        s.start();
        server = s;
    }

    /** The class path's /backend-data.json, else -Dbackend.data or the file under stubs/. */
    private static String seedText() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/backend-data.json")) {
            if (in != null) return new String(in.readAllBytes(), UTF_8);
        }
        return Files.readString(Path.of(System.getProperty("backend.data", "stubs/backend/data/backend-data.json")));
    }

    // ---- HTTP plumbing ----
    private static final class Reply {
        int status = 200;
        String type = "application/json", cookie;
        byte[] body;
    }

    private static Reply json(Object o) {
        Reply r = new Reply();
        try { r.body = JSON.writeValueAsBytes(o); } catch (IOException e) { throw new UncheckedIOException(e); }
        return r;
    }

    private static Reply text(int status, String type, String s) {
        Reply r = new Reply();
        r.status = status;
        r.type = type;
        r.body = s.getBytes(UTF_8);
        return r;
    }

    @Override
    public boolean handle(Request req, Response res, Callback cb) throws Exception {
        Map<String, String> p = new LinkedHashMap<>();
        Map<String, List<byte[]>> files = new LinkedHashMap<>();
        form(req.getHttpURI().getQuery(), p);
        String ct = req.getHeaders().get("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/")) multipart(req, ct, p, files);
        else form(new String(Content.Source.asInputStream(req).readAllBytes(), ISO_8859_1), p);
        Reply r;
        try {
            // Every route runs under the Store's lock, so requests on Jetty's pool threads never
            // change the shared maps or the image cache at the same time.
            synchronized (st) {
                r = route(req, Request.getPathInContext(req), p, files);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = text(500, "text/plain", "error: " + e);
        }
        res.setStatus(r.status);
        res.getHeaders().put("Content-Type", r.type);
        // The app reads exactly "set-cookie"; a field without its HttpHeader keeps the name as given.
        if (r.cookie != null) res.getHeaders().add(new HttpField((HttpHeader) null, "set-cookie", r.cookie));
        res.write(true, ByteBuffer.wrap(r.body), cb);
        return true;
    }

    /** Lenient form decoding: '+' and %XX, UTF-8 with a Latin-1 fallback, bad escapes kept. */
    static void form(String s, Map<String, String> into) {
        if (s != null) for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) into.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
        }
    }

    static String dec(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            // An escape needs two hex digits after the percent sign; otherwise the percent sign is
            // kept as a literal, so a%zz stays a%zz.
            if (c == '%' && k + 2 < s.length() && s.substring(k + 1, k + 3).matches("\\p{XDigit}{2}")) {
                b.write(Integer.parseInt(s.substring(k + 1, k + 3), 16));
                k += 2;
            } else b.writeBytes(c == '+' ? new byte[] {' '} : c < 256 ? new byte[] {(byte) c} : String.valueOf(c).getBytes(UTF_8));
        }
        try {
            return UTF_8.newDecoder().decode(ByteBuffer.wrap(b.toByteArray())).toString();
        } catch (IOException e) {
            return b.toString(ISO_8859_1);
        }
    }

    /** A multipart body, parsed by Jetty: parts with a file name are files, the others UTF-8 fields. */
    static void multipart(Request req, String ct, Map<String, String> fields, Map<String, List<byte[]>> files) throws Exception {
        MultiPartFormData.Parser parser = new MultiPartFormData.Parser(MultiPart.extractBoundary(ct));
        parser.setMaxMemoryFileSize(Long.MAX_VALUE);
        try (MultiPartFormData.Parts parts = parser.parse(req).get()) {
            for (MultiPart.Part part : parts) {
                if (part.getFileName() != null)
                    files.computeIfAbsent(part.getName(), k -> new ArrayList<>()).add(Content.Source.asInputStream(part.getContentSource()).readAllBytes());
                else fields.put(part.getName(), part.getContentAsString(UTF_8));
            }
        }
    }

    private String sessionUser(Request req) {
        String c = req.getHeaders().get("Cookie");
        if (c != null) for (String part : c.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("PHPSESSID") && st.sessions.containsKey(kv[1])) return st.sessions.get(kv[1]);
        }
        return null;
    }

    private static int num(Map<String, String> p, String k, int def) {
        try { return Integer.parseInt(p.getOrDefault(k, "").trim()); } catch (NumberFormatException e) { return def; }
    }

    private static final Pattern IMAGE = Pattern.compile("/(\\d+)/(\\d+)_(\\d+|small)\\.jpg");

    // ---- routing ----
    private Reply route(Request req, String path, Map<String, String> p, Map<String, List<byte[]>> files) {
        switch (path) {
            case "/m/json/json.php":
                String a = p.getOrDefault("action", "");
                // Any uploaded file sends the request to insert, whatever the action says; an
                // empty action with no files is a login.
                if (!files.isEmpty() || a.equals("insert") || a.equals("edit")) return insert(sessionUser(req), p, files);
                return a.isEmpty() ? login(req.getHeaders().get("Authorization")) : action(sessionUser(req), a, p);
            case "/m/json/data.php": return data(p);
            case "/m/json_v2/user/gdpr_general": return gdpr(p);
            case "/m/json_v2/user/profilelink_general": return profileLink(p);
            case "/_stub/reset":
                st.reset();
                images.clear();
                return json(obj("status", 1L, "ads", (long) st.ads.size()));
            case "/_stub/pay":
                Map<String, Object> ad = st.ads.get(num(p, "id", -1));
                if (ad == null) return json(obj("status", 0L, "error", List.of("no such ad")));
                ad.put("payed", 1L);
                return json(obj("status", 1L, "id", ad.get("id")));
            case "/sk/terms.php":
                return text(200, "text/html; charset=utf-8", "<html><body><h1>Obchodné podmienky</h1>"
                        + "<p>Spracúvanie osobných údajov (GDPR) pre používateľov inzertného portálu.</p></body></html>");
            default:
                Matcher m = IMAGE.matcher(path);
                if (m.matches()) return image(Integer.parseInt(m.group(2)), m.group(3), String.valueOf(req.getHeaders().get("Host")));
                return text(404, "text/plain", "not found");
        }
    }

    /** GET json.php with Basic base64(user:hash): a session cookie either way, as a PHP site sends. */
    private Reply login(String auth) {
        String[] up = {"", ""};
        try {
            if (auth != null && auth.startsWith("Basic ")) up = new String(Base64.getDecoder().decode(auth.substring(6).trim()), UTF_8).split(":", 2);
        } catch (IllegalArgumentException e) { /* bad base64: not logged in */ }
        String sid = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> u = st.users.get(up[0]);
        boolean ok = u != null && up.length == 2 && hash(up[0], s(u, "password")).equals(up[1]);
        if (ok) st.sessions.put(sid, up[0]);
        Reply r = json(ok ? obj("loginstatus", 1L, "status", 1L)
                : obj("loginstatus", 0L, "status", 1L, "error", List.of("Nesprávne prihlasovacie meno alebo heslo.")));
        r.cookie = "PHPSESSID=" + sid + "; path=/";
        return r;
    }

    private static Map<String, Object> fail(String user, String msg) {
        return obj("loginstatus", user == null ? 0L : 1L, "status", 0L, "error", List.of(msg));
    }

    private Map<String, Object> page(String user, List<Map<String, Object>> list, Map<String, String> p, int order) {
        list.sort(order(order, st));
        // Page size and page number are at least 1; for example, countonpage=10 and page=3 return
        // list entries 20 to 29, and a page past the end gives an empty data list with the full
        // count.
        int per = Math.max(1, num(p, "countonpage", 25)), pg = Math.max(1, num(p, "page", 1));
        List<Object> data = new ArrayList<>();
        for (int k = (pg - 1) * per; k < Math.min(list.size(), pg * per); k++) data.add(st.toJson(list.get(k)));
        return obj("loginstatus", user == null ? 0L : 1L, "status", 1L, "count", (long) list.size(), "page", (long) pg, "data", data);
    }

    private Reply action(String user, String a, Map<String, String> p) {
        long ls = user == null ? 0L : 1L;
        switch (a) {
            case "search": {
                String q = p.getOrDefault("search", "");
                return json(obj("loginstatus", ls, "status", 1L, "data", obj("suggestions", st.suggestions(q), "what", st.what(st.parse(q)))));
            }
            case "results":
                return json(page(user, st.search(p.getOrDefault("search", "")), p, num(p, "order", 3)));
            case "news": {
                int cat = num(p, "cat", -1);
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> ad : st.ads.values()) if (st.isPublic(ad) && (cat < 0 || n(ad, "cat") == cat)) l.add(ad);
                return json(page(user, l, p, 2));
            }
            case "user": {
                Map<String, Object> u = st.users.get(p.getOrDefault("searchuser", "").trim());
                if (u == null) return json(obj("loginstatus", ls, "status", 0L, "data", List.of(), "error", List.of("Používateľ neexistuje.")));
                Map<String, Object> sel = new LinkedHashMap<>((Map<String, Object>) u.get("seller"));
                sel.put("user", u.get("user"));
                return json(obj("loginstatus", ls, "status", 1L, "data", List.of(sel)));
            }
            case "videos": {
                Map<String, Object> ad = st.ads.get(num(p, "id", -1));
                return json(ad == null ? obj("loginstatus", ls, "status", 0L, "error", List.of("Inzerát neexistuje."))
                        : obj("loginstatus", ls, "status", 1L, "data", ad.get("videos")));
            }
            default:
        }
        if (user == null) {
            Map<String, Object> f = fail(null, "Nie ste prihlásený.");
            if (List.of("records", "expired", "watch").contains(a)) { f.put("count", 0L); f.put("data", List.of()); }
            return json(f);
        }
        LinkedHashMap<Integer, String> w = st.watch.get(user);
        Set<Integer> ids = ids(p.getOrDefault("ids", ""));
        switch (a) {
            case "records": case "expired": {
                String state = a.equals("records") ? "active" : "expired";
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> ad : st.ads.values()) if (user.equals(ad.get("user")) && state.equals(ad.get("state"))) l.add(ad);
                return json(page(user, l, p, 3));
            }
            case "watch": {
                List<Object> data = new ArrayList<>();
                w.forEach((id, note) -> {
                    if (!st.ads.containsKey(id)) return;
                    Map<String, Object> o = st.toJson(st.ads.get(id));
                    o.put("watchnote", note);
                    data.add(o);
                });
                return json(obj("loginstatus", 1L, "status", 1L, "count", (long) data.size(), "data", data));
            }
            case "credit":
                return json(obj("loginstatus", 1L, "status", 1L, "data", obj("credit", ((Number) st.users.get(user).get("credit")).doubleValue())));
            case "addtowatch": case "delfromwatch": {
                int k = 0;
                for (int id : ids) {
                    // delfromwatch counts only ids already on the watch list, and addtowatch only
                    // ids of existing ads; adding an ad that is already watched replaces its note.
                    if (a.equals("delfromwatch") ? !w.containsKey(id) : !st.ads.containsKey(id)) continue;
                    k++;
                    if (a.equals("delfromwatch")) w.remove(id);
                    else w.put(id, p.getOrDefault("note", ""));
                }
                return json(k > 0 ? obj("loginstatus", 1L, "status", 1L, "count", (long) w.size()) : fail(user, "Inzerát neexistuje."));
            }
            case "update": case "move": case "delete": {
                String to = p.getOrDefault("moveTo", ""), from = a.equals("update") ? "records"
                        : a.equals("move") ? (to.equals("records") ? "expired" : "records") : p.getOrDefault("deleteFrom", "records");
                if (a.equals("move") && !to.equals("records") && !to.equals("expired")) return json(fail(user, "Neznámy cieľ presunu."));
                int k = 0;
                for (int id : ids) {
                    Map<String, Object> ad = st.ads.get(id);
                    // An ad is changed only if it belongs to the caller and sits in the source
                    // list, which means active for records and expired otherwise.
                    if (ad == null || !user.equals(ad.get("user")) || !ad.get("state").equals(from.equals("records") ? "active" : "expired")) continue;
                    k++;
                    if (a.equals("delete")) {
                        st.ads.remove(id);
                        st.uploads.remove(id);
                        st.watch.values().forEach(x -> x.remove(id));
                    } else {
                        if (a.equals("move")) ad.put("state", to.equals("records") ? "active" : "expired");
                        ad.put("updated", System.currentTimeMillis() / 1000);
                    }
                }
                return json(k > 0 ? obj("loginstatus", 1L, "status", 1L) : fail(user, "Inzerát neexistuje alebo nie je váš."));
            }
            default:
                return json(fail(user, "Neznáma akcia."));
        }
    }

    private static final List<String> NUMERIC = List.of("brandid", "modelid", "plustype", "fuel", "doors", "persons", "driveline",
            "transmissiontype", "volume", "power", "modelyear", "modelmonth", "drivenkm", "price", "emission");

    /** Multipart action=insert|edit: checks the category's required fields, stores photos as the pictures. */
    private Reply insert(String user, Map<String, String> p, Map<String, List<byte[]>> files) {
        boolean edit = "edit".equals(p.get("action"));
        if (user == null) return json(obj("loginstatus", 0L, "status", 0L, "chargestatus", 0L, "data", 0L, "error", List.of("Nie ste prihlásený.")));
        Map<String, String> d = new LinkedHashMap<>();
        p.forEach((k, v) -> {
            if (k.startsWith("data[") && k.endsWith("]") && !v.isBlank() && !v.trim().equals("Neuvedené") && !v.trim().equals("-1"))
                d.put(k.substring(5, k.length() - 1), v.trim());
        });
        Map<String, Object> labels = (Map<String, Object>) st.seed.get("labels"), old = edit ? st.ads.get(num(p, "id", -1)) : null;
        List<Object> err = new ArrayList<>();
        if (edit && (old == null || !user.equals(old.get("user")))) err.add("Inzerát neexistuje alebo nie je váš.");
        int cat = num(d, "cat", -1);
        if (!st.catNames.containsKey(cat)) err.add("Neplatná kategória.");
        else if (old != null && n(old, "cat") != cat) err.add("Kategóriu inzerátu nemožno zmeniť.");
        for (Object g : list(st.seed, "required"))
            if (((List<?>) ((List<?>) g).get(0)).contains((long) cat))
                for (Object k : (List<?>) ((List<?>) g).get(1)) if (!d.containsKey(k)) err.add("Nevyplnená povinná položka: " + labels.getOrDefault(k, k));
        Map<String, Object> ad = new LinkedHashMap<>();
        d.forEach((k, v) -> {
            // Fields outside NUMERIC stay text, as do driveline and modelmonth in category 13; the
            // others must be 1 to 9 digits once spaces are removed, so 12 500 is stored as 12500.
            if (!NUMERIC.contains(k) || cat == 13 && (k.equals("driveline") || k.equals("modelmonth"))) ad.put(k, v);
            else if (v.replace(" ", "").matches("\\d{1,9}")) ad.put(k, Long.parseLong(v.replace(" ", "")));
            else err.add("Neplatná hodnota: " + labels.getOrDefault(k, k));
        });
        ad.remove("cat");
        long year = n(ad, "modelyear");
        if (cat != 13 && ad.containsKey("modelyear") && (year < 1900 || year > java.time.Year.now().getValue() + 1)) err.add("Neplatná hodnota: " + labels.get("modelyear"));
        if (ad.containsKey("brandid")) {
            List<Long> bc = st.brandCats.get((int) n(ad, "brandid"));
            Map<String, Object> m = st.models.get((int) n(ad, "modelid"));
            if (bc == null || !bc.contains((long) cat) && !(cat < 3 && (bc.contains(0L) || bc.contains(1L) || bc.contains(2L))))
                err.add("Neplatná hodnota: " + labels.get("brandid"));
            else if (ad.containsKey("modelid") && (m == null || (Long) m.get("brand") != n(ad, "brandid"))) err.add("Neplatná hodnota: " + labels.get("modelid"));
        }
        if (ad.containsKey("plustype") && !st.plustypesFor(cat).containsKey((int) n(ad, "plustype"))) err.add("Neplatná hodnota: " + labels.get("plustype"));
        if (!err.isEmpty()) return json(obj("loginstatus", 1L, "status", 0L, "chargestatus", 0L, "data", 0L, "error", err));

        // the id lists are stored as sent, less empty entries;
        // leasing (price|count|payment) and import (price|fee) show in price2 even when the app leaves the flags out
        int parts = s(ad, "price2").split("\\|").length;
        for (String k : new String[] {"safety", "comfort", "other", "condition"}) {
            List<String> ids = new ArrayList<>(List.of(s(ad, k).split(",")));
            ids.removeIf(String::isEmpty);
            if (k.equals("condition") && parts == 3 && !ids.contains("1")) ids.add("1");
            if (k.equals("condition") && parts == 2 && !ids.contains("38")) ids.add("38");
            ad.put(k, String.join(",", ids));
        }
        long now = System.currentTimeMillis() / 1000;
        int id = edit ? num(p, "id", -1) : st.nextId++;
        Map<String, Object> seller = (Map<String, Object>) st.users.get(user).get("seller");
        ad.putAll(obj("id", (long) id, "user", user, "cat", (long) cat, "updated", now));
        for (String k : new String[] {"country", "region", "latitude", "longitude"}) ad.put(k, seller.get(k));
        if (edit) for (String k : new String[] {"state", "created", "payed", "highlighted", "views", "pics", "videos"}) ad.put(k, old.get(k));
        else ad.putAll(obj("state", "active", "created", now, "payed", 0L, "highlighted", 0L, "views", 0L, "pics", 0L, "videos", new ArrayList<>()));
        List<byte[]> photos = files.getOrDefault("photos[]", List.of()), vids = files.getOrDefault("videos[]", List.of());
        if (!photos.isEmpty()) {
            st.uploads.put(id, new ArrayList<>(photos));
            ad.put("pics", (long) photos.size());
            images.keySet().removeIf(k -> k.startsWith(id + "_"));
        }
        if (!vids.isEmpty()) {
            List<Object> v = new ArrayList<>();
            for (byte[] f : vids) v.add(Base64.getUrlEncoder().encodeToString(sha1(new String(f, ISO_8859_1)).getBytes()).substring(0, 11));
            ad.put("videos", v);
        }
        st.ads.put(id, ad);
        return json(obj("loginstatus", 1L, "status", 1L, "chargestatus", st.charged(ad) ? 1L : 0L, "data", (long) id, "error", List.of()));
    }

    /** data.php?table=brands|models|plustype|types, the keys API.getMapFromJson and TypeSuggestion read. */
    private Reply data(Map<String, String> p) {
        int cat = num(p, "cat", -1), brand = num(p, "brandid", -1), model = num(p, "modelid", -1);
        List<Object> out = new ArrayList<>();
        switch (p.getOrDefault("table", "")) {
            case "brands": // no category: the brands of categories 0 to 2, as the app asks for cars
                new TreeMap<>(st.brandCats).forEach((id, cats) -> {
                    if (cat >= 0 ? cats.contains((long) cat) : cats.contains(0L) || cats.contains(1L) || cats.contains(2L))
                        out.add(obj("id", (long) id, "brand", st.brandNames.get(id)));
                });
                out.sort(Comparator.comparing(o -> norm((String) ((Map<?, ?>) o).get("brand"))));
                break;
            case "models":
                st.models.forEach((id, m) -> {
                    if ((Long) m.get("brand") == brand && (cat < 0 || ((List<?>) m.get("cats")).contains((long) cat)))
                        out.add(obj("id", (long) id, "model", m.get("name")));
                });
                break;
            case "plustype":
                st.plustypes.getOrDefault(cat, Map.of()).forEach((id, name) -> out.add(obj("id", (long) id, "plustype", name)));
                break;
            case "types":
                for (Object o : list(st.seed, "types")) {
                    List<?> r = (List<?>) o;
                    if (i(o, 1) == model) out.add(obj("id", r.get(0), "typetech", r.get(2), "plustype", r.get(3), "driveline", r.get(4),
                            "transmissiontype", r.get(5), "fuel", r.get(6), "volume", r.get(7), "power", r.get(8), "doors", r.get(9)));
                }
                break;
            default:
        }
        return json(out);
    }

    private Reply gdpr(Map<String, String> p) {
        Map<String, Object> u = st.users.get(p.getOrDefault("user", ""));
        if (u == null) return json(obj("status", 0L, "error", List.of("Používateľ neexistuje.")));
        if ("1".equals(p.get("agreed"))) u.put("gdpr", 1L);
        return json(obj("status", 1L, "data", obj("account_type", n(u, "utype") == 1 ? "private" : "dealer", "gdpr_agreed", n(u, "gdpr"))));
    }

    private Reply profileLink(Map<String, String> p) {
        String user = p.getOrDefault("user", "");
        Map<String, Object> u = st.users.get(user);
        if (u == null || !hash(user, s(u, "password")).equals(p.get("password")))
            return json(obj("status", 0L, "error", List.of("Nesprávne prihlasovacie meno alebo heslo.")));
        return json(obj("status", 1L, "data", "https://www.carmarket.example/sk/profil.php?user=" + user + "&token=" + sha1(user + p.get("password")).substring(0, 16)));
    }

    /** Stored uploads as sent, or a plain solid-colour JPEG for a seeded picture (thumbs host: smaller). */
    private Reply image(int id, String idx, String host) {
        Map<String, Object> ad = st.ads.get(id);
        int k = idx.equals("small") ? 1 : Integer.parseInt(idx);
        if (ad == null || k < 1 || k > n(ad, "pics")) return text(404, "text/plain", "no such picture");
        Reply r = new Reply();
        List<byte[]> up = st.uploads.get(id);
        if (up != null && k <= up.size()) {
            r.body = up.get(k - 1);
            // The type is guessed from the first bytes: P as the second byte gives PNG, G as the
            // first byte gives GIF, and anything else gives JPEG.
            r.type = r.body.length > 3 && r.body[1] == 'P' ? "image/png" : r.body.length > 3 && r.body[0] == 'G' ? "image/gif" : "image/jpeg";
            return r;
        }
        int w = idx.equals("small") ? 80 : host.startsWith("thumbs.") ? 160 : 640;
        r.type = "image/jpeg";
        r.body = images.computeIfAbsent(id + "_" + idx + "_" + w, key -> {
            BufferedImage img = new BufferedImage(w, w * 3 / 4, BufferedImage.TYPE_INT_RGB);
            // The hue depends only on the ad and the picture: ad 7, picture 2 gives (259 + 202) %
            // 360 = 101 degrees. The bytes stay cached per ad, index and width until a reset or a
            // new photo upload for that ad.
            int rgb = Color.HSBtoRGB(((id * 37 + k * 101) % 360) / 360f, 0.55f, 0.85f);
            for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "jpg", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
        return r;
    }
}
