// Stand-in server (not part of the app): my info, baby info, avatar, password, feedback, family members, devices and phone albums.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Store (key "account"):
 * profiles[] {user_id, parent_name, parent_autograph, address, child_name, child_sex, child_birth,
 * child_enter_time, child_head_portrait, class_name, class_alias} (parent_head_portrait comes from the parent's
 * network row), members[] {id, user_id, member_type (1-7, one each per family), member_name, member_phone},
 * devices[] {user_id, number, name (equipment_name at sign-in), update_time}, albums[] {id, user_id, album_name},
 * photos[] {id, user_id, album_id, path, create_time}, feedback[] {id, user_id, text, email, equipment_id,
 * files[] (paths), create_time}. Uploaded pictures' bytes are kept in the store under their paths.
 * Writes that belong to the signed-in parent's own network row: head_portrait (user/changeHead) and password
 * (user/changePassword).
 */
public class AccountRoutes {

    public static final String BAD_INPUT = "101400";
    public static final String WRONG_PASSWORD = "101408";
    private static final String AREA = "account";

    public static void register() {
        // ---------------------------------------------------------------- my info / baby info
        // GET v11 user/babyInfo {token}
        StubServer.route("user/babyInfo", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject data = profile(req).deepCopy();
                data.remove("user_id");
                if (!data.has("parent_name")) {
                    data.addProperty("parent_name", Store.str(req.user(), "user_name"));
                }
                data.addProperty("parent_head_portrait", Store.str(req.user(), "head_portrait"));
                return Reply.ok(data);
            }
        });
        // POST-JSON v11 user/updateAddress {token, address}
        StubServer.route("user/updateAddress", new Route() {
            @Override
            public Reply handle(Req req) {
                String address = req.param("address", "").trim();
                if (address.isEmpty() || address.length() > 50) {
                    return Reply.error(BAD_INPUT, "请输入50字以内的地址");
                }
                profile(req).addProperty("address", address);
                return Reply.ok(null, "修改成功");
            }
        });
        // POST-JSON v11 user/updateAutograph {token, autograph}
        StubServer.route("user/updateAutograph", new Route() {
            @Override
            public Reply handle(Req req) {
                String autograph = req.param("autograph", "").trim();
                if (autograph.isEmpty() || autograph.length() > 20) {
                    return Reply.error(BAD_INPUT, "请输入20字以内的签名");
                }
                profile(req).addProperty("parent_autograph", autograph);
                return Reply.ok(null, "修改成功");
            }
        });
        // multipart user/changeHead {token, head_portrait file, equipment_id}
        StubServer.route("user/changeHead", new Route() {
            @Override
            public Reply handle(Req req) {
                Req.Upload file = req.files.get("head_portrait");
                if (file == null || file.bytes.length == 0) {
                    return Reply.error(BAD_INPUT, "请选择头像");
                }
                String path = StubServer.store().putFile("uploads/head/" + StubServer.store().newId() + ".jpg", file.bytes);
                req.user().addProperty("head_portrait", path);
                JsonObject data = new JsonObject();
                data.addProperty("head_portrait", path);
                return Reply.ok(data, "修改成功");
            }
        });
        // POST-JSON v11 user/changePassword {token, equipment_id, password, new_password, confirm_password}
        // (ModifyPwdActivity; the app names no path for it)
        StubServer.route("user/changePassword", new Route() {
            @Override
            public Reply handle(Req req) {
                String old = req.param("password", "");
                String pwd = req.param("new_password", "");
                if (!old.equals(Store.str(req.user(), "password"))) {
                    return Reply.error(WRONG_PASSWORD, "原密码错误");
                }
                if (pwd.length() < 6 || !pwd.equals(req.param("confirm_password", ""))) {
                    return Reply.error(BAD_INPUT, "新密码至少6位且两次输入一致");
                }
                req.user().addProperty("password", pwd);
                return Reply.ok(null, "修改成功");
            }
        });

        // ---------------------------------------------------------------- feedback
        // multipart feedback/save {file[i], email (optional), equipment_id, text, token}
        StubServer.route("feedback/save", new Route() {
            @Override
            public Reply handle(Req req) {
                String text = req.param("text", "").trim();
                if (text.isEmpty()) {
                    return Reply.error(BAD_INPUT, "请输入反馈内容");
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", StubServer.store().newId());
                row.addProperty("user_id", req.userId());
                row.addProperty("text", text);
                row.addProperty("email", req.param("email", ""));
                row.addProperty("equipment_id", req.param("equipment_id", ""));
                JsonArray files = new JsonArray();
                for (Req.Upload u : req.indexedFiles("file")) {
                    files.add(StubServer.store().putFile("uploads/feedback/" + StubServer.store().newId() + ".jpg", u.bytes));
                }
                row.add("files", files);
                row.addProperty("create_time", now());
                table("feedback").add(row);
                return Reply.ok(null, "提交成功");
            }
        });

        // ---------------------------------------------------------------- family members
        // POST-JSON v11 home/member {token}
        StubServer.route("home/member", new Route() {
            @Override
            public Reply handle(Req req) {
                List<JsonObject> rows = Store.where(table("members"), "user_id", req.userId());
                sortBy(rows, "member_type", false);
                return Reply.ok(Store.array(rows));
            }
        });
        // POST-JSON v11 home/addMember {token, member_name, member_phone, member_type}
        StubServer.route("home/addMember", new Route() {
            @Override
            public Reply handle(Req req) {
                int type = req.intParam("member_type", 0);
                String phone = req.param("member_phone", "");
                if (type < 1 || type > 7 || !phone.matches("\\d{11}")) {
                    return Reply.error(BAD_INPUT, "请选择身份并输入11位手机号");
                }
                for (JsonObject m : Store.where(table("members"), "user_id", req.userId())) {
                    if (String.valueOf(type).equals(Store.str(m, "member_type"))) {
                        return Reply.error(BAD_INPUT, "该身份已添加");
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", StubServer.store().newId());
                row.addProperty("user_id", req.userId());
                row.addProperty("member_type", type);
                row.addProperty("member_name", req.param("member_name", ""));
                row.addProperty("member_phone", phone);
                table("members").add(row);
                return Reply.ok(null, "添加成功");
            }
        });
        // POST-JSON v11 home/delMember {token, member_id}: the app sends the member_type (one per family)
        StubServer.route("home/delMember", new Route() {
            @Override
            public Reply handle(Req req) {
                String memberId = req.param("member_id");
                JsonArray rows = table("members");
                for (int i = 0; i < rows.size(); i++) {
                    JsonObject m = rows.get(i).getAsJsonObject();
                    if (req.userId().equals(Store.str(m, "user_id")) && memberId != null
                            && (memberId.equals(Store.str(m, "member_type")) || memberId.equals(Store.str(m, "id")))) {
                        rows.remove(i);
                        return Reply.ok(null, "删除成功");
                    }
                }
                return Reply.error(BAD_INPUT, "成员不存在");
            }
        });

        // ---------------------------------------------------------------- devices
        // GET v11 equipment/index {equipment_id, token}: the asking device is listed too, as "本机"
        StubServer.route("equipment/index", new Route() {
            @Override
            public Reply handle(Req req) {
                String number = req.param("equipment_id", "");
                signIn(req.userId(), number, null, req.token());
                List<JsonObject> list = Store.where(table("devices"), "user_id", req.userId());
                sortBy(list, "update_time", true);
                JsonArray out = Store.array(list);
                for (int i = 0; i < out.size(); i++) {
                    if (number.equals(Store.str(out.get(i).getAsJsonObject(), "number"))) {
                        out.get(i).getAsJsonObject().addProperty("name", "本机");
                    }
                }
                return Reply.ok(out);
            }
        });
        // POST-JSON v11 equipment/downLine {token, equipment_id, down_line_id}
        StubServer.route("equipment/downLine", new Route() {
            @Override
            public Reply handle(Req req) {
                String number = req.param("down_line_id");
                JsonArray rows = table("devices");
                for (int i = 0; i < rows.size(); i++) {
                    JsonObject d = rows.get(i).getAsJsonObject();
                    if (req.userId().equals(Store.str(d, "user_id")) && number != null
                            && number.equals(Store.str(d, "number"))) {
                        rows.remove(i);
                        NetworkRoutes.endSessions(req.userId(), number);
                        return Reply.ok(null, "下线成功");
                    }
                }
                return Reply.error(BAD_INPUT, "设备不存在");
            }
        });

        // ---------------------------------------------------------------- albums
        // POST-JSON v11 album/index {token}: count and cover computed from the photos
        StubServer.route("album/index", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonArray out = new JsonArray();
                for (JsonObject a : Store.where(table("albums"), "user_id", req.userId())) {
                    List<JsonObject> photos = photos(req, Store.str(a, "id"));
                    JsonObject row = new JsonObject();
                    row.addProperty("id", Store.str(a, "id"));
                    row.addProperty("album_name", Store.str(a, "album_name"));
                    row.addProperty("count", photos.size());
                    row.addProperty("first_path", photos.isEmpty() ? "" : Store.str(photos.get(0), "path"));
                    out.add(row);
                }
                return Reply.ok(out);
            }
        });
        // POST-JSON v11 album/addAlbum {token, album_name}
        StubServer.route("album/addAlbum", new Route() {
            @Override
            public Reply handle(Req req) {
                String name = req.param("album_name", "").trim();
                if (name.isEmpty()) {
                    return Reply.error(BAD_INPUT, "请输入相册名称");
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", StubServer.store().newId());
                row.addProperty("user_id", req.userId());
                row.addProperty("album_name", name);
                table("albums").add(row);
                return Reply.ok(null, "添加成功");
            }
        });
        // POST-JSON v11 album/update {token, album_name, album_id}
        StubServer.route("album/update", new Route() {
            @Override
            public Reply handle(Req req) {
                String name = req.param("album_name", "").trim();
                JsonObject album = album(req, req.param("album_id"));
                if (album == null || name.isEmpty()) {
                    return Reply.error(BAD_INPUT, album == null ? "相册不存在" : "请输入相册名称");
                }
                album.addProperty("album_name", name);
                return Reply.ok(null, "修改成功");
            }
        });
        // multipart album/delAlbum {album_ids[i], token}: the albums and their photos
        StubServer.route("album/delAlbum", new Route() {
            @Override
            public Reply handle(Req req) {
                List<String> ids = req.indexed("album_ids");
                int n = 0;
                for (String id : ids) {
                    if (album(req, id) != null) {
                        Store.remove(table("albums"), "id", id);
                        Store.remove(table("photos"), "album_id", id);
                        n++;
                    }
                }
                return n == 0 ? Reply.error(BAD_INPUT, "请选择要删除的相册") : Reply.ok(null, "删除成功");
            }
        });
        // POST-JSON v11 album/detail {token, album_id}: photos, newest first
        StubServer.route("album/detail", new Route() {
            @Override
            public Reply handle(Req req) {
                if (album(req, req.param("album_id")) == null) {
                    return Reply.error(BAD_INPUT, "相册不存在");
                }
                JsonArray out = new JsonArray();
                for (JsonObject p : photos(req, req.param("album_id"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", Store.str(p, "id"));
                    row.addProperty("path", Store.str(p, "path"));
                    row.add("create_time", p.get("create_time"));
                    out.add(row);
                }
                return Reply.ok(out);
            }
        });
        // multipart album/upload {files[i], album_id, token}
        StubServer.route("album/upload", new Route() {
            @Override
            public Reply handle(Req req) {
                String albumId = req.param("album_id");
                List<Req.Upload> files = req.indexedFiles("files");
                if (album(req, albumId) == null || files.isEmpty()) {
                    return Reply.error(BAD_INPUT, "请选择照片");
                }
                for (Req.Upload u : files) {
                    String id = StubServer.store().newId();
                    JsonObject row = new JsonObject();
                    row.addProperty("id", id);
                    row.addProperty("user_id", req.userId());
                    row.addProperty("album_id", albumId);
                    row.addProperty("path", StubServer.store().putFile("uploads/album/" + id + ".jpg", u.bytes));
                    row.addProperty("create_time", now());
                    table("photos").add(row);
                }
                return Reply.ok(null, "上传成功");
            }
        });
        // multipart album/del {album_ids[i] (photo ids), token}
        StubServer.route("album/del", new Route() {
            @Override
            public Reply handle(Req req) {
                int n = 0;
                for (String id : req.indexed("album_ids")) {
                    JsonObject p = Store.find(table("photos"), "id", id);
                    if (p != null && req.userId().equals(Store.str(p, "user_id"))) {
                        Store.remove(table("photos"), "id", id);
                        n++;
                    }
                }
                return n == 0 ? Reply.error(BAD_INPUT, "请选择删除照片") : Reply.ok(null, "删除成功");
            }
        });
    }

    private static JsonArray table(String name) {
        return StubServer.store().table(AREA, name);
    }

    /** The device a session of the parent runs on (login, or the device asking equipment/index); no id = none. */
    static void signIn(String userId, String number, String name, String token) {
        if (number.isEmpty()) {
            return;
        }
        JsonObject own = null;
        for (JsonObject d : Store.where(table("devices"), "user_id", userId)) {
            if (number.equals(Store.str(d, "number"))) {
                own = d;
            }
        }
        if (own == null) {
            own = new JsonObject();
            own.addProperty("user_id", userId);
            own.addProperty("number", number);
            own.addProperty("name", "");
            table("devices").add(own);
        }
        if (name != null && !name.isEmpty()) {
            own.addProperty("name", name);
        }
        own.addProperty("update_time", now());
        NetworkRoutes.bindDevice(token, number);
    }

    /** The parent's profile row, created empty on first use. */
    private static JsonObject profile(Req req) {
        JsonObject p = Store.find(table("profiles"), "user_id", req.userId());
        if (p == null) {
            p = new JsonObject();
            p.addProperty("user_id", req.userId());
            table("profiles").add(p);
        }
        return p;
    }

    /** The album when it belongs to the signed-in parent, else null. */
    private static JsonObject album(Req req, String id) {
        JsonObject a = Store.find(table("albums"), "id", id);
        return a != null && req.userId().equals(Store.str(a, "user_id")) ? a : null;
    }

    /** Photos of one album of the parent, newest first. */
    private static List<JsonObject> photos(Req req, String albumId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : Store.where(table("photos"), "album_id", albumId)) {
            if (req.userId().equals(Store.str(p, "user_id"))) {
                out.add(p);
            }
        }
        sortBy(out, "create_time", true);
        return out;
    }

    private static void sortBy(List<JsonObject> rows, final String field, final boolean descending) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                long x = a.has(field) ? a.get(field).getAsLong() : 0;
                long y = b.has(field) ? b.get(field).getAsLong() : 0;
                return descending ? Long.compare(y, x) : Long.compare(x, y);
            }
        });
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
