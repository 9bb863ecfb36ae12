// Stand-in server (not part of the app): articles, likes, collections, comments, browse history and notices.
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
 * Store (key "articles"):
 * articles[] {id, title, img, read, state, is_delete, is_usable, article_type[{id,name}], add_time, content}
 * (live = state 2, is_delete 2, is_usable 1), likes[] {article_id, user_id}, collections[] {article_id, user_id,
 * time}, reads[] {article_id, user_id, time}, comments[] {comment_id, article_id, comment_pid ("0" = on the
 * article), root_id (top comment of the thread), user_id, user_name, head_portrait, comment_content,
 * comment_time, reminds}, comment_likes[] {comment_id, user_id}, notices[] {id, subject, content, pubtime,
 * user_name, head_portrait}, official {productName, content, log, time}.
 */
public class ArticleRoutes {

    public static final String BAD_INPUT = "101400";
    private static final int PAGE_SIZE = 10;

    public static void register() {
        // home feed: live articles, newest first, paged
        StubServer.route("article/index", new Route() {
            @Override
            public Reply handle(Req req) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject a : sortDesc(Store.where(rows("articles"), "id", null), "add_time")) {
                    if (live(a)) {
                        list.add(summary(a));
                    }
                }
                return Reply.ok(paged(Store.page(list, req.intParam("page", 1), PAGE_SIZE)));
            }
        });
        // opening an article: is it still live? A live one is recorded as read.
        StubServer.route("article/readable", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject a = article(req.param("id"));
                boolean state = a != null && live(a);
                if (state) {
                    String id = Store.str(a, "id");
                    removeMine(rows("reads"), "article_id", id, req.userId());
                    JsonObject read = new JsonObject();
                    read.addProperty("article_id", id);
                    read.addProperty("user_id", req.userId());
                    read.addProperty("time", now());
                    rows("reads").add(read);
                    a.addProperty("read", num(a, "read") + 1);
                }
                JsonObject data = new JsonObject();
                data.addProperty("state", state);
                return Reply.ok(data);
            }
        });
        // the page the WebView shows
        StubServer.openRoute("article/detail", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject a = article(req.param("id"));
                if (a == null) {
                    return Reply.html("<html><body><p>文章不存在</p></body></html>");
                }
                return Reply.webPage(Store.str(a, "title"), Store.str(a, "content"));
            }
        });
        StubServer.route("article/getArticleFabulousCollection", new Route() {
            @Override
            public Reply handle(Req req) {
                String id = req.param("id");
                if (article(id) == null) {
                    return Reply.error(BAD_INPUT, "文章不存在");
                }
                JsonObject data = new JsonObject();
                data.addProperty("allComment", Store.where(rows("comments"), "article_id", id).size());
                data.addProperty("is_collection", findMine(rows("collections"), "article_id", id, req.userId()) != null ? 1 : 0);
                data.addProperty("is_fabulous", findMine(rows("likes"), "article_id", id, req.userId()) != null ? 1 : 0);
                data.addProperty("allFabulous", Store.where(rows("likes"), "article_id", id).size());
                return Reply.ok(data);
            }
        });
        // up to 3 other live articles, those of the same type first
        StubServer.route("article/relevantArticle", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject a = article(req.param("id"));
                if (a == null) {
                    return Reply.error(BAD_INPUT, "文章不存在");
                }
                List<JsonObject> same = new ArrayList<>();
                List<JsonObject> other = new ArrayList<>();
                for (JsonObject o : Store.where(rows("articles"), "id", null)) {
                    if (!live(o) || Store.str(o, "id").equals(Store.str(a, "id"))) {
                        continue;
                    }
                    (sharesType(a, o) ? same : other).add(summary(o));
                }
                same.addAll(other);
                return Reply.ok(Store.array(same.subList(0, Math.min(3, same.size()))));
            }
        });
        // like / unlike the article (the app flips its own state on success)
        StubServer.route("article/fabulous", new Route() {
            @Override
            public Reply handle(Req req) {
                return toggle(req, "likes");
            }
        });
        // collect / uncollect
        StubServer.route("article/collection", new Route() {
            @Override
            public Reply handle(Req req) {
                return toggle(req, "collections");
            }
        });
        // top comments of an article, oldest first, paged, each with its first two replies
        StubServer.route("article/articleComment", new Route() {
            @Override
            public Reply handle(Req req) {
                String id = req.param("id");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : Store.where(rows("comments"), "article_id", id)) {
                    if ("0".equals(Store.str(c, "comment_pid"))) {
                        list.add(topComment(c, req.userId()));
                    }
                }
                return Reply.ok(paged(Store.page(list, req.intParam("page", 1), PAGE_SIZE)));
            }
        });
        // the replies of a comment's thread, oldest first
        StubServer.route("article/getCommentByCommentId", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject c = Store.find(rows("comments"), "comment_id", req.param("id"));
                if (c == null) {
                    return Reply.error(BAD_INPUT, "评论不存在");
                }
                JsonArray list = new JsonArray();
                for (JsonObject r : replies(Store.str(c, "root_id"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("comment_id", Store.str(r, "comment_id"));
                    o.addProperty("comment_pid", Store.str(r, "comment_pid"));
                    o.addProperty("comment_content", Store.str(r, "comment_content"));
                    o.addProperty("comment_time", num(r, "comment_time"));
                    o.addProperty("is_fabulous", likedByMe(r, req.userId()));
                    o.addProperty("fabulous", Store.where(rows("comment_likes"), "comment_id", Store.str(r, "comment_id")).size());
                    o.addProperty("reply_id", Store.str(r, "user_id"));
                    o.addProperty("reply_name", Store.str(r, "user_name"));
                    o.addProperty("reply_head_portrait", Store.str(r, "head_portrait"));
                    o.addProperty("cover_reply_name", coverName(r));
                    list.add(o);
                }
                JsonObject data = new JsonObject();
                data.add("data", list);
                return Reply.ok(data);
            }
        });
        // a comment on the article (comment_id empty) or a reply to comment_id; v11 and v2
        StubServer.route("article/commentArticle", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject a = article(req.param("article_id"));
                if (a == null || !live(a)) {
                    return Reply.error(BAD_INPUT, "文章已经删除");
                }
                if (!req.has("content")) {
                    return Reply.error(BAD_INPUT, "请输入评论");
                }
                String id = StubServer.store().newId();
                String pid = "0";
                String root = id;
                if (req.has("comment_id")) {
                    JsonObject parent = Store.find(rows("comments"), "comment_id", req.param("comment_id"));
                    if (parent == null) {
                        return Reply.error(BAD_INPUT, "评论不存在");
                    }
                    pid = Store.str(parent, "comment_id");
                    root = Store.str(parent, "root_id");
                }
                JsonObject user = req.user();
                JsonObject c = new JsonObject();
                c.addProperty("comment_id", id);
                c.addProperty("article_id", Store.str(a, "id"));
                c.addProperty("comment_pid", pid);
                c.addProperty("root_id", root);
                c.addProperty("user_id", req.userId());
                c.addProperty("user_name", Store.str(user, "user_name"));
                c.addProperty("head_portrait", Store.str(user, "head_portrait"));
                c.addProperty("comment_content", req.param("content"));
                c.addProperty("comment_time", now());
                c.add("reminds", reminds(req.param("remind_user_json")));
                rows("comments").add(c);
                JsonObject data = new JsonObject();
                data.addProperty("comment_id", id);
                return Reply.ok(data, "评论成功");
            }
        });
        StubServer.route("article/articleCommentFabulous", new Route() {
            @Override
            public Reply handle(Req req) {
                String id = req.param("article_comment_id");
                if (Store.find(rows("comments"), "comment_id", id) == null) {
                    return Reply.error(BAD_INPUT, "评论不存在");
                }
                if (findMine(rows("comment_likes"), "comment_id", id, req.userId()) == null) {
                    JsonObject like = new JsonObject();
                    like.addProperty("comment_id", id);
                    like.addProperty("user_id", req.userId());
                    rows("comment_likes").add(like);
                }
                return Reply.ok(null);
            }
        });
        StubServer.route("article/cancelArticleCommentFabulous", new Route() {
            @Override
            public Reply handle(Req req) {
                removeMine(rows("comment_likes"), "comment_id", req.param("article_comment_id"), req.userId());
                return Reply.ok(null);
            }
        });
        // the parent's collection, newest first, paged
        StubServer.route("article/myCollection", new Route() {
            @Override
            public Reply handle(Req req) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : sortDesc(Store.where(rows("collections"), "user_id", req.userId()), "time")) {
                    JsonObject a = article(Store.str(c, "article_id"));
                    if (a == null) {
                        continue;
                    }
                    JsonObject o = counts(a);
                    o.addProperty("article_id", Store.str(a, "id"));
                    o.addProperty("article_title", Store.str(a, "title"));
                    o.addProperty("article_img", Store.str(a, "img"));
                    list.add(o);
                }
                return Reply.ok(paged(Store.page(list, req.intParam("page", 1), PAGE_SIZE)));
            }
        });
        // browse history, newest first; a row's id is the article's id
        StubServer.route("article/myRead", new Route() {
            @Override
            public Reply handle(Req req) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject r : sortDesc(Store.where(rows("reads"), "user_id", req.userId()), "time")) {
                    JsonObject a = article(Store.str(r, "article_id"));
                    if (a == null) {
                        continue;
                    }
                    JsonObject o = counts(a);
                    o.addProperty("id", Store.str(a, "id"));
                    o.addProperty("title", Store.str(a, "title"));
                    o.addProperty("img", Store.str(a, "img"));
                    list.add(o);
                }
                return Reply.ok(paged(Store.array(list)));
            }
        });
        StubServer.route("article/eliminateRead", new Route() {
            @Override
            public Reply handle(Req req) {
                Store.remove(rows("reads"), "user_id", req.userId());
                return Reply.ok(null, "已清空");
            }
        });
        // school notices, newest first
        StubServer.route("notice/index", new Route() {
            @Override
            public Reply handle(Req req) {
                return Reply.ok(Store.array(sortDesc(Store.where(rows("notices"), "id", null), "pubtime")));
            }
        });
        // the latest system notice
        StubServer.route("official/index", new Route() {
            @Override
            public Reply handle(Req req) {
                return Reply.ok(StubServer.store().object("articles", "official"));
            }
        });
    }

    private static JsonArray rows(String name) {
        return StubServer.store().table("articles", name);
    }

    private static JsonObject article(String id) {
        return Store.find(rows("articles"), "id", id);
    }

    private static boolean live(JsonObject a) {
        return num(a, "state") == 2 && num(a, "is_delete") == 2 && num(a, "is_usable") == 1;
    }

    private static int num(JsonObject o, String field) {
        try {
            return Integer.parseInt(Store.str(o, field));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** {data: rows}: the paged shape (DataBeanX.getData()). */
    private static JsonObject paged(JsonArray rows) {
        JsonObject data = new JsonObject();
        data.add("data", rows);
        return data;
    }

    private static List<JsonObject> sortDesc(List<JsonObject> list, final String field) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return num(b, field) - num(a, field);
            }
        });
        return list;
    }

    /** Article row of a list: id, title, img, read, article_type. */
    private static JsonObject summary(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.str(a, "id"));
        o.addProperty("title", Store.str(a, "title"));
        o.addProperty("img", Store.str(a, "img"));
        o.addProperty("read", num(a, "read"));
        o.add("article_type", a.has("article_type") ? a.get("article_type").deepCopy() : new JsonArray());
        return o;
    }

    /** Counts and state of an article row in the collection and history lists. */
    private static JsonObject counts(JsonObject a) {
        String id = Store.str(a, "id");
        JsonObject o = new JsonObject();
        o.addProperty("read", num(a, "read"));
        o.addProperty("fabulous", Store.where(rows("likes"), "article_id", id).size());
        o.addProperty("comment", Store.where(rows("comments"), "article_id", id).size());
        o.addProperty("state", num(a, "state"));
        o.addProperty("is_delete", num(a, "is_delete"));
        o.addProperty("is_usable", num(a, "is_usable"));
        return o;
    }

    private static boolean sharesType(JsonObject a, JsonObject b) {
        if (!a.has("article_type") || !b.has("article_type")) {
            return false;
        }
        for (JsonElement x : a.getAsJsonArray("article_type")) {
            for (JsonElement y : b.getAsJsonArray("article_type")) {
                String ix = Store.str(x.getAsJsonObject(), "id");
                if (ix != null && ix.equals(Store.str(y.getAsJsonObject(), "id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject findMine(JsonArray rows, String field, String value, String userId) {
        for (JsonObject o : Store.where(rows, field, value)) {
            if (userId != null && userId.equals(Store.str(o, "user_id"))) {
                return o;
            }
        }
        return null;
    }

    private static void removeMine(JsonArray rows, String field, String value, String userId) {
        JsonObject o;
        while ((o = findMine(rows, field, value, userId)) != null) {
            rows.remove(o);
        }
    }

    /** Adds the parent's row for the article to the table, or removes it when there is one. */
    private static Reply toggle(Req req, String table) {
        String id = req.param("id");
        if (article(id) == null) {
            return Reply.error(BAD_INPUT, "文章不存在");
        }
        JsonArray rows = rows(table);
        if (findMine(rows, "article_id", id, req.userId()) != null) {
            removeMine(rows, "article_id", id, req.userId());
        } else {
            JsonObject o = new JsonObject();
            o.addProperty("article_id", id);
            o.addProperty("user_id", req.userId());
            o.addProperty("time", now());
            rows.add(o);
        }
        return Reply.ok(null);
    }

    /** The replies of a thread (all but its top comment), oldest first. */
    private static List<JsonObject> replies(String rootId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Store.where(rows("comments"), "root_id", rootId)) {
            if (!rootId.equals(Store.str(c, "comment_id"))) {
                out.add(c);
            }
        }
        return out;
    }

    private static int likedByMe(JsonObject c, String userId) {
        return findMine(rows("comment_likes"), "comment_id", Store.str(c, "comment_id"), userId) != null ? 1 : 0;
    }

    /** Name of the author of the comment c answers. */
    private static String coverName(JsonObject c) {
        JsonObject parent = Store.find(rows("comments"), "comment_id", Store.str(c, "comment_pid"));
        return parent == null ? null : Store.str(parent, "user_name");
    }

    private static JsonObject topComment(JsonObject c, String userId) {
        String id = Store.str(c, "comment_id");
        List<JsonObject> replies = replies(id);
        JsonArray children = new JsonArray();
        for (int i = 0; i < replies.size() && i < 2; i++) {
            JsonObject r = replies.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("comment_id", Store.str(r, "comment_id"));
            o.addProperty("comment_pid", Store.str(r, "comment_pid"));
            o.addProperty("comment_content", Store.str(r, "comment_content"));
            o.addProperty("reply_name", Store.str(r, "user_name"));
            o.addProperty("cover_reply_name", coverName(r));
            children.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", id);
        o.addProperty("comment_pid", "0");
        o.addProperty("comment_content", Store.str(c, "comment_content"));
        o.addProperty("comment_time", num(c, "comment_time"));
        o.addProperty("user_id", Store.str(c, "user_id"));
        o.addProperty("user_name", Store.str(c, "user_name"));
        o.addProperty("head_portrait", Store.str(c, "head_portrait"));
        o.addProperty("is_member", VideoRoutes.isMember("2", Store.str(c, "user_id")));
        o.addProperty("is_fabulous", likedByMe(c, userId));
        o.addProperty("fabulous", Store.where(rows("comment_likes"), "comment_id", id).size());
        o.addProperty("allComment", replies.size());
        o.add("childComment", children);
        return o;
    }

    /** remind_user_json as sent (a JSON text of [{user_id, user_type}]), kept as JSON. */
    private static JsonElement reminds(String text) {
        try {
            JsonElement e = new JsonParser().parse(text);
            return e.isJsonArray() ? e : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }
}
