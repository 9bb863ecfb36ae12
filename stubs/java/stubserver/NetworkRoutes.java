// Stand-in server (not part of the app): sign-in, SMS codes and password reset.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Random;

/**
 * Store: network.parents[] {user_id, phone, password, user_name, head_portrait, could_token,
 * video_type (absent: 1)}, network.sessions {token: user_id}, network.sessionDevices {token: equipment_id},
 * network.sms {phone: last code sent}, network.verified {phone: true after login/verificationCode}.
 */
public class NetworkRoutes {

    public static final String WRONG_PASSWORD = "101408";
    public static final String PHONE_UNKNOWN = "101451";
    /** Not named by the app: any code other than 100000 is shown as a toast of msg. */
    public static final String BAD_CODE = "101409";
    public static final String BAD_INPUT = "101400";

    private static final Random RANDOM = new Random();

    public static void register() {
        // https://api.app.example/v3/parent/login/login1
        StubServer.openRoute("login/login1", new Route() {
            @Override
            public Reply handle(Req req) {
                JsonObject parent = parent(req.param("phone"));
                if (parent == null || !String.valueOf(req.param("password")).equals(Store.str(parent, "password"))) {
                    return Reply.error(WRONG_PASSWORD, "账号或密码错误");
                }
                return loginAnswer(parent, req);
            }
        });
        // v3 login/parentCodeLogin1
        StubServer.openRoute("login/parentCodeLogin1", new Route() {
            @Override
            public Reply handle(Req req) {
                String phone = req.param("phone");
                JsonObject parent = parent(phone);
                if (parent == null) {
                    return Reply.error(PHONE_UNKNOWN, "该手机号不存在");
                }
                if (!codeMatches(phone, req.param("code"))) {
                    return Reply.error(BAD_CODE, "验证码错误");
                }
                sms().remove(phone);
                return loginAnswer(parent, req);
            }
        });
        // v11 login/sendLoginMsg (code login) and login/sendMsg (forgotten password)
        Route sendCode = new Route() {
            @Override
            public Reply handle(Req req) {
                String phone = req.param("phone");
                if (parent(phone) == null) {
                    return Reply.error(PHONE_UNKNOWN, "该手机号不存在");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                sms().addProperty(phone, code);
                return Reply.ok(null, "发送成功");
            }
        };
        StubServer.openRoute("login/sendLoginMsg", sendCode);
        StubServer.openRoute("login/sendMsg", sendCode);
        // v11 login/verificationCode: the code sent by login/sendMsg
        StubServer.openRoute("login/verificationCode", new Route() {
            @Override
            public Reply handle(Req req) {
                String phone = req.param("phone");
                if (parent(phone) == null) {
                    return Reply.error(PHONE_UNKNOWN, "该手机号不存在");
                }
                if (!codeMatches(phone, req.param("code"))) {
                    return Reply.error(BAD_CODE, "验证码错误");
                }
                sms().remove(phone);
                StubServer.store().object("network", "verified").addProperty(phone, true);
                return Reply.ok(null, "验证成功");
            }
        });
        // v11 login/resetPwd {phone, new_pwd, confirm} (SettingPwdActivity; path chosen here, the app names none)
        StubServer.openRoute("login/resetPwd", new Route() {
            @Override
            public Reply handle(Req req) {
                String phone = req.param("phone");
                JsonObject parent = parent(phone);
                if (parent == null) {
                    return Reply.error(PHONE_UNKNOWN, "该手机号不存在");
                }
                JsonObject verified = StubServer.store().object("network", "verified");
                if (!verified.has(phone)) {
                    return Reply.error(BAD_CODE, "请先验证手机号");
                }
                String pwd = req.param("new_pwd", "");
                if (pwd.length() < 6 || !pwd.equals(req.param("confirm"))) {
                    return Reply.error(BAD_INPUT, "两次密码不一致或少于6位");
                }
                parent.addProperty("password", pwd);
                verified.remove(phone);
                return Reply.ok(null, "修改成功");
            }
        });
    }

    /**
     * {code 100000, data {token, user_id, user_name, head_portrait, could_token, video_type}} with a new token,
     * kept with the device that signs in (equipment_id, equipment_name).
     */
    static Reply loginAnswer(JsonObject parent, Req req) {
        String token = issueToken(StubServer.store(), Store.str(parent, "phone"));
        AccountRoutes.signIn(Store.str(parent, "user_id"), req.param("equipment_id", ""), req.param("equipment_name"),
                token);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("user_id", Store.str(parent, "user_id"));
        data.addProperty("user_name", Store.str(parent, "user_name"));
        data.addProperty("head_portrait", Store.str(parent, "head_portrait"));
        data.addProperty("could_token", Store.str(parent, "could_token"));
        data.addProperty("video_type", parent.has("video_type") ? parent.get("video_type").getAsInt() : 1);
        return Reply.ok(data, "登录成功");
    }

    static String issueToken(Store store, String phone) {
        JsonObject parent = Store.find(store.table("network", "parents"), "phone", phone);
        if (parent == null) {
            return null;
        }
        String token = "tk" + Store.str(parent, "user_id") + "-" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        store.object("network", "sessions").addProperty(token, Store.str(parent, "user_id"));
        return token;
    }

    /** Keeps the session's device, so that equipment/downLine can end it. */
    static void bindDevice(String token, String number) {
        StubServer.store().object("network", "sessionDevices").addProperty(token, number);
    }

    /** Ends every session of the parent on that device (equipment/downLine). */
    static void endSessions(String userId, String number) {
        JsonObject devices = StubServer.store().object("network", "sessionDevices");
        JsonObject sessions = StubServer.store().object("network", "sessions");
        for (String token : new ArrayList<>(devices.keySet())) {
            if (number.equals(Store.str(devices, token)) && userId.equals(Store.str(sessions, token))) {
                devices.remove(token);
                sessions.remove(token);
            }
        }
    }

    static JsonObject userOfToken(Store store, String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String userId = Store.str(store.object("network", "sessions"), token);
        return userId == null ? null : Store.find(store.table("network", "parents"), "user_id", userId);
    }

    private static JsonObject parent(String phone) {
        JsonArray parents = StubServer.store().table("network", "parents");
        return phone == null ? null : Store.find(parents, "phone", phone);
    }

    private static JsonObject sms() {
        return StubServer.store().object("network", "sms");
    }

    private static boolean codeMatches(String phone, String code) {
        String sent = Store.str(sms(), phone);
        return sent != null && sent.equals(code);
    }
}
