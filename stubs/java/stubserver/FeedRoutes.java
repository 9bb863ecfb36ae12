// Stand-in server (not part of the app): the feed of dynamics, likes, comments, publishing, interaction news and contacts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Store (key "feed"):
 * teachers[] {id, user_name, head_portrait, phone, role_type ("1" = 园长), role_name};
 * dynamics[] {dynamic_id, dynamic_create_id, dynamic_type (author's user type: 1 teacher, 2 parent),
 * dynamic_time, dynamic_content {text, video {videoUrl, videoImg {imgUrl, width, height}} or null,
 * img [{imgUrl, width, height}]}, remind_user_json};
 * likes[] {dynamic_id, create_id, type, time};
 * comments[] {comment_id, dynamic_id, comment_user_id, comment_user_type, comment_content, reply_to
 * (comment_id answered, or ""), remind_user_json, comment_time}.
 * Parents (user type 2) are the network area's parents; the signed-in user is always a parent.
 */
public class FeedRoutes {

    public static final String BAD_INPUT = "101400";
    private static final String AREA = "feed";
    private static final int PAGE_SIZE = 10;

    public static void register() {
        // ---------------------------------------------------------------- lists
        // GET v11 getDynamic {token, page, equipment_id}: everybody's dynamics, newest first
        StubServer.route("getDynamic", new Route() {
            @Override
            public Reply handle(Req req) {
                return Reply.ok(page(req, dynamics(null, null)));
            }
        });
        // GET v2 dynamic/index {token, page}: the signed-in parent's own dynamics
        StubServer.route("dynamic/index", new Route() {
            @Override
            public Reply handle(Req req) {
                return Reply.ok(page(req, dynamics(req.userId(), "2")));
            }
        });
        // GET v2 dynamic/homepage, dynamic/myDynamic, dynamic/userDynamic {token, user_type, user_id, page}:
        // one user's dynamics
        Route userDynamics = new Route() {
            @Override
            public Reply handle(Req req) {
                String userId = req.param("user_id");
                if (userId == null || userId.isEmpty()) {
                    return Reply.error(BAD_INPUT, "用户不存在");
                }
                return Reply.ok(page(req, dynamics(userId, req.param("user_type", "2"))));
            }
        };
        StubServer.route("dynamic/homepage", userDynamics);
        StubServer.route("dynamic/myDynamic", userDynamics);
        StubServer.route("dynamic/userDynamic", userDynamics);
        // GET v2 dynamic/detail {token, dynamic_id}: one dynamic with its likers (newest first)
        StubServer.route("dynamic/detail", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject row = findDynamic(req.param("dynamic_id"));
                if (row == null) {
                    return Reply.error(BAD_INPUT, "动态不存在");
                }
                JsonObject data = view(row, req.userId());
                JsonArray fabulous = new JsonArray();
                List<JsonObject> likes = Store.where(table("likes"), "dynamic_id", Store.str(row, "dynamic_id"));
                for (int i = likes.size() - 1; i >= 0; i--) {
                    JsonObject like = likes.get(i);
                    JsonObject who = person(Store.str(like, "type"), Store.str(like, "create_id"));
                    JsonObject f = new JsonObject();
                    f.addProperty("create_id", Store.str(like, "create_id"));
                    f.addProperty("type", intOf(like, "type"));
                    f.addProperty("head_portrait", Store.str(who, "head_portrait"));
                    f.addProperty("user_name", Store.str(who, "user_name"));
                    f.addProperty("is_member", VideoRoutes.isMember(Store.str(like, "type"), Store.str(like, "create_id")));
                    fabulous.add(f);
                }
                data.add("fabulous", fabulous);
                return Reply.ok(data);
            }
        });
        // GET v2 dynamic/commentIndex {token, dynamic_id}: comments of one dynamic, newest first
        StubServer.route("dynamic/commentIndex", new Route() {
            @Override
            public Reply handle(Req req) {
                String dynamicId = req.param("dynamic_id");
                List<JsonObject> rows = Store.where(table("comments"), "dynamic_id", dynamicId);
                JsonArray out = new JsonArray();
                for (int i = rows.size() - 1; i >= 0; i--) {
                    out.add(commentView(rows.get(i)));
                }
                return Reply.ok(out);
            }
        });

        // ---------------------------------------------------------------- actions
        // POST-JSON v11/v2 dynamic/fabulous {token, dynamic_id, user_type}: like, or unlike when liked
        StubServer.route("dynamic/fabulous", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject row = findDynamic(req.param("dynamic_id"));
                if (row == null) {
                    return Reply.error(BAD_INPUT, "动态不存在");
                }
                String dynamicId = Store.str(row, "dynamic_id");
                JsonArray likes = table("likes");
                for (int i = 0; i < likes.size(); i++) {
                    JsonObject like = likes.get(i).getAsJsonObject();
                    if (dynamicId.equals(Store.str(like, "dynamic_id")) && req.userId().equals(Store.str(like, "create_id"))
                            && "2".equals(Store.str(like, "type"))) {
                        likes.remove(i);
                        return Reply.ok(null, "取消点赞成功");
                    }
                }
                JsonObject like = new JsonObject();
                like.addProperty("dynamic_id", dynamicId);
                like.addProperty("create_id", req.userId());
                like.addProperty("type", 2);
                like.addProperty("time", now());
                likes.add(like);
                return Reply.ok(null, "点赞成功");
            }
        });
        // POST-JSON v11/v2 dynamic/comment {token, dynamic_id, contents, comment_id, remind_user_json}
        StubServer.route("dynamic/comment", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject row = findDynamic(req.param("dynamic_id"));
                if (row == null) {
                    return Reply.error(BAD_INPUT, "动态不存在");
                }
                String contents = req.param("contents", "").trim();
                if (contents.isEmpty()) {
                    return Reply.error(BAD_INPUT, "评论内容不能为空");
                }
                String replyTo = req.param("comment_id", "");
                if (!replyTo.isEmpty() && Store.find(table("comments"), "comment_id", replyTo) == null) {
                    replyTo = "";
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("comment_id", StubServer.store().newId());
                comment.addProperty("dynamic_id", Store.str(row, "dynamic_id"));
                comment.addProperty("comment_user_id", req.userId());
                comment.addProperty("comment_user_type", 2);
                comment.addProperty("comment_content", contents);
                comment.addProperty("reply_to", replyTo);
                comment.addProperty("remind_user_json", req.param("remind_user_json", ""));
                comment.addProperty("comment_time", now());
                table("comments").add(comment);
                return Reply.ok(null, "评论成功");
            }
        });
        // POST-JSON v11/v2 dynamic/delDynamic {token, dynamic_id}: only the author may delete
        StubServer.route("dynamic/delDynamic", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject row = findDynamic(req.param("dynamic_id"));
                if (row == null) {
                    return Reply.error(BAD_INPUT, "动态不存在");
                }
                if (!req.userId().equals(Store.str(row, "dynamic_create_id")) || intOf(row, "dynamic_type") != 2) {
                    return Reply.error(BAD_INPUT, "只能删除自己的动态");
                }
                String dynamicId = Store.str(row, "dynamic_id");
                Store.remove(table("dynamics"), "dynamic_id", dynamicId);
                Store.remove(table("likes"), "dynamic_id", dynamicId);
                Store.remove(table("comments"), "dynamic_id", dynamicId);
                return Reply.ok(null, "删除成功");
            }
        });
        // multipart http://file.service.example/dynamic/uploadVideo {video file}: no token
        StubServer.openRoute("dynamic/uploadVideo", new Route() {
            @Override
            public Reply handle(Req req) {
                Req.Upload video = req.files.get("video");
                if (video == null || video.bytes.length == 0) {
                    return Reply.error(BAD_INPUT, "上传失败");
                }
                JsonObject data = new JsonObject();
                String path = "uploads/video/" + StubServer.store().newId() + ".mp4";
                data.addProperty("video", StubServer.store().putFile(path, video.bytes));
                return Reply.ok(data, "上传成功");
            }
        });
        // multipart v2 dynamic/release {token, type, text, remind_user_json, imgs[i] files, video (path), videoImg file}
        StubServer.route("dynamic/release", new Route() {
            @Override
            public Reply handle(Req req) {
                String text = req.param("text", "");
                String video = req.param("video", "");
                List<Req.Upload> imgs = req.indexedFiles("imgs");
                if (text.trim().isEmpty() && imgs.isEmpty() && video.isEmpty()) {
                    return Reply.error(BAD_INPUT, "发表内容不能为空");
                }
                String id = StubServer.store().newId();
                JsonObject content = new JsonObject();
                content.addProperty("text", text);
                JsonArray img = new JsonArray();
                for (int i = 0; i < imgs.size(); i++) {
                    img.add(image(StubServer.store().putFile("uploads/dynamic/" + id + "_" + i + ".jpg", imgs.get(i).bytes)));
                }
                content.add("img", img);
                if (!video.isEmpty()) {
                    JsonObject v = new JsonObject();
                    v.addProperty("videoUrl", video);
                    Req.Upload cover = req.files.get("videoImg");
                    v.add("videoImg", image(cover == null ? ""
                            : StubServer.store().putFile("uploads/dynamic/" + id + "_cover.jpg", cover.bytes)));
                    content.add("video", v);
                }
                JsonObject row = new JsonObject();
                row.addProperty("dynamic_id", id);
                row.addProperty("dynamic_create_id", req.userId());
                row.addProperty("dynamic_type", 2);
                row.addProperty("dynamic_time", now());
                row.add("dynamic_content", content);
                row.addProperty("remind_user_json", req.param("remind_user_json", ""));
                table("dynamics").add(row);
                return Reply.ok(null, "发表成功");
            }
        });

        // ---------------------------------------------------------------- interaction news
        // GET v2 news/parentNews {token, page, news_type}: 1 likes of my dynamics, 2 mentions of me,
        // 3 comments on my dynamics and replies to my comments; newest first
        StubServer.route("news/parentNews", new Route() {
            @Override
            public Reply handle(Req req) {
                List<JsonObject> news = news(req.userId(), req.intParam("news_type", 1));
                return Reply.ok(Store.page(news, req.intParam("page", 1), PAGE_SIZE));
            }
        });
        // GET v2 news/dot {token}: counts of the three kinds
        StubServer.route("news/dot", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject data = new JsonObject();
                data.addProperty("fabulous", news(req.userId(), 1).size());
                data.addProperty("remind", news(req.userId(), 2).size());
                data.addProperty("comment", news(req.userId(), 3).size());
                return Reply.ok(data);
            }
        });

        // ---------------------------------------------------------------- contacts
        // POST-JSON v11 contact/getContactsList {token}: teachers (type 1), then the other parents (type 2)
        StubServer.route("contact/getContactsList", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonArray out = new JsonArray();
                for (JsonObject t : Store.where(table("teachers"), "id", null)) {
                    out.add(contact(person("1", Store.str(t, "id")), 1));
                }
                for (JsonObject p : Store.where(StubServer.store().table("network", "parents"), "user_id", null)) {
                    if (!Store.str(p, "user_id").equals(req.userId())) {
                        out.add(contact(person("2", Store.str(p, "user_id")), 2));
                    }
                }
                return Reply.ok(out);
            }
        });
        // POST-JSON v11 contact/getContactInfo {token, user_id, user_type}
        StubServer.route("contact/getContactInfo", new Route() {
            @Override
            public Reply handle(Req req) {
                String type = req.param("user_type", "2");
                JsonObject who = person(type, req.param("user_id"));
                if (who == null) {
                    return Reply.error(BAD_INPUT, "用户不存在");
                }
                JsonObject data = new JsonObject();
                data.addProperty("id", Store.str(who, "id"));
                data.addProperty("head_portrait", Store.str(who, "head_portrait"));
                data.addProperty("user_name", Store.str(who, "user_name"));
                data.addProperty("phone", Store.str(who, "phone"));
                data.addProperty("autograph", Store.str(who, "autograph"));
                data.addProperty("role_type", Store.str(who, "role_type"));
                data.addProperty("role_name", Store.str(who, "role_name"));
                data.addProperty("parent_name", Store.str(who, "parent_name"));
                data.addProperty("user_type", "1".equals(type) ? 1 : 2);
                data.addProperty("is_member", VideoRoutes.isMember("1".equals(type) ? "1" : "2", Store.str(who, "id")));
                return Reply.ok(data);
            }
        });
    }

    // ---------------------------------------------------------------- helpers

    private static JsonArray table(String name) {
        return StubServer.store().table(AREA, name);
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static int intOf(JsonObject o, String field) {
        String s = Store.str(o, field);
        try {
            return s == null || s.isEmpty() ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject image(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("imgUrl", url);
        o.addProperty("width", 0);
        o.addProperty("height", 0);
        return o;
    }

    private static JsonObject findDynamic(String id) {
        return id == null ? null : Store.find(table("dynamics"), "dynamic_id", id);
    }

    /**
     * A user as {id, user_name, head_portrait, phone, autograph, role_type, role_name, parent_name};
     * type "1" = teacher, else parent. Null when unknown.
     */
    static JsonObject person(String type, String id) {
        if (id == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        if ("1".equals(type)) {
            JsonObject t = Store.find(table("teachers"), "id", id);
            if (t == null) {
                return null;
            }
            o.addProperty("id", id);
            o.addProperty("user_name", Store.str(t, "user_name"));
            o.addProperty("head_portrait", Store.str(t, "head_portrait"));
            o.addProperty("phone", Store.str(t, "phone"));
            o.addProperty("autograph", "");
            o.addProperty("role_type", Store.str(t, "role_type"));
            o.addProperty("role_name", Store.str(t, "role_name"));
            o.addProperty("parent_name", "");
            return o;
        }
        JsonObject p = Store.find(StubServer.store().table("network", "parents"), "user_id", id);
        if (p == null) {
            return null;
        }
        // signature and name as the account area keeps them (read only)
        JsonObject profile = Store.find(StubServer.store().table("account", "profiles"), "user_id", id);
        o.addProperty("id", id);
        o.addProperty("user_name", Store.str(p, "user_name"));
        o.addProperty("head_portrait", Store.str(p, "head_portrait"));
        o.addProperty("phone", Store.str(p, "phone"));
        o.addProperty("autograph", profile == null ? "" : Store.str(profile, "parent_autograph"));
        o.addProperty("role_type", "");
        o.addProperty("role_name", "");
        o.addProperty("parent_name", profile == null ? Store.str(p, "user_name") : Store.str(profile, "parent_name"));
        return o;
    }

    private static JsonObject contact(JsonObject who, int type) {
        JsonObject c = new JsonObject();
        c.addProperty("id", Store.str(who, "id"));
        c.addProperty("user_name", Store.str(who, "user_name"));
        c.addProperty("head_portrait", Store.str(who, "head_portrait"));
        c.addProperty("type", type);
        c.addProperty("phone", Store.str(who, "phone"));
        return c;
    }

    /**
     * Dynamics of one author (userId null = everybody), newest first.
     */
    private static List<JsonObject> dynamics(String userId, String userType) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : Store.where(table("dynamics"), "dynamic_id", null)) {
            if (userId == null || (userId.equals(Store.str(row, "dynamic_create_id"))
                    && String.valueOf(intOf(row, "dynamic_type")).equals(userType))) {
                rows.add(row);
            }
        }
        sortNewestFirst(rows, "dynamic_time");
        return rows;
    }

    private static void sortNewestFirst(List<JsonObject> rows, final String timeField) {
        final List<JsonObject> original = new ArrayList<>(rows);
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Integer.compare(intOf(b, timeField), intOf(a, timeField));
                // same time: the later stored row first
                return c != 0 ? c : Integer.compare(original.indexOf(b), original.indexOf(a));
            }
        });
    }

    /**
     * One page of dynamics as MyDynamicResponse's data: {"data": [...]}.
     */
    private static JsonObject page(Req req, List<JsonObject> rows) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject row : rows) {
            views.add(view(row, req.userId()));
        }
        JsonObject data = new JsonObject();
        data.add("data", Store.page(views, req.intParam("page", 1), PAGE_SIZE));
        return data;
    }

    /**
     * A dynamic as the app reads it, with author, counts and the viewer's like.
     */
    private static JsonObject view(JsonObject row, String viewerId) {
        String dynamicId = Store.str(row, "dynamic_id");
        JsonObject author = person(String.valueOf(intOf(row, "dynamic_type")), Store.str(row, "dynamic_create_id"));
        List<JsonObject> likes = Store.where(table("likes"), "dynamic_id", dynamicId);
        int liked = 0;
        for (JsonObject like : likes) {
            if (Store.str(like, "create_id").equals(viewerId) && intOf(like, "type") == 2) {
                liked = 1;
            }
        }
        JsonObject v = new JsonObject();
        v.addProperty("dynamic_id", dynamicId);
        v.addProperty("dynamic_create_id", Store.str(row, "dynamic_create_id"));
        v.addProperty("dynamic_type", intOf(row, "dynamic_type"));
        v.addProperty("head_portrait", author == null ? "" : Store.str(author, "head_portrait"));
        v.addProperty("user_name", author == null ? "" : Store.str(author, "user_name"));
        v.addProperty("dynamic_time", intOf(row, "dynamic_time"));
        v.addProperty("dynamic_fabulous_number", likes.size());
        v.addProperty("dynamic_comment_number", Store.where(table("comments"), "dynamic_id", dynamicId).size());
        v.addProperty("is_fabulous", liked);
        v.addProperty("is_member",
                VideoRoutes.isMember(String.valueOf(intOf(row, "dynamic_type")), Store.str(row, "dynamic_create_id")));
        JsonElement content = row.get("dynamic_content");
        v.add("dynamic_content", content == null ? new JsonObject() : content.deepCopy());
        return v;
    }

    private static JsonObject commentView(JsonObject c) {
        JsonObject who = person(Store.str(c, "comment_user_type"), Store.str(c, "comment_user_id"));
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", Store.str(c, "comment_id"));
        o.addProperty("comment_user_id", Store.str(c, "comment_user_id"));
        o.addProperty("comment_user_type", intOf(c, "comment_user_type"));
        o.addProperty("comment_user_name", who == null ? "" : Store.str(who, "user_name"));
        o.addProperty("comment_user_head_portrait", who == null ? "" : Store.str(who, "head_portrait"));
        o.addProperty("comment_user_is_member",
                VideoRoutes.isMember(Store.str(c, "comment_user_type"), Store.str(c, "comment_user_id")));
        o.addProperty("comment_content", Store.str(c, "comment_content"));
        String replyTo = Store.str(c, "reply_to");
        String cover = "";
        if (replyTo != null && !replyTo.isEmpty()) {
            JsonObject target = Store.find(table("comments"), "comment_id", replyTo);
            JsonObject targetUser = target == null ? null
                    : person(Store.str(target, "comment_user_type"), Store.str(target, "comment_user_id"));
            cover = targetUser == null ? "" : Store.str(targetUser, "user_name");
        }
        o.addProperty("cover_comment_user_name", cover);
        o.addProperty("comment_time", intOf(c, "comment_time"));
        return o;
    }

    /**
     * Whether a remind_user_json text ([{user_id, user_type}, ...]) names this parent.
     */
    private static boolean mentions(String remindJson, String userId) {
        if (remindJson == null || remindJson.trim().isEmpty()) {
            return false;
        }
        try {
            JsonElement e = new JsonParser().parse(remindJson);
            if (!e.isJsonArray()) {
                return false;
            }
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    JsonObject u = item.getAsJsonObject();
                    if (userId.equals(Store.str(u, "user_id")) && !"1".equals(Store.str(u, "user_type"))) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // not a mention list
        }
        return false;
    }

    private static boolean mine(JsonObject dynamic, String userId) {
        return dynamic != null && userId.equals(Store.str(dynamic, "dynamic_create_id")) && intOf(dynamic, "dynamic_type") == 2;
    }

    /**
     * Interaction messages of one kind for the parent, newest first (InteractionMessageResponseEntity rows).
     */
    private static List<JsonObject> news(String userId, int kind) {
        List<JsonObject> out = new ArrayList<>();
        if (kind == 1) {
            for (JsonObject like : Store.where(table("likes"), "dynamic_id", null)) {
                JsonObject d = findDynamic(Store.str(like, "dynamic_id"));
                boolean self = Store.str(like, "create_id").equals(userId) && intOf(like, "type") == 2;
                if (mine(d, userId) && !self) {
                    out.add(newsItem(d, Store.str(like, "type"), Store.str(like, "create_id"), intOf(like, "time"),
                            "点赞了您的这条动态", null, null, userId));
                }
            }
        } else if (kind == 2) {
            for (JsonObject d : Store.where(table("dynamics"), "dynamic_id", null)) {
                if (mentions(Store.str(d, "remind_user_json"), userId)) {
                    out.add(newsItem(d, String.valueOf(intOf(d, "dynamic_type")), Store.str(d, "dynamic_create_id"),
                            intOf(d, "dynamic_time"), "在动态中@了我", null, null, userId));
                }
            }
            for (JsonObject c : Store.where(table("comments"), "comment_id", null)) {
                if (mentions(Store.str(c, "remind_user_json"), userId)) {
                    out.add(newsItem(findDynamic(Store.str(c, "dynamic_id")), Store.str(c, "comment_user_type"),
                            Store.str(c, "comment_user_id"), intOf(c, "comment_time"), "在评论中@了我",
                            Store.str(c, "comment_content"), Store.str(c, "comment_id"), userId));
                }
            }
        } else {
            for (JsonObject c : Store.where(table("comments"), "comment_id", null)) {
                boolean self = Store.str(c, "comment_user_id").equals(userId) && intOf(c, "comment_user_type") == 2;
                if (self) {
                    continue;
                }
                JsonObject d = findDynamic(Store.str(c, "dynamic_id"));
                JsonObject target = Store.find(table("comments"), "comment_id", Store.str(c, "reply_to"));
                boolean replyToMe = target != null && Store.str(target, "comment_user_id").equals(userId)
                        && intOf(target, "comment_user_type") == 2;
                if (replyToMe || (target == null && mine(d, userId))) {
                    out.add(newsItem(d, Store.str(c, "comment_user_type"), Store.str(c, "comment_user_id"),
                            intOf(c, "comment_time"), replyToMe ? "回复了您的评论" : "评论了您的动态",
                            Store.str(c, "comment_content"), Store.str(c, "comment_id"), userId));
                }
            }
        }
        sortNewestFirst(out, "create_time");
        return out;
    }

    private static JsonObject newsItem(JsonObject dynamic, String fromType, String fromId, int time, String text,
                                       String comment, String commentId, String receiverId) {
        JsonObject who = person(fromType, fromId);
        JsonObject n = new JsonObject();
        n.addProperty("content_type", 2);
        JsonArray imgs = new JsonArray();
        String title = "";
        if (dynamic != null && dynamic.get("dynamic_content") != null && dynamic.get("dynamic_content").isJsonObject()) {
            JsonObject content = dynamic.getAsJsonObject("dynamic_content");
            title = Store.str(content, "text");
            JsonElement img = content.get("img");
            if (img != null && img.isJsonArray()) {
                for (JsonElement i : img.getAsJsonArray()) {
                    imgs.add(Store.str(i.getAsJsonObject(), "imgUrl"));
                }
            }
        }
        n.add("content_img", imgs);
        n.addProperty("head_portrait", who == null ? "" : Store.str(who, "head_portrait"));
        n.addProperty("create_time", time);
        n.addProperty("user_name", who == null ? "" : Store.str(who, "user_name"));
        n.addProperty("news_content", text);
        if (comment != null) {
            n.addProperty("comment_content", comment);
        }
        n.addProperty("content_title", title == null ? "" : title);
        n.addProperty("receive_id", receiverId);
        if (commentId != null) {
            n.addProperty("comment_id", commentId);
        }
        n.addProperty("content_id", dynamic == null ? "" : Store.str(dynamic, "dynamic_id"));
        return n;
    }
}
