// Stand-in server (not part of the app): home tab, garden, my tab and version check.
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Store (key "main"):
 * banner {img}, advert {img, title, content} (home tab pictures; the advert's page),
 * garden {name, introduction, mainImg, scene1..scene4},
 * version {version_code, apk_url} (answered by appVersion, root and v2 alike),
 * temperatures[] {user_id, ambient_temperature, is_wear (1 = not worn), child_name, temperature},
 * memberships[] {user_id, kind ("taste", "evaluation", "dietitian"), is_member, start_time, end_time}
 * (no row = 2, not opened with a free trial on offer; 1 member, 3 expired, 4 trial used, 5 on trial),
 * familyAccounts[] {user_id, num}, familyOrders[] {paymentOrder, user_id, num, order_amount, paid}.
 * Read only from other areas: the parent's network row (req.user()). user/getParentInfo (my tab's
 * profile) is answered by VideoRoutes, which holds the live membership.
 */
public class MainRoutes {

    public static final String BAD_INPUT = "101400";
    private static final String AREA = "main";

    public static void register() {
        // GET v11 index/banner {token} → {img}
        StubServer.route("index/banner", new Route() {
            @Override
            public Reply handle(Req req) {
                return Reply.ok(picture("banner"));
            }
        });
        // GET v11 advert/index {token} → {img}
        StubServer.route("advert/index", new Route() {
            @Override
            public Reply handle(Req req) {
                return Reply.ok(picture("advert"));
            }
        });
        // GET v11 advert/detail {token}: the page of the advert advert/index shows
        StubServer.route("advert/detail", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject advert = StubServer.store().object(AREA, "advert");
                return Reply.webPage(Store.str(advert, "title"), Store.str(advert, "content"));
            }
        });
        // POST-JSON v11 temperature3 {token, equipment_id, equipment_name} → the child's band reading
        StubServer.route("temperature3", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject row = Store.find(StubServer.store().table(AREA, "temperatures"), "user_id", req.userId());
                JsonObject data = new JsonObject();
                data.addProperty("ambient_temperature", number(row, "ambient_temperature"));
                data.addProperty("is_wear", (int) number(row, "is_wear"));
                data.addProperty("child_name", row == null ? "" : Store.str(row, "child_name"));
                data.addProperty("temperature", number(row, "temperature"));
                return Reply.ok(data);
            }
        });
        // POST-JSON v3 garden/office {token} → the kindergarten's profile
        StubServer.route("garden/office", new Route() {
            @Override
            public Reply handle(Req req) {
                return Reply.ok(StubServer.store().object(AREA, "garden"));
            }
        });
        // POST-JSON root appVersion and v2 appVersion {port} (no token) → newest version;
        // version_code 1 = the app's own (no update)
        StubServer.openRoute("appVersion", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject version = StubServer.store().object(AREA, "version").deepCopy();
                if (!version.has("version_code")) {
                    version.addProperty("version_code", "1");
                }
                if (!version.has("apk_url")) {
                    version.addProperty("apk_url", "apk/ebaby.apk");
                }
                return Reply.ok(version);
            }
        });
        // GET v3 taste/getMemberInfo, evaluation/getMemberInfo; GET v2 dietitian/getMemberInfo {token}
        memberInfo("taste");
        memberInfo("evaluation");
        memberInfo("dietitian");
        // POST-JSON v3 taste/opening, evaluation/opening {token} → starts the free trial (once)
        opening("taste");
        opening("evaluation");
        // GET v3 purchase/getFamilyNum {token} → {num} sub-accounts bought
        StubServer.route("purchase/getFamilyNum", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject row = Store.find(StubServer.store().table(AREA, "familyAccounts"), "user_id", req.userId());
                JsonObject data = new JsonObject();
                data.addProperty("num", (int) number(row, "num"));
                return Reply.ok(data);
            }
        });
        // POST-JSON v3 purchase/FamilyOrder {token, num, order_amount} → an unpaid order {paymentOrder};
        // the price must be 20 for the first sub-account and 15 for each further one
        StubServer.route("purchase/FamilyOrder", new Route() {
            @Override
            public Reply handle(Req req) {
                int num = req.intParam("num", 0);
                double amount;
                try {
                    amount = Double.parseDouble(req.param("order_amount", ""));
                } catch (NumberFormatException e) {
                    return Reply.error(BAD_INPUT, "订单金额有误");
                }
                if (num < 1 || Math.abs(amount - (20 + 15 * (num - 1))) > 0.001) {
                    return Reply.error(BAD_INPUT, "订单金额有误");
                }
                JsonObject order = new JsonObject();
                order.addProperty("paymentOrder", "F" + StubServer.store().newId());
                order.addProperty("user_id", req.userId());
                order.addProperty("num", num);
                order.addProperty("order_amount", amount);
                order.addProperty("paid", false);
                StubServer.store().table(AREA, "familyOrders").add(order);
                JsonObject data = new JsonObject();
                data.addProperty("paymentOrder", Store.str(order, "paymentOrder"));
                return Reply.ok(data);
            }
        });
    }

    private static JsonObject picture(String name) {
        JsonObject data = new JsonObject();
        data.addProperty("img", Store.str(StubServer.store().object(AREA, name), "img"));
        return data;
    }

    private static double number(JsonObject row, String field) {
        String value = Store.str(row, field);
        return value == null ? 0 : Double.parseDouble(value);
    }

    private static JsonObject membership(Req req, String kind) {
        for (JsonObject row : Store.where(StubServer.store().table(AREA, "memberships"), "user_id", req.userId())) {
            if (kind.equals(Store.str(row, "kind"))) {
                return row;
            }
        }
        return null;
    }

    private static void memberInfo(final String kind) {
        StubServer.route(kind + "/getMemberInfo", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject row = membership(req, kind);
                JsonObject data = new JsonObject();
                data.addProperty("is_member", row == null ? 2 : (int) number(row, "is_member"));
                data.addProperty("start_time", row == null ? "" : Store.str(row, "start_time"));
                data.addProperty("end_time", row == null ? "" : Store.str(row, "end_time"));
                data.addProperty("parent_name", Store.str(req.user(), "user_name"));
                data.addProperty("head_portrait", Store.str(req.user(), "head_portrait"));
                return Reply.ok(data);
            }
        });
    }

    private static void opening(final String kind) {
        StubServer.route(kind + "/opening", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject row = membership(req, kind);
                if (row != null && number(row, "is_member") != 2) {
                    return Reply.error(BAD_INPUT, "已体验过");
                }
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("user_id", req.userId());
                    row.addProperty("kind", kind);
                    StubServer.store().table(AREA, "memberships").add(row);
                }
                row.addProperty("is_member", 5);
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                row.addProperty("start_time", day.format(new Date()));
                row.addProperty("end_time", day.format(new Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000)));
                return Reply.ok(null, "开通成功");
            }
        });
    }
}
