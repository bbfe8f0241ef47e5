/*
 * Holds every table that the handler in Backend reads and changes, built from the seed JSON, and
 * interprets search text. The constructor fills the lookup maps and the phrase index once and then
 * calls reset, which Backend also calls for /_stub/reset; reset reparses the seed only for users,
 * ads and watch lists. parse turns search text into a Query, reading number ranges first and then
 * the longest known phrases, and search, what and suggestions build on it. Backend's handler calls
 * all of this only while holding the Store's lock.
 */
package backend;

import com.fasterxml.jackson.core.json.JsonWriteFeature;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import java.io.*;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.util.*;
import java.util.regex.*;

/**
 * The backend stand-in's data: lookup tables, users, ads, sessions and uploads, seeded from
 * backend-data.json, plus the search-text parser and the ad JSON the app's Result reads.
 */
@SuppressWarnings("unchecked")
final class Store {
    /** The salt of LoginManager.hashPassword. */
    static final String MAGIC = "PASSWORD_SALT_PLACEHOLDER";
    static final int YEAR = 0, PRICE = 1, POWER = 2, KM = 3;

    private final String seedText;
    Map<String, Object> seed;
    final Map<Integer, Map<String, Object>> ads = new TreeMap<>();
    final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    final Map<String, LinkedHashMap<Integer, String>> watch = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<Integer, List<byte[]>> uploads = new HashMap<>();
    int nextId;

    final Map<Integer, String> catNames = new LinkedHashMap<>(), fuelNames = new HashMap<>(), brandNames = new HashMap<>();
    final Map<Integer, Integer> regionCountry = new HashMap<>();
    final Map<Integer, List<Long>> brandCats = new HashMap<>();
    final Map<Integer, Map<String, Object>> models = new LinkedHashMap<>(); // id -> {brand, name, cats}
    final Map<Integer, Map<Integer, String>> plustypes = new HashMap<>();
    final Map<String, List<Phrase>> phrases = new HashMap<>();

    /** A known word sequence of the search text; of equal lengths the lower kind wins. */
    record Phrase(String[] toks, int kind, Object val) {}
    static final int CAT = 0, FUEL = 1, BRANDMODEL = 2, BRAND = 3, MODEL = 4, PLUS = 5, OPTION = 6, REGION = 7, COUNTRY = 8;

    /**
     * JSON as the stand-in keeps it: objects are LinkedHashMap, arrays ArrayList, whole numbers
     * Long. Output escapes every non-ASCII character, so the app reads it whatever its charset.
     */
    static final JsonMapper JSON = JsonMapper.builder().enable(DeserializationFeature.USE_LONG_FOR_INTS)
            .enable(JsonWriteFeature.ESCAPE_NON_ASCII).build();

