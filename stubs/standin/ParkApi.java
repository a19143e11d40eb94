// Stand-in server's endpoints for the account, session, upload and update jobs (see StandInServer).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class ParkApi {
    private final StandInServer server;
    /** access token -> user, refresh token -> user */
    final Map<String, JsonObject> accessTokens = new ConcurrentHashMap<>();
    final Map<String, JsonObject> refreshTokens = new ConcurrentHashMap<>();
    final Map<String, String> pushIds = new ConcurrentHashMap<>();
    /** mobile -> last SMS code sent */
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    int unread;

    ParkApi(StandInServer server) {
        this.server = server;
        JsonObject app = server.seed.getAsJsonObject("app");
        byte[] apk = new byte[app.get("apkSize").getAsInt()];
        // The APK on offer is random bytes of the seeded size, the same on every run because of
        // seed 7. It is not an installable package.
        new Random(7).nextBytes(apk);
        server.files.put(app.get("apk").getAsString(), apk);
        JsonObject messages = server.seed.getAsJsonObject("messages");
        unread = messages.get("totalCount").getAsInt() - messages.get("readCount").getAsInt();

        server.on("POST", "/usr/account/login", r -> login(r.json()));
        server.on("POST", "/sms/sendSmsCode", r -> {
            String mobile = string(r.json(), "mobile");
            if (!mobile.matches("1\\d{10}")) return fail("1004", "手机号格式不正确");
            // The code is only kept in smsCodes for loginBySms to check. No SMS is actually sent.
            smsCodes.put(mobile, String.format("%06d", new Random().nextInt(1000000)));
            return ok(null);
        });
        server.on("POST", "/app/boss/loginBySms", r -> {
            JsonObject request = r.json();
            String code = smsCodes.get(string(request, "mobile"));
            if (code == null || !code.equals(string(request, "code"))) return fail("1005", "验证码错误");
            smsCodes.remove(string(request, "mobile"));
            for (JsonElement e : server.seed.getAsJsonArray("users")) {
                if (e.getAsJsonObject().get("mobile").getAsString().equals(string(request, "mobile"))) {
                    return ok(session(e.getAsJsonObject()));
                }
            }
            return fail("1001", "该手机号未注册");
        });
        server.on("POST", "/usr/account/updatePassword", r -> authed(r, user -> {
            String newPassword = r.query.getOrDefault("newPassword", "");
            if (!user.get("password").getAsString().equals(r.query.get("oldPassword"))) return fail("1007", "原密码错误");
            if (newPassword.isEmpty()) return fail("1006", "新密码不能为空");
            user.addProperty("password", newPassword);
            return ok(null);
        }));
        server.on("POST", "/app/boss/refreshToken", r -> refresh(r.json()));
        server.on("POST", "/app/boss/loginOut", r -> {
            String token = token(r);
            if (token != null) accessTokens.remove(token);
            return ok(null);
        });
        server.on("GET", "/app/boss/userInfo", r -> authed(r, user -> {
            JsonObject data = new JsonObject();
            data.addProperty("nickname", user.get("nickname").getAsString());
            data.addProperty("mobile", user.get("mobile").getAsString());
            data.addProperty("username", user.get("username").getAsString());
            return ok(data);
        }));
        server.on("GET", "/parking/bossUser/getCurrentUserRoleType", r -> authed(r, user -> ok(user.get("roleType"))));
        server.on("GET", "/parking/bossUser/roles/list", r -> authed(r, user -> ok(user.get("roles"))));
        server.on("POST", "/app/boss/saveAliDeviceId", r -> authed(r, user -> {
            String deviceId = string(r.json(), "deviceId");
            if (deviceId.isEmpty()) return fail("1001", "推送ID为空");
            pushIds.put(user.get("loginName").getAsString(), deviceId);
            return ok(null);
        }));
        server.on("GET", "/parking/easyTalk/genSign", r -> authed(r, user -> {
            JsonObject data = new JsonObject();
            data.addProperty("userId", "boss_" + user.get("loginName").getAsString());
            data.addProperty("sign", UUID.nameUUIDFromBytes(token(r).getBytes(StandardCharsets.UTF_8)).toString());
            return ok(data);
        }));
        server.on("GET", "/boss/msg/summary", r -> authed(r, user -> {
            int total = server.seed.getAsJsonObject("messages").get("totalCount").getAsInt();
            JsonObject data = new JsonObject();
            data.addProperty("totalCount", total);
            data.addProperty("readCount", total - unread);
            data.addProperty("unReadCount", unread);
            return ok(data);
        }));
        server.on("GET", "/boss/msg/updateReadStatus", r -> authed(r, user -> {
            unread = Math.max(0, unread - 1);
            return ok(null);
        }));
        server.on("GET", "/app/boss/checkVersion", r -> checkVersion(r.query.get("version"), app));
        server.on("POST", "/parking/file/oss/carPicUpload", r -> {
            byte[] file = Multipart.part(r, "multipartFile");
            if (file == null || file.length == 0) return fail("1003", "文件为空");
            return ok(server.store(file, "png"));
        });
    }

    private Object login(JsonObject request) {
        // The app's password login sends the account as "username"; the web app's as "mobile".
        String name = string(request, "mobile").isEmpty() ? string(request, "username") : string(request, "mobile");
        for (JsonElement e : server.seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("loginName").getAsString().equals(name)
                    && user.get("password").getAsString().equals(string(request, "password"))) {
                return ok(session(user));
            }
        }
        return fail("1001", "账号或密码错误");
    }

    /** New tokens for a user, with the user's first park. */
    JsonObject session(JsonObject user) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, user);
        refreshTokens.put(refresh, user);
        JsonObject park = user.getAsJsonArray("parks").get(0).getAsJsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", access);
        data.addProperty("refreshToken", refresh);
        data.addProperty("nickname", user.get("nickname").getAsString());
        data.addProperty("username", user.get("username").getAsString());
        data.addProperty("accountType", user.get("accountType").getAsInt());
        data.addProperty("parkGuid", park.get("parkGuid").getAsString());
        data.addProperty("parkName", park.get("parkName").getAsString());
        return data;
    }

    private Object refresh(JsonObject request) {
        JsonObject user = refreshTokens.remove(string(request, "refreshToken"));
        if (user == null) return fail("401", "登录已失效，请重新登录");
        JsonObject data = session(user);
        JsonObject tokens = new JsonObject();
        tokens.add("accessToken", data.get("accessToken"));
        tokens.add("refreshToken", data.get("refreshToken"));
        return ok(tokens);
    }

    private Object checkVersion(String version, JsonObject app) {
        JsonObject data = new JsonObject();
        String newest = app.get("newestVersion").getAsString();
        data.addProperty("newVersion", newest);
        data.addProperty("minVersion", app.get("minVersion").getAsString());
        data.addProperty("updateDescription", app.get("description").getAsString());
        data.addProperty("apkUrl", server.baseUrl() + "files/" + app.get("apk").getAsString());
        data.addProperty("needUpdate", compare(version, newest) < 0);
        data.addProperty("forceUpdate", compare(version, app.get("minVersion").getAsString()) < 0);
        return ok(data);
    }

    /** Compares dotted versions number by number: "1.10" is newer than "1.9". */
    static int compare(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i].replaceAll("\\D", "")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    interface UserAction {
        Object run(JsonObject user) throws java.io.IOException;
    }

    Object authed(StandInServer.Request r, UserAction action) throws java.io.IOException {
        String token = token(r);
        JsonObject user = token == null ? null : accessTokens.get(token);
        return user == null ? fail("401", "登录已失效，请重新登录") : action.run(user);
    }

    static String token(StandInServer.Request r) {
        if (r.authorization == null || !r.authorization.startsWith("Bearer ")) return null;
        return r.authorization.substring("Bearer ".length());
    }

    static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static JsonObject ok(Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", "0");
        answer.addProperty("success", true);
        answer.addProperty("msg", "成功");
        if (data instanceof JsonElement) answer.add("data", (JsonElement) data);
        else if (data != null) answer.addProperty("data", data.toString());
        return answer;
    }

    static JsonObject fail(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", code);
        answer.addProperty("success", false);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** One page of a list, as the app's paged beans read it: {"total": n, "list": [...]}. */
    static JsonObject page(java.util.List<? extends JsonElement> found, Map<String, String> query) {
        int size = Integer.parseInt(query.getOrDefault("pageSize", "10"));
        int from = (Integer.parseInt(query.getOrDefault("pageNum", "1")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(found.size(), from + size); i++) page.add(found.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("total", found.size());
        data.add("list", page);
        return data;
    }

    static JsonArray array() {
        return new JsonArray();
    }
}
