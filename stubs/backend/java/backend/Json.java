package backend;

import java.util.*;

/**
 * Minimal JSON for the backend stand-in: objects become LinkedHashMap, arrays ArrayList, numbers
 * Long or Double. Output escapes every non-ASCII character, so the app reads it whatever its
 * default charset.
 */
final class Json {
    private final String s;
    private int p;

    private Json(String s) { this.s = s; }

    static Object parse(String text) {
        Json j = new Json(text);
        Object v = j.value();
        if (j.ws() != 0) throw new IllegalArgumentException("JSON: trailing text at " + j.p);
        return v;
    }

    private char ws() {
        while (p < s.length() && Character.isWhitespace(s.charAt(p))) p++;
        return p < s.length() ? s.charAt(p) : 0;
    }

    private void expect(char c) {
        if (ws() != c) throw new IllegalArgumentException("JSON: '" + c + "' expected at " + p);
        p++;
    }

    private Object value() {
        char c = ws();
        if (c == '{' || c == '[') {
            p++;
            boolean obj = c == '{';
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            if (ws() == (obj ? '}' : ']')) p++;
            else while (true) {
                if (obj) { String k = str(); expect(':'); m.put(k, value()); } else l.add(value());
                if (ws() == ',') { p++; continue; }
                expect(obj ? '}' : ']');
                break;
            }
            return obj ? m : l;
        }
        if (c == '"') return str();
        for (Object lit : new Object[] {true, false, null})
            if (s.startsWith(String.valueOf(lit), p)) { p += String.valueOf(lit).length(); return lit; }
        int st = p;
        while (p < s.length() && "+-0123456789.eE".indexOf(s.charAt(p)) >= 0) p++;
        String n = s.substring(st, p);
        if (n.isEmpty()) throw new IllegalArgumentException("JSON: value expected at " + p);
        return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
    }

    private String str() {
        expect('"');
        StringBuilder b = new StringBuilder();
        for (char c; (c = s.charAt(p++)) != '"'; ) {
            if (c != '\\') { b.append(c); continue; }
            char e = s.charAt(p++);
            int k = "nrtbf".indexOf(e);
            if (e == 'u') { b.append((char) Integer.parseInt(s.substring(p, p + 4), 16)); p += 4; }
            else b.append(k >= 0 ? "\n\r\t\b\f".charAt(k) : e);
        }
        return b.toString();
    }

    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                quote(b, e.getKey().toString());
                b.append(':');
                write(b, e.getValue());
                b.append(',');
            }
            end(b, '}');
        } else if (v instanceof List) {
            b.append('[');
            for (Object o : (List<?>) v) { write(b, o); b.append(','); }
            end(b, ']');
        } else if (v == null || v instanceof Number || v instanceof Boolean) b.append(v);
        else quote(b, v.toString());
    }

    private static void end(StringBuilder b, char c) {
        if (b.charAt(b.length() - 1) == ',') b.setLength(b.length() - 1);
        b.append(c);
    }

    private static void quote(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }
}