    static Map<String, Object> parseJson(String text) {
        try { return JSON.readValue(text, Map.class); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    Store(String seedText) {
        this.seedText = seedText;
        seed = parseJson(seedText);
        for (Object o : list(seed, "categories")) catNames.put(i(o, 0), str(o, 1));
        for (Object o : list(seed, "fuels")) fuelNames.put(i(o, 0), str(o, 1));
        for (Object o : list(seed, "regions")) regionCountry.put(i(o, 0), i(o, 1));
        for (Object o : list(seed, "brands")) { brandNames.put(i(o, 0), str(o, 1)); brandCats.put(i(o, 0), (List<Long>) ((List<?>) o).get(2)); }
        for (Object o : list(seed, "models"))
            models.put(i(o, 0), Map.of("brand", (long) i(o, 1), "name", str(o, 2), "cats", ((List<?>) o).get(3)));
        for (Map.Entry<String, Object> e : ((Map<String, Object>) seed.get("plustypes")).entrySet()) {
            Map<Integer, String> m = new LinkedHashMap<>();
            for (Object o : (List<Object>) e.getValue()) m.put(i(o, 0), str(o, 1));
            plustypes.put(Integer.parseInt(e.getKey()), m);
        }
        buildPhrases();
        reset();
    }

    /** Reseeds users, ads and watch lists from the data file and drops sessions and uploads. */
    void reset() {
        Map<String, Object> fresh = parseJson(seedText);
        ads.clear(); users.clear(); watch.clear(); sessions.clear(); uploads.clear();
        long now = System.currentTimeMillis() / 1000;
        for (Object o : (List<Object>) fresh.get("users")) {
            Map<String, Object> u = (Map<String, Object>) o;
            users.put(s(u, "user"), u);
            LinkedHashMap<Integer, String> w = new LinkedHashMap<>();
            for (Object x : (List<Object>) u.get("watch")) w.put(i(x, 0), str(x, 1));
            watch.put(s(u, "user"), w);
        }
        for (Object o : (List<Object>) fresh.get("ads")) {
            Map<String, Object> a = (Map<String, Object>) o;
            int id = (int) n(a, "id");
            // Times are moved relative to now on each reset: ad 100 seeded with days 2 gets now −
            // 172800 − (100 % 97) × 600 = now − 174600 seconds, so ads with equal days still
            // differ by id.
            long t = now - n(a, "days") * 86400 - (id % 97) * 600;
            a.put("created", t);
            a.put("updated", t);
            a.putIfAbsent("state", "active");
            a.putIfAbsent("videos", new ArrayList<>());
            Map<String, Object> seller = (Map<String, Object>) users.get(s(a, "user")).get("seller");
            for (String k : new String[] {"country", "region", "latitude", "longitude"}) a.putIfAbsent(k, seller.get(k));
            a.putIfAbsent("views", (long) (id * 7 % 300 + 20));
            ads.put(id, a);
        }
        // New ids continue after the largest seeded id, or start at 1001 when there are no ads.
        nextId = ads.isEmpty() ? 1001 : ((TreeMap<Integer, ?>) ads).lastKey() + 1;
    }

    // ---- small accessors ----
    static List<Object> list(Map<String, Object> m, String k) { return (List<Object>) m.get(k); }
    static int i(Object row, int idx) { return ((Number) ((List<?>) row).get(idx)).intValue(); }
    static String str(Object row, int idx) { return (String) ((List<?>) row).get(idx); }
    static String s(Map<String, Object> m, String k) { Object v = m.get(k); return v == null ? "" : v.toString(); }
    static long n(Map<String, Object> m, String k) {
        Object v = m.get(k);
        if (v instanceof Number) return ((Number) v).longValue();
        try { return v == null ? 0 : (long) Double.parseDouble(v.toString().trim()); } catch (NumberFormatException e) { return 0; }
    }

    static String sha1(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    /**
     * Gives the lowercase hex SHA-1 of the hex SHA-1 of the user, the salt and the hex SHA-1 of
     * the password; login and profileLink compare the value the client sends with this.
     */
    static String hash(String user, String pass) { return sha1(sha1(user) + MAGIC + sha1(pass)); }

    Map<Integer, String> plustypesFor(int cat) {
        Map<Integer, String> m = new LinkedHashMap<>(plustypes.getOrDefault(cat, Map.of()));
        if (cat == 0) plustypes.getOrDefault(1, Map.of()).forEach(m::putIfAbsent); // the app joins 0 and 1
        return m;
    }

    boolean charged(Map<String, Object> ad) {
        Map<String, Object> u = users.get(s(ad, "user"));
        return u != null && n(u, "utype") == 1 && n(ad, "payed") != 1
                && ((List<Object>) seed.get("charged")).contains(n(ad, "cat"));
    }

    /** Shown to everyone: active and not waiting for payment. */
    boolean isPublic(Map<String, Object> ad) { return "active".equals(ad.get("state")) && !charged(ad); }

    static Set<Integer> ids(String csv) {
        Set<Integer> r = new HashSet<>();
        for (String p : csv.split(",")) try { r.add(Integer.parseInt(p.trim())); } catch (NumberFormatException e) { /* skip */ }
        return r;
    }

    String title(Map<String, Object> ad) {
        String t = s(ad, "title").trim();
        if (!t.isEmpty()) return t;
        return (brandOf(ad) + " " + modelOf(ad) + " " + s(ad, "type")).trim().replaceAll(" +", " ");
    }
    String brandOf(Map<String, Object> ad) { return brandNames.getOrDefault((int) n(ad, "brandid"), s(ad, "brand")); }
    String modelOf(Map<String, Object> ad) {
        Map<String, Object> m = models.get((int) n(ad, "modelid"));
        return m != null ? (String) m.get("name") : s(ad, "model");
    }

    /** The ad as the app's Result reads it: every key it asks for, with its type. */
    Map<String, Object> toJson(Map<String, Object> ad) {
        int cat = (int) n(ad, "cat");
        Map<String, Object> u = users.get(s(ad, "user"));
        Map<String, Object> o = obj("id", n(ad, "id"), "cat", (long) cat, "utype", u == null ? 0L : n(u, "utype"), "title", title(ad),
                "brand", brandOf(ad), "model", modelOf(ad), "currency", 2L, "realprice", n(ad, "price"), "date", n(ad, "updated"),
                "news", System.currentTimeMillis() / 1000 - n(ad, "created") < 3 * 86400 ? 1L : 0L, "bids", 0L,
                "videos", (long) ((List<?>) ad.get("videos")).size(), "preview_sk", preview(ad));
        for (String k : "brandid modelid plustype transmissiontype fuel volume power doors persons price modelyear drivenkm emission views highlighted payed region country pics".split(" "))
            o.put(k, n(ad, k));
        for (String k : "user type modelmodel safety comfort other condition color vin price2 accessories note state".split(" ")) o.put(k, s(ad, k));
        for (String k : new String[] {"latitude", "longitude"}) o.put(k, ((Number) ad.getOrDefault(k, 0.0)).doubleValue());
        // category 13 carries the disc width and ET as text in driveline and modelmonth
        for (String k : new String[] {"driveline", "modelmonth"}) o.put(k, cat == 13 && ad.get(k) instanceof String ? ad.get(k) : (Object) n(ad, k));
        return o;
    }

    String preview(Map<String, Object> ad) {
        int cat = (int) n(ad, "cat");
        List<String> p = new ArrayList<>();
        String plus = plustypesFor(cat).get((int) n(ad, "plustype"));
        if (cat == 13) {
            if (plus != null) p.add(plus);
            if (!s(ad, "modelmodel").isEmpty()) p.add(s(ad, "modelmodel"));
            return String.join(", ", p);
        }
        if (n(ad, "modelyear") > 0) p.add((n(ad, "modelmonth") > 0 ? n(ad, "modelmonth") + "/" : "") + n(ad, "modelyear"));
        if (n(ad, "drivenkm") > 0) p.add(String.format("%,d km", n(ad, "drivenkm")).replace(',', ' '));
        if (ad.containsKey("fuel") && fuelNames.containsKey((int) n(ad, "fuel")) && n(ad, "power") > 0) p.add(fuelNames.get((int) n(ad, "fuel")));
        if (n(ad, "power") > 0) p.add(n(ad, "power") + " kW");
        if (plus != null) p.add(plus);
        return String.join(", ", p);
    }

    // ---- search text ----
    static String norm(String s) {
        s = s.toLowerCase().replace("ł", "l").replace("ß", "ss").replace("ø", "o").replace("€", " eur ")
                .replace('–', '-').replace('—', '-');
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
    private static final Pattern TOK = Pattern.compile("(?:[a-z0-9]|(?<=\\d)\\.(?=\\d))+|-");
    private static final Pattern NUM = Pattern.compile("(\\d{1,9})([a-z]*)");
    private static final Set<String> UNITS = Set.of("eur", "euro", "eura", "e", "kw", "ps", "hp", "km", "tkm", "tis");
    private static final Set<String> STOP = Set.of("s", "so", "a", "v", "vo", "na", "z", "zo", "do", "od", "pre", "aj", "alebo",
            "za", "karoseria", "eur", "euro", "km", "kw", "ps", "tis", "hp", "-");

    static List<String> toks(String normalized) {
        List<String> r = new ArrayList<>();
        Matcher m = TOK.matcher(normalized);
        while (m.find()) r.add(m.group());
        return r;
    }

    static final class Query {
        int cat = -1, brand = -1, model = -1, fuel = -1, country = -1, region = -1;
        final List<int[]> plus = new ArrayList<>();
        final long[][] rng = new long[4][2];
        final List<String[]> options = new ArrayList<>();
        final List<String> words = new ArrayList<>();
    }

    /** A number with its unit: value, kind (-1 none, PRICE, POWER, KM), end index, ps flag, multiplier. */
    private static long[] num(List<String> t, int i) {
        if (i >= t.size()) return null;
        Matcher m = NUM.matcher(t.get(i));
        if (!m.matches()) return null;
        String u = m.group(2);
        int j = i + 1;
        if (u.isEmpty() && j < t.size() && UNITS.contains(t.get(j))) u = t.get(j++);
        if (u.equals("tis") && j < t.size() && (t.get(j).equals("km") || t.get(j).startsWith("eur"))) u += t.get(j++);
        // A thousands word folds into the unit. In 150 tis km, u becomes tiskm, so mult is 1000,
        // base is km and kind is KM, and val later gives 150000; a bare 5 tis is a price of 5000.
        long mult = u.startsWith("tis") || u.equals("tkm") ? 1000 : 1;
        String base = u.startsWith("tis") ? u.substring(3) : u;
        long kind, ps = 0;
        switch (base) {
            case "": kind = mult == 1000 ? PRICE : -1; break;
            case "eur": case "euro": case "eura": case "e": kind = PRICE; break;
            case "kw": kind = POWER; break;
            case "ps": case "hp": kind = POWER; ps = 1; break;
            case "km": case "tkm": kind = KM; break;
            default: return null;
        }
        return new long[] {Long.parseLong(m.group(1)), kind, j, ps, mult};
    }

    private static boolean yearLike(long[] a) { return a[1] == -1 && a[0] >= 1900 && a[0] <= 2100; }
    /**
     * Horsepower is turned into kW at 0.735 and rounded, so 150 ps gives 110.
     */
    private static long val(long[] a) { return a[3] == 1 ? Math.round(a[0] * a[4] * 0.735) : a[0] * a[4]; }

    Query parse(String text) {
        Query q = new Query();
        List<String> t = toks(norm(text == null ? "" : text));
        boolean[] used = new boolean[t.size()];
        for (int i = 0; i < t.size(); i++) {
            boolean od = t.get(i).equals("od"), to = t.get(i).equals("do");
            long[] a = num(t, od || to ? i + 1 : i);
            if (a == null) continue;
            int j = (int) a[2];
            if (!to && j < t.size() && (t.get(j).equals("-") || t.get(j).equals("do"))) {
                long[] b = num(t, j + 1);
                // Two numbers joined by - or by do form one range. In od 5000 do 8000 eur, the
                // first number has no unit, takes PRICE from the second, and both ends are set.
                // Two unitless numbers count as years if both lie in 1900 to 2100, and as prices
                // otherwise.
                if (b != null && (od || t.get(j).equals("-") || a[1] != -1) && (a[1] == b[1] || a[1] == -1 || b[1] == -1)) {
                    if (a[1] == -1 && b[1] != -1) { a[1] = b[1]; a[3] = b[3]; a[4] = b[4]; }
                    if (b[1] == -1 && a[1] != -1) { b[1] = a[1]; b[3] = a[3]; b[4] = a[4]; }
                    int kind = a[1] != -1 ? (int) a[1] : yearLike(a) && yearLike(b) ? YEAR : PRICE;
                    q.rng[kind][0] = val(a);
                    q.rng[kind][1] = val(b);
                    Arrays.fill(used, i, (int) b[2], true);
                    i = (int) b[2] - 1;
                    continue;
                }
            }
            if (od || to || a[1] != -1 || yearLike(a)) {
                int kind = a[1] != -1 ? (int) a[1] : yearLike(a) ? YEAR : PRICE;
                long v = val(a);
                // A lone number sets one end of its range. A year sets both ends, power sets the
                // minimum, and price and kilometres set the maximum; so 2015 alone means model
                // year exactly 2015.
                if (od) q.rng[kind][0] = v;
                else if (to) q.rng[kind][1] = v;
                else if (kind == YEAR) q.rng[kind][0] = q.rng[kind][1] = v;
                else if (kind == POWER) q.rng[kind][0] = v;
                else q.rng[kind][1] = v;
                Arrays.fill(used, i, j, true);
                i = j - 1;
            }
        }
        List<String> rest = new ArrayList<>();
        for (int i = 0; i < t.size(); i++) if (!used[i] && !t.get(i).equals("-")) rest.add(t.get(i));
        outer:
        for (int i = 0; i < rest.size(); ) {
            // At each remaining token, the first phrase in its list that matches in full is
            // applied. The lists are sorted longest first, so a brand followed by a model name is
            // read as one brand-model phrase rather than as a brand and then a model.
            for (Phrase p : phrases.getOrDefault(rest.get(i), List.of())) {
                if (i + p.toks.length > rest.size()) continue;
                boolean ok = true;
                for (int k = 0; k < p.toks.length && ok; k++) ok = p.toks[k].equals(rest.get(i + k));
                if (!ok) continue;
                apply(q, p);
                i += p.toks.length;
                continue outer;
            }
            if (!STOP.contains(rest.get(i))) q.words.add(rest.get(i));
            i++;
        }
        return q;
    }

    private void apply(Query q, Phrase p) {
        switch (p.kind) {
            case CAT: q.cat = (Integer) p.val; break;
            case FUEL: q.fuel = (Integer) p.val; break;
            case BRAND: q.brand = (Integer) p.val; q.model = -1; break;
            case BRANDMODEL: case MODEL:
                q.model = (Integer) p.val;
                q.brand = (int) (long) (Long) models.get(q.model).get("brand");
                break;
            case PLUS: q.plus.addAll((List<int[]>) p.val); break;
            case OPTION: q.options.add((String[]) p.val); break;
            case REGION: q.region = (Integer) p.val; q.country = regionCountry.get(q.region); break;
            default: q.country = (Integer) p.val;
        }
    }

    private void phrase(String text, int kind, Object val) {
        List<String> tk = toks(norm(text));
        tk.removeIf("-"::equals);
        if (tk.isEmpty()) return;
        phrases.computeIfAbsent(tk.get(0), k -> new ArrayList<>()).add(new Phrase(tk.toArray(new String[0]), kind, val));
    }

    private void buildPhrases() {
        for (Object o : list(seed, "categories")) for (Object w : (List<?>) ((List<?>) o).get(2)) phrase((String) w, CAT, i(o, 0));
        for (Object o : list(seed, "fuels")) {
            phrase(str(o, 1), FUEL, i(o, 0));
            for (Object w : (List<?>) ((List<?>) o).get(2)) phrase((String) w, FUEL, i(o, 0));
        }
        for (Object o : list(seed, "brands")) {
            List<String> names = new ArrayList<>(List.of(str(o, 1)));
            if (((List<?>) o).size() > 3) names.addAll((List<String>) ((List<?>) o).get(3));
            for (String b : names) {
                phrase(b, BRAND, i(o, 0));
                for (Map.Entry<Integer, Map<String, Object>> m : models.entrySet())
                    if ((Long) m.getValue().get("brand") == i(o, 0)) phrase(b + " " + m.getValue().get("name"), BRANDMODEL, m.getKey());
            }
        }
        for (Map.Entry<Integer, Map<String, Object>> m : models.entrySet())
            if (norm((String) m.getValue().get("name")).length() > 1) phrase((String) m.getValue().get("name"), MODEL, m.getKey());
        Map<String, List<int[]>> plus = new LinkedHashMap<>();
        plustypes.forEach((cat, m) -> m.forEach((id, name) -> {
            plus.computeIfAbsent(name, k -> new ArrayList<>()).add(new int[] {cat, id});
            if (cat < 3) plus.computeIfAbsent("karoseria " + name, k -> new ArrayList<>()).add(new int[] {cat, id});
        }));
        plus.forEach((name, l) -> phrase(name, PLUS, l));
        for (Object o : list(seed, "options"))
            for (Object w : (List<?>) ((List<?>) o).get(1)) phrase((String) w, OPTION, new String[] {str(o, 0), str(o, 2)});
        for (Object o : list(seed, "regions")) phrase(str(o, 2), REGION, i(o, 0));
        for (Object o : list(seed, "countries")) phrase(str(o, 1), COUNTRY, i(o, 0));
        for (List<Phrase> l : phrases.values())
            l.sort(Comparator.comparingInt((Phrase p) -> -p.toks.length).thenComparingInt(p -> p.kind));
    }

    private static final Map<Character, String> OPT_FIELDS = Map.of('c', "condition", 's', "safety", 'm', "comfort", 'o', "other");

    boolean matches(Query q, Map<String, Object> ad) {
        int cat = (int) n(ad, "cat");
        if (q.cat >= 0 && cat != q.cat) return false;
        if (q.brand >= 0 && n(ad, "brandid") != q.brand) return false;
        if (q.model >= 0 && n(ad, "modelid") != q.model) return false;
        if (q.fuel >= 0 && (cat == 13 || n(ad, "fuel") != q.fuel)) return false;
        if (!q.plus.isEmpty() && q.plus.stream().noneMatch(p -> p[0] == cat && p[1] == n(ad, "plustype"))) return false;
        String[] fields = {"modelyear", "price", "power", "drivenkm"};
        for (int k = 0; k < 4; k++) {
            long from = q.rng[k][0], to = q.rng[k][1];
            if (from == 0 && to == 0) continue;
            if (cat == 13 && k != PRICE) return false; // these fields hold tyre sizes there
            long v = n(ad, fields[k]);
            if ((from > 0 && v < from) || (to > 0 && v > to)) return false;
        }
        if (q.country >= 0 && n(ad, "country") != q.country) return false;
        if (q.region >= 0 && n(ad, "region") != q.region) return false;
        for (String[] opt : q.options) {
            boolean any = false;
            for (String c : opt[1].split(" ")) { // c condition, s safety, m comfort, o other, d driveline
                int v = Integer.parseInt(c.substring(1));
                String f = OPT_FIELDS.get(c.charAt(0));
                any |= f != null ? ids(s(ad, f)).contains(v) : cat != 13 && n(ad, "driveline") == v;
            }
            if (!any) return false;
        }
        if (!q.words.isEmpty()) {
            String h = norm(title(ad) + " " + s(ad, "modelmodel"));
            List<String> ht = toks(h);
            // A query word matches a whole token of the title, or, from three characters on, any
            // part of the normalized text.
            for (String w : q.words) if (!ht.contains(w) && (w.length() < 3 || !h.contains(w))) return false;
        }
        return true;
    }

    List<Map<String, Object>> search(String text) {
        Query q = parse(text);
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> ad : ads.values()) if (isPublic(ad) && matches(q, ad)) r.add(ad);
        return r;
    }

    private static final Map<Integer, String> ORDER = Map.of(0, "price", 1, "-price", 2, "-created", 5, "modelyear", 6, "-modelyear",
            7, "power", 8, "-power", 9, "drivenkm", 10, "-drivenkm");

    /** The sort of API.order: 0/1 price, 2 added, 3 (and unknown) updated, 5/6 year, 7/8 power, 9/10 km, 11 model, 12 type. */
    static Comparator<Map<String, Object>> order(int order, Store st) {
        String k = ORDER.getOrDefault(order, "-updated");
        int sign = k.startsWith("-") ? -1 : 1;
        Comparator<Map<String, Object>> c = order == 11 ? Comparator.comparing(a -> norm(st.brandOf(a) + " " + st.modelOf(a)))
                : order == 12 ? Comparator.comparing(a -> norm(s(a, "type"))) : Comparator.comparingLong(a -> sign * n(a, k.replace("-", "")));
        // Ties go to the higher id first, so ads with equal keys still come in a fixed order.
        return c.thenComparingLong(a -> -n(a, "id"));
    }

    /** The "what" object of a suggestions reply, in the shape AdvancedSearch.fillFromHistory reads. */
    Map<String, Object> what(Query q) {
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("cat", obj("id", (long) q.cat, "cat", catNames.getOrDefault(q.cat, "")));
        int pc = q.plus.isEmpty() ? -1 : q.plus.get(0)[0], pid = q.plus.isEmpty() ? -1 : q.plus.get(0)[1];
        w.put("plustype", obj("id", (long) pid, "plustype", pc < 0 ? "" : plustypes.get(pc).get(pid)));
        w.put("fuel", obj("id", (long) q.fuel, "fuel", fuelNames.getOrDefault(q.fuel, "")));
        Map<String, Object> m = q.model >= 0 ? models.get(q.model) : null;
        w.put("brandmodel", obj("brandid", (long) q.brand, "brand", brandNames.getOrDefault(q.brand, ""),
                "modelid", (long) q.model, "model", m == null ? "" : m.get("name")));
        String[] keys = {"modelyear", "price", "power", "drivenkm"};
        for (int k = 0; k < 4; k++) w.put(keys[k], obj("from", q.rng[k][0], "to", q.rng[k][1]));
        w.put("countryregion", obj("countryid", q.country < 0 ? List.of() : List.of((long) q.country),
                "regionid", q.region < 0 ? List.of() : List.of((long) q.region)));
        List<Object> more = new ArrayList<>();
        for (String[] o : q.options) if (!more.contains(o[0])) more.add(o[0]);
        w.put("more", more);
        return w;
    }

    /** Completions of the last word and refinements by model, each with its number of results. */
    List<Object> suggestions(String text) {
        String t = text == null ? "" : text.trim().replaceAll("\\s+", " ");
        Map<String, Integer> found = new LinkedHashMap<>(), more = new LinkedHashMap<>();
        Set<String> seen = new HashSet<>();
        if (t.isEmpty()) return new ArrayList<>();
        seen.add(norm(t));
        int own = search(t).size();
        if (own > 0) found.put(t, own);
        int sp = t.lastIndexOf(' ');
        String head = sp < 0 ? "" : t.substring(0, sp + 1), last = norm(t.substring(sp + 1));
        List<String> cands = new ArrayList<>(brandNames.values());
        models.values().forEach(m -> cands.add(brandNames.get((int) (long) (Long) m.get("brand")) + " " + m.get("name")));
        models.values().forEach(m -> cands.add((String) m.get("name")));
        for (Object o : list(seed, "categories")) cands.add((String) ((List<?>) ((List<?>) o).get(2)).get(0));
        cands.addAll(fuelNames.values());
        for (Object o : list(seed, "options")) cands.add(str(o, 0));
        plustypes.values().forEach(m -> cands.addAll(m.values()));
        Query q = parse(t);
        if (q.brand >= 0 && q.model < 0 && q.words.isEmpty())
            for (Map<String, Object> m : models.values()) if ((Long) m.get("brand") == q.brand) cands.add(t + " " + m.get("name"));
        for (String c : cands) {
            String s = c.startsWith(t + " ") ? c : head + c, nc = norm(c);
            if (!c.startsWith(t + " ") && (last.isEmpty() || !nc.startsWith(last) || nc.equals(last))) continue;
            if (!seen.add(norm(s))) continue;
            int k = search(s).size();
            if (k > 0) more.put(s, k);
        }
        // Gives at most ten suggestions: the typed text first when it has results, then the
        // refinements with the most results.
        more.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(10 - found.size())
                .forEach(e -> found.put(e.getKey(), e.getValue()));
        List<Object> r = new ArrayList<>();
        found.forEach((s, k) -> r.add(obj("suggestion", s, "count", (long) k)));
        return r;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }
}
