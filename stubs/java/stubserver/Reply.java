// Stand-in server (not part of the app): one answer (JSON envelope, raw text or bytes).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class Reply {

    public static final String OK = "100000";
    /** Session ended (ResponseStringCallback closes every screen). */
    public static final String TOKEN_EXPIRED = "101501";

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final int status;
    final String contentType;
    final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** {"code":"100000","msg":"成功","data":data}; data may be a JsonElement, Map, List, bean or null. */
    public static Reply ok(Object data) {
        return envelope(OK, "成功", data);
    }

    public static Reply ok(Object data, String msg) {
        return envelope(OK, msg, data);
    }

    /** {"code":code,"msg":msg,"data":null}. */
    public static Reply error(String code, String msg) {
        return envelope(code, msg, null);
    }

    public static Reply tokenExpired() {
        return error(TOKEN_EXPIRED, "token 已过期");
    }

    public static Reply envelope(String code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", toJson(data));
        return json(o);
    }

    /** Any JSON value as the whole body (for the few endpoints read without the envelope). */
    public static Reply json(JsonElement whole) {
        return text("application/json; charset=utf-8", GSON.toJson(whole));
    }

    public static Reply text(String contentType, String text) {
        return new Reply(200, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply html(String html) {
        return text("text/html; charset=utf-8", html);
    }

    /** A web page the app shows in its WebView: a heading and the body's HTML. */
    public static Reply webPage(String title, String body) {
        return html("<html><head><meta charset=\"utf-8\"></head><body><h3>" + title + "</h3>" + body + "</body></html>");
    }

    public static Reply bytes(String contentType, byte[] bytes) {
        return new Reply(200, contentType, bytes);
    }

    public static Reply notFound(String path) {
        return new Reply(404, "application/json; charset=utf-8",
                GSON.toJson(envelopeObject("404", "no such path: " + path)).getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject envelopeObject(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    /** Converts a bean, Map, List or JsonElement to a JsonElement (deep copy of store rows). */
    public static JsonElement toJson(Object data) {
        if (data == null) {
            return JsonNull.INSTANCE;
        }
        if (data instanceof JsonElement) {
            return ((JsonElement) data).deepCopy();
        }
        return GSON.toJsonTree(data);
    }
}
