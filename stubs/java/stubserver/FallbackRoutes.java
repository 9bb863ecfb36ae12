// Stand-in server (not part of the app): answers for paths no Routes file handles.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Rule, in this order, for a request no route handles (key = path without /vN/parent/ or "/"):
 * 1. the store: for each area A, A.bodies[full path or key] is sent as the whole body, and
 *    A.answers[full path or key] as data of {code 100000, msg 成功, data}; token checked as in 3.
 * 2. files: a path an upload was kept under answers its bytes; else a path ending in an image
 *    extension answers a 1x1 PNG, .mp4 an empty video, .apk a tiny zip; the page newRecrut a
 *    small HTML page. No token check.
 * 3. a known endpoint of the app (KNOWN below): after the token check (missing/wrong → 101501)
 *    an empty answer of the right shape: L = data [], O = data {}, P = data {data: []},
 *    N = data null, R = {data: []} without code/msg (courses/getGrade, courses/getList),
 *    I = {code, msg, items: []} (bracelet/getBraceletList). A "-" after the shape = no token.
 * 4. anything else: HTTP 404 (the app's onRequestError).
 */
public class FallbackRoutes {

    static final Map<String, String> KNOWN = new HashMap<>();

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private static final byte[] EMPTY_ZIP = {0x50, 0x4b, 0x05, 0x06, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    static {
        String[] known = {
                // v11
                "contact/getContactsList L", "article/myCollection P", "article/collection N", "article/readable O",
                "article/articleCommentFabulous N", "article/cancelArticleCommentFabulous N",
                "article/getArticleFabulousCollection O", "article/articleComment P", "article/relevantArticle L",
                "article/fabulous N", "article/commentArticle O", "article/getCommentByCommentId P", "article/myRead P",
                "article/eliminateRead N", "article/index P", "user/babyInfo O", "user/getParentInfo O",
                "user/updateAddress N", "user/updateAutograph N", "dynamic/fabulous N", "dynamic/delDynamic N",
                "dynamic/comment N", "dynamic/index P", "getDynamic P", "home/index O", "index O", "index/banner O",
                "advert/index O", "temperature3 O", "equipment/index L", "equipment/downLine N", "home/member L",
                "home/addMember N", "home/delMember N", "live/opening N", "vip/get L", "goods/order O",
                "notice/index L", "official/index O", "order/index L", "contact/getContactInfo O", "album/index L",
                "album/update N", "album/addAlbum N", "album/detail L", "recipes/detail L", "recipes/monthRecipes L",
                "recipes/index O",
                // v2
                "dynamic/commentIndex L", "dynamic/detail O", "dynamic/homepage P", "dietitian/getDietitianList P",
                "dietitian/getDietitianDetails O", "dietitian/getCookbookList P", "dietitian/getIsMember O",
                "dietitian/voteDietitian N", "dietitian/getMenuDetails O", "dietitian/getMemberInfo O",
                "dietitian/getDietitianGoods L", "dietitian/getCookbookDetails O", "dietitian/voteCookbook N",
                "dietitian/isRecommend O", "news/dot N", "news/parentNews L",
                // v3
                "evaluation/EvaluationInfo O", "evaluation/getMemberInfo O", "evaluation/getEvaluationGoods1 L",
                "evaluation/opening N", "evaluation/getReportGoods O", "ReportGoods/email N", "taste/getMemberInfo O",
                "taste/opening N", "garden/office O", "courses/detail O", "courses/getGrade R", "courses/getList R",
                "video/getLiveList1 O", "purchase/FamilyOrder O", "purchase/getFamilyNum O",
                "discount/getDiscountGoods L",
                // absolute URLs
                "live/getSerialUrl O", "feedback/save N", "album/delAlbum N", "album/upload N", "album/del N",
                "dynamic/release N", "dynamic/uploadVideo O-", "user/changeHead N", "bracelet/getBraceletList I-",
        };
        for (String k : known) {
            int sp = k.indexOf(' ');
            KNOWN.put(k.substring(0, sp), k.substring(sp + 1));
        }
    }

    static Reply answer(Store store, Req req) {
        String shape = KNOWN.get(req.key);
        boolean needsToken = shape == null || !shape.endsWith("-");
        // 1. answers kept in the store
        for (Map.Entry<String, JsonElement> area : store.root().entrySet()) {
            if (!area.getValue().isJsonObject()) {
                continue;
            }
            JsonObject a = area.getValue().getAsJsonObject();
            JsonElement body = lookup(a, "bodies", req);
            JsonElement data = lookup(a, "answers", req);
            if (body != null || data != null) {
                if (needsToken && StubServer.userOfToken(req.token()) == null) {
                    return Reply.tokenExpired();
                }
                return body != null ? Reply.json(body.deepCopy()) : Reply.ok(data);
            }
        }
        // 2. files and pages: an uploaded file's own bytes first
        byte[] kept = store.file(req.key);
        if (kept != null) {
            String type = URLConnection.guessContentTypeFromName(req.key);
            return Reply.bytes(type == null ? "application/octet-stream" : type, kept);
        }
        String lower = req.path.toLowerCase();
        if (lower.matches(".*\\.(png|jpg|jpeg|gif|webp|bmp)$")) {
            return Reply.bytes("image/png", PNG);
        }
        if (lower.endsWith(".mp4")) {
            return Reply.bytes("video/mp4", new byte[0]);
        }
        if (lower.endsWith(".apk")) {
            return Reply.bytes("application/vnd.android.package-archive", EMPTY_ZIP);
        }
        if (req.key.equals("newRecrut")) {
            return Reply.html("<html><body><p>" + req.key + "</p></body></html>");
        }
        // 3. known endpoints: empty answer of the right shape
        if (shape == null) {
            return null;
        }
        if (needsToken && StubServer.userOfToken(req.token()) == null) {
            return Reply.tokenExpired();
        }
        switch (shape.charAt(0)) {
            case 'L':
                return Reply.ok(new JsonArray());
            case 'O':
                return Reply.ok(new JsonObject());
            case 'P': {
                JsonObject page = new JsonObject();
                page.add("data", new JsonArray());
                return Reply.ok(page);
            }
            case 'R': {
                JsonObject raw = new JsonObject();
                raw.add("data", new JsonArray());
                return Reply.json(raw);
            }
            case 'I': {
                JsonObject o = Reply.envelopeObject(Reply.OK, "成功");
                o.add("items", new JsonArray());
                return Reply.json(o);
            }
            default:
                return Reply.ok(null);
        }
    }

    private static JsonElement lookup(JsonObject area, String table, Req req) {
        if (!area.has(table) || !area.get(table).isJsonObject()) {
            return null;
        }
        JsonObject t = area.getAsJsonObject(table);
        if (t.has(req.path)) {
            return t.get(req.path);
        }
        return t.has(req.key) ? t.get(req.key) : null;
    }
}
