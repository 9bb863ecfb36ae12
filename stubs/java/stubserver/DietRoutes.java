// Stand-in server (not part of the app): dietitians, cookbooks, recipes, evaluation, mood and report goods.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Store (key "diet"):
 * dietitians[] {id, name, head_img, sex (1 男), occupation, education, honor[]},
 * cookbooks[] {id, dietitian_id, cookbook_name, cookbook_cover, content (analysis), week[] {day "week_one".., morning[],
 * noon[], night[] (menu ids)}}, menus[] {id, menu_name, menu_result, menu_cover, menu_method, material[], form[]},
 * votes[] {user_id, dietitian_id}, cookbookVotes[] {user_id, cookbook_id} (one cookbook vote per parent),
 * recommend {is_recommend 1|2, cookbook_id} (the school's choice),
 * dailyRecipes[] {date "yyyy-MM-dd" | weekday 1 (Mon)..7, type 1-4, remark, path} (a date's own rows, else its weekday's),
 * weekFood[] {date | weekday, content {breakfast, lunch, dinner}} (same rule),
 * dietitianGoods[], evaluationGoods[], tasteGoods[], reportGoods[] {id, name, real_price, price},
 * reportMembers[] {user_id, is_member (1 email given, waiting for payment; 2 holder), email, start_time, end_time},
 * evaluations[] {user_id, today {"0".."60": {number}}, yesterday {"7".."18": "n"}}, moods[] {user_id, items[] {status}}.
 * Read only: main.memberships (kind "dietitian": 1 member, 5 on trial) for voting and getIsMember; network parents.
 * The getMemberInfo / opening endpoints of dietitian, evaluation and taste are answered by MainRoutes.
 */
public class DietRoutes {

    private static final String AREA = "diet";
    private static final String BAD_INPUT = "101400";
    private static final String ALREADY_VOTED = "101603";
    private static final int PAGE_SIZE = 10;

    public static void register() {
        // GET v2 dietitian/getDietitianList {token, page} → {data: [{id, name, head_img, honor}]}
        StubServer.route("dietitian/getDietitianList", new Route() {
            @Override
            public Reply handle(Req req) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject d : Store.where(table("dietitians"), null, null)) {
                    JsonObject row = new JsonObject();
                    copy(d, row, "id", "name", "head_img", "honor");
                    rows.add(row);
                }
                return Reply.ok(paged(rows, req));
            }
        });
        // GET v2 dietitian/getDietitianDetails {token, id} → {name, number, sex, occupation, education, honor, head_img, type}
        StubServer.route("dietitian/getDietitianDetails", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject d = Store.find(table("dietitians"), "id", req.param("id"));
                if (d == null) {
                    return Reply.error(BAD_INPUT, "营养师不存在");
                }
                JsonObject data = new JsonObject();
                copy(d, data, "name", "sex", "occupation", "education", "honor", "head_img");
                data.addProperty("number", String.valueOf(cookbooksOf(Store.str(d, "id")).size()));
                data.addProperty("type", hasVote(table("votes"), req.userId(), "dietitian_id", Store.str(d, "id")) ? 1 : 2);
                return Reply.ok(data);
            }
        });
        // GET v2 dietitian/getCookbookList {token, id, page} → {data: [{id, cookbook_name, cookbook_cover}]}
        StubServer.route("dietitian/getCookbookList", new Route() {
            @Override
            public Reply handle(Req req) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : cookbooksOf(req.param("id"))) {
                    JsonObject row = new JsonObject();
                    copy(c, row, "id", "cookbook_name", "cookbook_cover");
                    rows.add(row);
                }
                return Reply.ok(paged(rows, req));
            }
        });
        // GET v2 dietitian/getIsMember {token} → {is_member 1 member | 2 not}
        StubServer.route("dietitian/getIsMember", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject data = new JsonObject();
                data.addProperty("is_member", isDietitianMember(req) ? 1 : 2);
                return Reply.ok(data);
            }
        });
        // GET v2 dietitian/voteDietitian {token, id, type "1" vote | "2" take back} → status "success" (top level,
        // next to code: VoteEntity reads the whole reply); members only
        StubServer.route("dietitian/voteDietitian", new Route() {
            @Override
            public Reply handle(Req req) {
                String id = req.param("id");
                if (Store.find(table("dietitians"), "id", id) == null) {
                    return Reply.error(BAD_INPUT, "营养师不存在");
                }
                if (!isDietitianMember(req)) {
                    return Reply.error(BAD_INPUT, "请开通会员后参与投票");
                }
                JsonArray votes = table("votes");
                if ("2".equals(req.param("type"))) {
                    removeVote(votes, req.userId(), "dietitian_id", id);
                } else if (!hasVote(votes, req.userId(), "dietitian_id", id)) {
                    JsonObject vote = new JsonObject();
                    vote.addProperty("user_id", req.userId());
                    vote.addProperty("dietitian_id", id);
                    votes.add(vote);
                }
                JsonObject body = new JsonObject();
                body.addProperty("code", Reply.OK);
                body.addProperty("msg", "成功");
                body.add("data", JsonNull.INSTANCE);
                body.addProperty("status", "success");
                return Reply.json(body);
            }
        });
        // GET v2 dietitian/getMenuDetails {token, id} → the menu row
        StubServer.route("dietitian/getMenuDetails", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject menu = Store.find(table("menus"), "id", req.param("id"));
                if (menu == null) {
                    return Reply.error(BAD_INPUT, "菜谱不存在");
                }
                JsonObject data = menu.deepCopy();
                data.remove("id");
                return Reply.ok(data);
            }
        });
        // GET v2 dietitian/getCookbookDetails {token, id} → {name (dietitian), content, dietitian_id, week[] of menus}
        StubServer.route("dietitian/getCookbookDetails", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject cookbook = Store.find(table("cookbooks"), "id", req.param("id"));
                if (cookbook == null) {
                    return Reply.error(BAD_INPUT, "食谱不存在");
                }
                String dietitianId = Store.str(cookbook, "dietitian_id");
                JsonObject data = new JsonObject();
                data.addProperty("name", Store.str(Store.find(table("dietitians"), "id", dietitianId), "name"));
                data.addProperty("content", Store.str(cookbook, "content"));
                data.addProperty("dietitian_id", dietitianId);
                JsonArray week = new JsonArray();
                for (JsonElement e : cookbook.getAsJsonArray("week")) {
                    JsonObject day = e.getAsJsonObject();
                    JsonObject out = new JsonObject();
                    out.addProperty("day", Store.str(day, "day"));
                    for (String meal : new String[]{"morning", "noon", "night"}) {
                        out.add(meal, menuCovers(day.getAsJsonArray(meal)));
                    }
                    week.add(out);
                }
                data.add("week", week);
                return Reply.ok(data);
            }
        });
        // GET v2 dietitian/voteCookbook {token, id, type "1" | "2" revote} → msg; one cookbook vote per parent,
        // type "1" with a vote already given → 101603
        StubServer.route("dietitian/voteCookbook", new Route() {
            @Override
            public Reply handle(Req req) {
                String id = req.param("id");
                if (Store.find(table("cookbooks"), "id", id) == null) {
                    return Reply.error(BAD_INPUT, "食谱不存在");
                }
                JsonArray votes = table("cookbookVotes");
                if (!Store.where(votes, "user_id", req.userId()).isEmpty()) {
                    if (!"2".equals(req.param("type"))) {
                        return Reply.error(ALREADY_VOTED, "您已经投过票了");
                    }
                    Store.remove(votes, "user_id", req.userId());
                }
                JsonObject vote = new JsonObject();
                vote.addProperty("user_id", req.userId());
                vote.addProperty("cookbook_id", id);
                votes.add(vote);
                return Reply.ok(null, "投票成功");
            }
        });
        // GET v2 dietitian/isRecommend {token} → {is_recommend, cookbook_id}
        StubServer.route("dietitian/isRecommend", new Route() {
            @Override
            public Reply handle(Req req) {
                return Reply.ok(StubServer.store().object(AREA, "recommend"));
            }
        });
        // GET v2 dietitian/getDietitianGoods, v3 evaluation/getEvaluationGoods1, v3 taste/getTasteGoods → goods[]
        goods("dietitian/getDietitianGoods", "dietitianGoods");
        goods("evaluation/getEvaluationGoods1", "evaluationGoods");
        goods("taste/getTasteGoods", "tasteGoods");

        // POST-JSON v11 recipes/detail {token, date "yyyy-M-d" | "yyyy-MM-dd"} → [{type, remark, path}]
        StubServer.route("recipes/detail", new Route() {
            @Override
            public Reply handle(Req req) {
                int[] ymd = parseDate(req.param("date"));
                if (ymd == null) {
                    return Reply.error(BAD_INPUT, "日期错误");
                }
                JsonArray data = new JsonArray();
                for (JsonObject row : rowsOfDay(table("dailyRecipes"), ymd)) {
                    JsonObject out = new JsonObject();
                    copy(row, out, "type", "remark", "path");
                    data.add(out);
                }
                return Reply.ok(data);
            }
        });
        // POST-JSON v11 recipes/monthRecipes {token, date "yyyy-M"} → [{date: seconds of each day with recipes}]
        StubServer.route("recipes/monthRecipes", new Route() {
            @Override
            public Reply handle(Req req) {
                int[] ym = parseDate(req.param("date") + "-1");
                if (ym == null) {
                    return Reply.error(BAD_INPUT, "日期错误");
                }
                JsonArray data = new JsonArray();
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(ym[0], ym[1] - 1, 1);
                int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int day = 1; day <= days; day++) {
                    if (!rowsOfDay(table("dailyRecipes"), new int[]{ym[0], ym[1], day}).isEmpty()) {
                        c.set(ym[0], ym[1] - 1, day);
                        JsonObject out = new JsonObject();
                        out.addProperty("date", String.valueOf(c.getTimeInMillis() / 1000));
                        data.add(out);
                    }
                }
                return Reply.ok(data);
            }
        });
        // POST-JSON v11 recipes/index {token or toeken, equipment_id, date} → {content: FoodInfo as JSON text ("" none)}
        StubServer.openRoute("recipes/index", new Route() {
            @Override
            public Reply handle(Req req) {
                String token = req.param("token", req.param("toeken"));
                if (token == null || StubServer.userOfToken(token) == null) {
                    return Reply.tokenExpired();
                }
                int[] ymd = parseDate(req.param("date"));
                if (ymd == null) {
                    return Reply.error(BAD_INPUT, "日期错误");
                }
                List<JsonObject> rows = rowsOfDay(table("weekFood"), ymd);
                JsonObject data = new JsonObject();
                data.addProperty("content", rows.isEmpty() ? "" : rows.get(0).get("content").toString());
                return Reply.ok(data);
            }
        });

        // GET v3 evaluation/EvaluationInfo {token} → {today, yesterday} of the parent's child; no data → data null
        StubServer.route("evaluation/EvaluationInfo", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject row = Store.find(table("evaluations"), "user_id", req.userId());
                if (row == null) {
                    return Reply.ok(null, "暂无数据");
                }
                JsonObject data = new JsonObject();
                copy(row, data, "today", "yesterday");
                return Reply.ok(data);
            }
        });
        // GET v3 taste/getMoodInfo {token} → [{status 1..5}], newest first, one per 5 minutes
        StubServer.route("taste/getMoodInfo", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject row = Store.find(table("moods"), "user_id", req.userId());
                return Reply.ok(row == null ? new JsonArray() : row.getAsJsonArray("items"));
            }
        });
        // GET v3 evaluation/getReportGoods {token} → {member {is_member, parent_name, ...}, goods {id, name, real_price}}
        StubServer.route("evaluation/getReportGoods", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject row = Store.find(table("reportMembers"), "user_id", req.userId());
                JsonObject member = new JsonObject();
                // 3: not opened (open panel), 1: email given (pay panel), 2: holder
                member.addProperty("is_member", row == null ? 3 : Integer.parseInt(Store.str(row, "is_member")));
                member.addProperty("parent_name", Store.str(req.user(), "user_name"));
                member.addProperty("head_portrait", Store.str(req.user(), "head_portrait"));
                member.addProperty("start_time", row == null ? "" : Store.str(row, "start_time"));
                member.addProperty("end_time", row == null ? "" : Store.str(row, "end_time"));
                JsonObject goods = new JsonObject();
                copy(table("reportGoods").get(0).getAsJsonObject(), goods, "id", "name", "real_price");
                JsonObject data = new JsonObject();
                data.add("member", member);
                data.add("goods", goods);
                return Reply.ok(data);
            }
        });
        // POST-JSON v3 ReportGoods/email {token, email} → code only; keeps the address, the parent then pays
        StubServer.route("ReportGoods/email", new Route() {
            @Override
            public Reply handle(Req req) {
                String email = req.param("email");
                if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return Reply.error(BAD_INPUT, "邮箱格式错误");
                }
                JsonObject row = Store.find(table("reportMembers"), "user_id", req.userId());
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("user_id", req.userId());
                    row.addProperty("is_member", 1);
                    table("reportMembers").add(row);
                }
                row.addProperty("email", email);
                return Reply.ok(null, "提交成功");
            }
        });
    }

    private static JsonArray table(String name) {
        return StubServer.store().table(AREA, name);
    }

    private static void goods(String path, final String tableName) {
        StubServer.route(path, new Route() {
            @Override
            public Reply handle(Req req) {
                return Reply.ok(Store.array(Store.where(table(tableName), null, null)));
            }
        });
    }

    private static void copy(JsonObject from, JsonObject to, String... fields) {
        for (String f : fields) {
            if (from.has(f)) {
                to.add(f, from.get(f).deepCopy());
            }
        }
    }

    /** {data: rows of the page} (pages from 1; 0 or absent is page 1). */
    private static JsonObject paged(List<JsonObject> rows, Req req) {
        JsonObject data = new JsonObject();
        data.add("data", Store.page(rows, Math.max(1, req.intParam("page", 1)), PAGE_SIZE));
        return data;
    }

    private static List<JsonObject> cookbooksOf(String dietitianId) {
        return Store.where(table("cookbooks"), "dietitian_id", dietitianId == null ? "" : dietitianId);
    }

    private static JsonArray menuCovers(JsonArray menuIds) {
        JsonArray out = new JsonArray();
        if (menuIds == null) {
            return out;
        }
        for (JsonElement id : menuIds) {
            JsonObject menu = Store.find(table("menus"), "id", id.getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("menu_id", id.getAsString());
            item.addProperty("menu_cover", Store.str(menu, "menu_cover"));
            out.add(item);
        }
        return out;
    }

    private static boolean hasVote(JsonArray votes, String userId, String field, String id) {
        for (JsonObject v : Store.where(votes, "user_id", userId)) {
            if (id.equals(Store.str(v, field))) {
                return true;
            }
        }
        return false;
    }

    private static void removeVote(JsonArray votes, String userId, String field, String id) {
        for (int i = votes.size() - 1; i >= 0; i--) {
            JsonObject v = votes.get(i).getAsJsonObject();
            if (userId.equals(Store.str(v, "user_id")) && id.equals(Store.str(v, field))) {
                votes.remove(i);
            }
        }
    }

    /** Smart dietitian membership from main.memberships (1 member, 5 on trial). */
    private static boolean isDietitianMember(Req req) {
        JsonArray rows = StubServer.store().table("main", "memberships");
        for (JsonObject row : Store.where(rows, "user_id", req.userId())) {
            if ("dietitian".equals(Store.str(row, "kind"))) {
                String state = Store.str(row, "is_member");
                return "1".equals(state) || "5".equals(state);
            }
        }
        return false;
    }

    /** "yyyy-M-d" or "yyyy-MM-dd" (spaces ignored) → {year, month, day}; null when not a date. */
    private static int[] parseDate(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split("-");
        if (parts.length != 3) {
            return null;
        }
        try {
            int[] ymd = {Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[2].trim())};
            return ymd[1] >= 1 && ymd[1] <= 12 && ymd[2] >= 1 && ymd[2] <= 31 ? ymd : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Rows of that exact date if any, else the rows of its weekday (1 Monday .. 7 Sunday). */
    private static List<JsonObject> rowsOfDay(JsonArray rows, int[] ymd) {
        String date = String.format("%04d-%02d-%02d", ymd[0], ymd[1], ymd[2]);
        List<JsonObject> dated = Store.where(rows, "date", date);
        if (!dated.isEmpty()) {
            return dated;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(ymd[0], ymd[1] - 1, ymd[2]);
        int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : Store.where(rows, "weekday", String.valueOf(weekday))) {
            if (!row.has("date")) {
                out.add(row);
            }
        }
        return out;
    }
}
