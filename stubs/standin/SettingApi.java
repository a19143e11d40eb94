// Stand-in server's endpoints for the personal centre's feedback, partner applications, push info
// and staff list (see StandInServer); feedback and applications are kept in memory.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.ParkApi.fail;
import static standin.ParkApi.ok;
import static standin.ParkApi.string;

final class SettingApi {
    final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    final List<JsonObject> applications = new CopyOnWriteArrayList<>();

    SettingApi(StandInServer server, ParkApi park) {
        server.on("POST", "/parking/feedback/add", r -> park.authed(r, user -> {
            JsonObject request = r.json();
            if (string(request, "content").trim().isEmpty()) return fail("1015", "请输入反馈内容");
            feedback.add(request);
            return ok(null);
        }));
        server.on("POST", "/parking/cooperation/apply", r -> park.authed(r, user -> {
            JsonObject request = r.json();
            if (string(request, "parkName").trim().isEmpty()) return fail("1016", "请输入车场名称");
            if (!string(request, "contactMobile").matches("1\\d{10}")) return fail("1017", "联系电话格式不正确");
            applications.add(request);
            return ok(null);
        }));
        server.on("GET", "/app/boss/pushInfo", r -> park.authed(r, user -> {
            String deviceId = r.query.getOrDefault("deviceId", "");
            return deviceId.isEmpty() ? fail("1001", "推送ID为空") : ok(park.pushIds.getOrDefault(user.get("loginName").getAsString(), ""));
        }));
        server.on("GET", "/parking/bossUser/list", r -> park.authed(r, user -> {
            String name = r.query.getOrDefault("userName", "");
            List<JsonElement> found = new java.util.ArrayList<>();
            for (JsonElement e : server.seed.getAsJsonArray("staff")) {
                if (string(e.getAsJsonObject(), "realName").contains(name)) found.add(e);
            }
            return ok(ParkApi.page(found, r.query));
        }));
    }
}
