// Stand-in server (not part of the app): live cameras, live VIP, goods orders and transaction records, lessons.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Store (key "video"):
 * live {token, exists_card_img, is_forbidden, start_H/i/s, end_H/i/s} (one kindergarten),
 * class_area[] {parents[] (user_ids), area_name, serial_img, school_id, serial, cameraNo, online},
 * public_area[], kitchen_area[] {area_name, serial_img, school_id, serial, cameraNo, online},
 * certificates[] {school_id, name, img} (the kitchen's certificate page),
 * vip_goods[] {id, name, real_price, price, year, days}, discount_goods[] {id, name, real_price, price, days},
 * memberships[] {user_id, start_time, end_time} (seconds), trials[] {user_id, start_time} (free viewing, 1 day),
 * orders[] {id, number, user_id, goods_id, name, pay_amount, pay_type, status unpaid|paid, create_time, days,
 * pay_time, mem_start_time, mem_end_time}, grades[] {id, name},
 * lessons[] {id, grade_id, label, url, type, title, chapter_num, key_word[], real_price, price, chapter[] {title, url}}.
 * isMember: 1 member, 5 in the free day, 4 membership ended, 3 free day used, 2 neither yet.
 * Orders stay unpaid: the payment stand-ins never pay; a test may call markPaid(number).
 */
public class VideoRoutes {

    public static final String BAD_INPUT = "101400";
    private static final String AREA = "video";
    private static final long TRIAL_SECONDS = 24 * 3600;

    public static void register() {
        // ---------------------------------------------------------------- parent and live VIP state
        // POST-JSON v11 user/getParentInfo {token}
        StubServer.route("user/getParentInfo", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject user = req.user();
                JsonObject data = new JsonObject();
                data.addProperty("id", req.userId());
                data.addProperty("parent_name", Store.str(user, "user_name"));
                data.addProperty("head_portrait", Store.str(user, "head_portrait"));
                JsonObject profile = accountProfile(req.userId());
                data.addProperty("autograph", profile == null ? "" : Store.str(profile, "parent_autograph"));
                JsonObject membership = membership(req.userId());
                data.addProperty("start_time", membership == null ? "" : Store.str(membership, "start_time"));
                data.addProperty("end_time", membership == null ? "" : Store.str(membership, "end_time"));
                data.addProperty("isMember", memberState(req.userId()));
                return Reply.ok(data);
            }
        });
        // POST-JSON v11 live/opening {token}: one free day per parent
        StubServer.route("live/opening", new Route() {
            @Override
            public Reply handle(Req req) {
                if (memberState(req.userId()) == 1) {
                    return Reply.error(BAD_INPUT, "您已是会员");
                }
                JsonArray trials = StubServer.store().table(AREA, "trials");
                if (Store.find(trials, "user_id", req.userId()) != null) {
                    return Reply.error(BAD_INPUT, "您已体验过免费观看");
                }
                JsonObject trial = new JsonObject();
                trial.addProperty("user_id", req.userId());
                trial.addProperty("start_time", now());
                trials.add(trial);
                return Reply.ok(null, "开通成功");
            }
        });

        // GET v2 video/getCardImg {token, school_id}: the kitchen's certificate page of that school
        StubServer.route("video/getCardImg", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonArray cards = StubServer.store().table(AREA, "certificates");
                JsonObject card = Store.find(cards, "school_id", req.param("school_id"));
                if (card == null) {
                    return Reply.html("<html><body><p>暂无证件</p></body></html>");
                }
                return Reply.webPage(Store.str(card, "name"), "<img src=\"" + Store.str(card, "img") + "\">");
            }
        });

        // ---------------------------------------------------------------- cameras
        // GET v3 video/getLiveList1 {token}
        StubServer.route("video/getLiveList1", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject data = StubServer.store().object(AREA, "live").deepCopy();
                JsonArray classArea = new JsonArray();
                for (JsonElement e : StubServer.store().table(AREA, "class_area")) {
                    JsonObject row = e.getAsJsonObject();
                    if (row.has("parents") && row.getAsJsonArray("parents").toString().contains("\"" + req.userId() + "\"")) {
                        JsonObject copy = row.deepCopy();
                        copy.remove("parents");
                        classArea.add(copy);
                    }
                }
                data.add("class_area", classArea);
                data.add("public_area", StubServer.store().table(AREA, "public_area").deepCopy());
                data.add("kitchen_area", StubServer.store().table(AREA, "kitchen_area").deepCopy());
                return Reply.ok(data);
            }
        });
        // POST-JSON https://api.kindercam.example/v3/parent/live/getSerialUrl {token, protocol, serial, cameraNo}
        StubServer.route("live/getSerialUrl", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject camera = camera(req.param("serial"), req.param("cameraNo"));
                if (camera == null) {
                    return Reply.error(BAD_INPUT, "摄像头不存在");
                }
                JsonObject data = new JsonObject();
                data.add("serial", camera.get("serial"));
                data.add("cameraNo", camera.get("cameraNo"));
                return Reply.ok(data);
            }
        });

        // ---------------------------------------------------------------- goods and orders
        // GET v11 vip/get {token}
        StubServer.route("vip/get", new Route() {
            @Override
            public Reply handle(Req req) {
                return Reply.ok(goodsList("vip_goods"));
            }
        });
        // GET v3 discount/getDiscountGoods {token}
        StubServer.route("discount/getDiscountGoods", new Route() {
            @Override
            public Reply handle(Req req) {
                return Reply.ok(goodsList("discount_goods"));
            }
        });
        // POST-JSON v11 goods/order {token, goods_id, pay_type "1"|"2"} → an unpaid order
        StubServer.route("goods/order", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject goods = goods(req.param("goods_id"));
                if (goods == null) {
                    return Reply.error(BAD_INPUT, "商品不存在");
                }
                int payType = req.intParam("pay_type", 0);
                if (payType != 1 && payType != 2) {
                    return Reply.error(BAD_INPUT, "请选择支付方式");
                }
                String id = StubServer.store().newId();
                long time = now();
                JsonObject order = new JsonObject();
                order.addProperty("id", id);
                order.addProperty("number", "E" + time + id);
                order.addProperty("user_id", req.userId());
                order.addProperty("goods_id", Store.str(goods, "id"));
                order.addProperty("name", Store.str(goods, "name"));
                order.addProperty("pay_amount", money(Store.str(goods, "real_price")));
                order.addProperty("pay_type", payType);
                order.addProperty("status", "unpaid");
                order.addProperty("create_time", time);
                order.addProperty("days", goods.has("days") ? goods.get("days").getAsInt() : 0);
                StubServer.store().table(AREA, "orders").add(order);

                JsonObject data = new JsonObject();
                data.addProperty("paymentOrder", payType == 1 ? alipayOrder(order) : wxpayOrder(order));
                return Reply.ok(data);
            }
        });
        // POST-JSON v11 order/index {token}: the parent's paid orders, newest first
        StubServer.route("order/index", new Route() {
            @Override
            public Reply handle(Req req) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject o : Store.where(StubServer.store().table(AREA, "orders"), "user_id", req.userId())) {
                    if ("paid".equals(Store.str(o, "status"))) {
                        rows.add(o);
                    }
                }
                Collections.sort(rows, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(b.get("pay_time").getAsLong(), a.get("pay_time").getAsLong());
                    }
                });
                JsonArray data = new JsonArray();
                for (JsonObject o : rows) {
                    JsonObject item = new JsonObject();
                    for (String f : new String[]{"name", "pay_amount", "number", "mem_start_time", "mem_end_time", "pay_time", "pay_type"}) {
                        if (o.has(f)) {
                            item.add(f, o.get(f));
                        }
                    }
                    data.add(item);
                }
                return Reply.ok(data);
            }
        });

        // ---------------------------------------------------------------- lessons
        // GET v3 courses/getGrade {token}: answered without "code" (the app tests for its absence)
        StubServer.route("courses/getGrade", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject body = new JsonObject();
                body.add("data", StubServer.store().table(AREA, "grades").deepCopy());
                return Reply.json(body);
            }
        });
        // POST-JSON v3 courses/getList {token, grade_id ("" = all)}: without "code" as well
        StubServer.route("courses/getList", new Route() {
            @Override
            public Reply handle(Req req) {
                String gradeId = req.param("grade_id", "");
                JsonArray data = new JsonArray();
                for (JsonElement e : StubServer.store().table(AREA, "lessons")) {
                    JsonObject lesson = e.getAsJsonObject();
                    if (gradeId.isEmpty() || gradeId.equals(Store.str(lesson, "grade_id"))) {
                        JsonObject item = lesson.deepCopy();
                        item.remove("chapter");
                        item.remove("grade_id");
                        data.add(item);
                    }
                }
                JsonObject body = new JsonObject();
                body.add("data", data);
                return Reply.json(body);
            }
        });
        // POST-JSON v3 courses/detail {token, id}
        StubServer.route("courses/detail", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject lesson = Store.find(StubServer.store().table(AREA, "lessons"), "id", req.param("id"));
                if (lesson == null) {
                    return Reply.error(BAD_INPUT, "课程不存在");
                }
                JsonObject data = new JsonObject();
                for (String f : new String[]{"type", "title", "chapter_num", "key_word", "price", "real_price", "chapter"}) {
                    if (lesson.has(f)) {
                        data.add(f, lesson.get(f).deepCopy());
                    }
                }
                return Reply.ok(data);
            }
        });
    }

    /**
     * Tests only (stands for the payment provider's notice): marks the order paid and, for live VIP goods,
     * extends the parent's membership by the goods' days from now or from the current end.
     */
    public static void markPaid(String number) {
        JsonObject order = Store.find(StubServer.store().table(AREA, "orders"), "number", number);
        if (order == null || "paid".equals(Store.str(order, "status"))) {
            return;
        }
        long time = now();
        order.addProperty("status", "paid");
        order.addProperty("pay_time", time);
        int days = order.has("days") ? order.get("days").getAsInt() : 0;
        if (days <= 0) {
            return;
        }
        String userId = Store.str(order, "user_id");
        JsonObject membership = membership(userId);
        if (membership == null) {
            membership = new JsonObject();
            membership.addProperty("user_id", userId);
            StubServer.store().table(AREA, "memberships").add(membership);
        }
        long start = membership.has("end_time") && membership.get("end_time").getAsLong() > time
                ? membership.get("end_time").getAsLong() : time;
        long end = start + days * 24L * 3600;
        if (!membership.has("end_time") || membership.get("end_time").getAsLong() <= time) {
            membership.addProperty("start_time", start);
        }
        membership.addProperty("end_time", end);
        order.addProperty("mem_start_time", start);
        order.addProperty("mem_end_time", end);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The parent's profile row of the account area (read only), or null. */
    static JsonObject accountProfile(String userId) {
        JsonElement account = StubServer.store().root().get("account");
        if (account == null || !account.isJsonObject() || !account.getAsJsonObject().has("profiles")
                || !account.getAsJsonObject().get("profiles").isJsonArray()) {
            return null;
        }
        return Store.find(account.getAsJsonObject().getAsJsonArray("profiles"), "user_id", userId);
    }

    static JsonObject membership(String userId) {
        return Store.find(StubServer.store().table(AREA, "memberships"), "user_id", userId);
    }

    /** 1 member, 5 in the free day, 4 membership ended, 3 free day used, 2 neither yet. */
    static int memberState(String userId) {
        long time = now();
        JsonObject membership = membership(userId);
        if (membership != null && membership.get("end_time").getAsLong() > time) {
            return 1;
        }
        JsonObject trial = Store.find(StubServer.store().table(AREA, "trials"), "user_id", userId);
        if (trial != null && time - trial.get("start_time").getAsLong() < TRIAL_SECONDS) {
            return 5;
        }
        if (membership != null) {
            return 4;
        }
        return trial != null ? 3 : 2;
    }

    /** is_member of a poster, liker or commenter (user type 2 parent, 1 teacher): 1 while a parent's live VIP runs. */
    static int isMember(String userType, String userId) {
        return "2".equals(userType) && memberState(userId) == 1 ? 1 : 0;
    }

    /** A camera of any area by serial (and cameraNo when given). */
    static JsonObject camera(String serial, String cameraNo) {
        for (String table : new String[]{"class_area", "public_area", "kitchen_area"}) {
            for (JsonElement e : StubServer.store().table(AREA, table)) {
                JsonObject row = e.getAsJsonObject();
                if (serial != null && serial.equals(Store.str(row, "serial"))
                        && (cameraNo == null || cameraNo.isEmpty() || cameraNo.equals(Store.str(row, "cameraNo")))) {
                    return row;
                }
            }
        }
        return null;
    }

    static JsonArray goodsList(String table) {
        JsonArray data = new JsonArray();
        for (JsonElement e : StubServer.store().table(AREA, table)) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.remove("days");
            data.add(item);
        }
        return data;
    }

    /** Goods by id: live VIP and discount goods here, else any area's goods row (has id and real_price). */
    static JsonObject goods(String id) {
        if (id == null) {
            return null;
        }
        for (String table : new String[]{"vip_goods", "discount_goods"}) {
            JsonObject row = Store.find(StubServer.store().table(AREA, table), "id", id);
            if (row != null) {
                return row;
            }
        }
        for (Map.Entry<String, JsonElement> area : StubServer.store().root().entrySet()) {
            if (!area.getValue().isJsonObject() || AREA.equals(area.getKey())) {
                continue;
            }
            for (Map.Entry<String, JsonElement> table : area.getValue().getAsJsonObject().entrySet()) {
                if (!table.getValue().isJsonArray()) {
                    continue;
                }
                for (JsonElement e : table.getValue().getAsJsonArray()) {
                    if (e.isJsonObject() && e.getAsJsonObject().has("real_price")
                            && id.equals(Store.str(e.getAsJsonObject(), "id"))) {
                        return e.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    static String money(String value) {
        try {
            return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "0.00";
        }
    }

    /** Order string for the Alipay SDK. */
    static String alipayOrder(JsonObject order) {
        return "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + Store.str(order, "number")
                + "&total_amount=" + Store.str(order, "pay_amount") + "&subject=" + Store.str(order, "name")
                + "&sign=stand-in";
    }

    /** JSON text for the WeChat Pay request. */
    static String wxpayOrder(JsonObject order) {
        JsonObject wx = new JsonObject();
        wx.addProperty("appid", "wx0000000000000000");
        wx.addProperty("partnerid", "1900000000");
        wx.addProperty("prepayid", "wx" + Store.str(order, "number"));
        wx.addProperty("package", "Sign=WXPay");
        wx.addProperty("noncestr", Store.str(order, "id"));
        wx.addProperty("timestamp", String.valueOf(now()));
        wx.addProperty("sign", "stand-in");
        return wx.toString();
    }
}
