// Stand-in server (not part of the app): one parsed request (query, JSON body, form, multipart).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {

    /** One uploaded file of a multipart form. */
    public static class Upload {
        public final String name;
        public final String filename;
        public final byte[] bytes;

        Upload(String name, String filename, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** "GET" or "POST". */
    public final String method;
    /** Full path, e.g. "/v11/parent/login/sendMsg". */
    public final String path;
    /** Path without its base: "login/sendMsg" for /v11/parent/, /v2/parent/, /v3/parent/ and root alike. */
    public final String key;
    /** "v11", "v2", "v3" or "" (root). */
    public final String version;
    /** Host header the app sent (before the interceptor swapped it, if it kept it; else ours). */
    public final String host;
    public final Map<String, String> query = new LinkedHashMap<>();
    /** Url-encoded form fields and the text parts of a multipart form. */
    public final Map<String, String> form = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();
    /** JSON body when it is an object, else null. */
    public final JsonObject json;
    public final String bodyText;

    /** Parent row of the token (store "network"."parents"), null when none or wrong. */
    JsonObject user;

    Req(String method, String path, String rawQuery, String host, String contentType, byte[] body) {
        this.method = method;
        this.path = path;
        this.host = host;
        String k = path.startsWith("/") ? path.substring(1) : path;
        String v = "";
        if (k.matches("v\\d+/parent/.*")) {
            v = k.substring(0, k.indexOf('/'));
            k = k.substring(k.indexOf("/parent/") + "/parent/".length());
        }
        this.key = k;
        this.version = v;
        parseUrlEncoded(rawQuery, query);
        String ct = contentType == null ? "" : contentType.toLowerCase();
        bodyText = body == null ? "" : new String(body, StandardCharsets.UTF_8);
        JsonObject j = null;
        if (ct.startsWith("multipart/")) {
            parseMultipart(contentType, body);
        } else if (ct.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(bodyText, form);
        } else if (bodyText.trim().startsWith("{")) {
            try {
                JsonElement e = new JsonParser().parse(bodyText);
                if (e.isJsonObject()) {
                    j = e.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
            }
        }
        json = j;
    }

    /** A parameter from the JSON body, else the form, else the query; null when absent. */
    public String param(String name) {
        if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
            JsonElement e = json.get(name);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        if (form.containsKey(name)) {
            return form.get(name);
        }
        return query.get(name);
    }

    /** param(name), or def when absent or empty. */
    public String param(String name, String def) {
        String v = param(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** True when the parameter is present and not empty. */
    public boolean has(String name) {
        String v = param(name);
        return v != null && !v.isEmpty();
    }

    public String token() {
        return param("token");
    }

    /** The signed-in parent's row (checked by the core for every route that needs a token). */
    public JsonObject user() {
        return user;
    }

    /** The signed-in parent's user_id, null when no valid token. */
    public String userId() {
        return user == null ? null : Store.str(user, "user_id");
    }

    /** Values of indexed fields name[0], name[1], ... in order (e.g. "album_ids"). */
    public java.util.List<String> indexed(String name) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; ; i++) {
            String v = param(name + "[" + i + "]");
            if (v == null) {
                return out;
            }
            out.add(v);
        }
    }

    /** Uploaded files name[0], name[1], ... in order (e.g. "imgs", "files", "file"). */
    public java.util.List<Upload> indexedFiles(String name) {
        java.util.List<Upload> out = new java.util.ArrayList<>();
        for (int i = 0; files.containsKey(name + "[" + i + "]"); i++) {
            out.add(files.get(name + "[" + i + "]"));
        }
        return out;
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String n = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(n, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                into.put(n, v);
            }
        }
    }

    private void parseMultipart(String contentType, byte[] body) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) {
                boundary = p.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null || body == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next - 2; // CRLF before the next delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < end) {
                String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                content.write(body, headEnd + 4, Math.max(0, end - headEnd - 4));
                String name = headerAttr(headers, "name");
                String filename = headerAttr(headers, "filename");
                if (name != null) {
                    if (filename != null) {
                        files.put(name, new Upload(name, filename, content.toByteArray()));
                    } else {
                        form.put(name, new String(content.toByteArray(), StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static String headerAttr(String headers, String attr) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(attr + "=")) {
                    return p.substring(attr.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
