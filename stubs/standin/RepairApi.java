// Stand-in server's endpoints for repair reports: the problem-type tree from seed.json, pictures
// uploaded and deleted, reports stored per park with their progress, reminders and ratings (see
// StandInServer).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.ParkApi.fail;
import static standin.ParkApi.ok;
import static standin.ParkApi.string;

final class RepairApi {
    final List<JsonObject> reports = new CopyOnWriteArrayList<>();

    RepairApi(StandInServer server, ParkApi park) {
        JsonArray problems = server.seed.getAsJsonArray("problems");
        for (JsonElement e : server.seed.getAsJsonArray("reports")) reports.add(e.getAsJsonObject());
        server.on("GET", "/parking/repair/list", r -> park.authed(r, user -> {
            String complete = r.query.get("isComplete");
            List<JsonObject> found = new java.util.ArrayList<>();
            for (int i = reports.size() - 1; i >= 0; i--) {
                JsonObject report = reports.get(i);
                int status = report.get("orderStatus").getAsInt();
                if (report.get("parkId").getAsString().equals(r.query.get("parkGuid"))
                        && (complete == null || Boolean.parseBoolean(complete) == status >= 3)) found.add(report);
            }
            return ok(ParkApi.page(found, r.query));
        }));
        server.on("POST", "/parking/repair/evaluation/add", r -> park.authed(r, user -> {
            JsonObject request = r.json();
            JsonObject report = find("repairOrderId", string(request, "repairOrderId"));
            if (report == null) return fail("1011", "工单不存在");
            if (report.get("orderStatus").getAsInt() != 3) return fail("1012", "工单未完成，不能评价");
            int score = request.get("serviceScore").getAsInt();
            if (score < 1 || score > 5) return fail("1013", "评分无效");
            JsonObject evaluation = new JsonObject();
            evaluation.addProperty("serviceScore", score);
            evaluation.addProperty("feedback", string(request, "feedback"));
            evaluation.addProperty("createTime", now());
            report.add("evaluation", evaluation);
            report.addProperty("orderStatus", 4);
            return ok(null);
        }));
        server.on("POST", "/parking/repair/remind", r -> park.authed(r, user -> {
            JsonObject report = find("repairNo", string(r.json(), "repairNo"));
            if (report == null) return fail("1011", "工单不存在");
            if (report.get("orderStatus").getAsInt() >= 3) return fail("1014", "工单已完成");
            step(report, user.get("nickname").getAsString(), "催一下");
            return ok(null);
        }));
        server.on("GET", "/parking/repair/detail", r -> park.authed(r, user -> {
            JsonObject report = find("repairOrderId", r.query.get("repairOrderId"));
            return report == null ? fail("1011", "工单不存在") : ok(report);
        }));
        server.on("GET", "/parking/repair/progress", r -> park.authed(r, user -> {
            JsonObject report = find("repairOrderId", r.query.get("repairOrderId"));
            return report == null ? fail("1011", "工单不存在") : ok(report.getAsJsonArray("progress"));
        }));
        server.on("GET", "/parking/repair/orderDetail", r -> park.authed(r, user -> {
            JsonObject report = find("repairOrderId", r.query.get("repairOrderId"));
            if (report == null) return fail("1011", "工单不存在");
            JsonObject data = new JsonObject();
            data.add("evaluation", report.get("evaluation"));
            data.addProperty("createTime", report.get("createTime").getAsString());
            return ok(data);
        }));
        server.on("GET", "/parking/repair/problemList", r -> park.authed(r, user ->
                ok("problem".equals(r.query.get("type")) ? problems : new JsonArray())));
        server.on("POST", "/parking/file/oss/upload", r -> park.authed(r, user -> {
            byte[] file = Multipart.part(r, "multipartFile");
            if (file == null || file.length == 0) return fail("1003", "文件为空");
            return ok(server.store(file, "jpg"));
        }));
        server.on("POST", "/parking/file/oss/delete", r -> park.authed(r, user -> {
            String url = r.query.getOrDefault("url", "");
            if (server.file(url) == null) return fail("1008", "文件不存在");
            server.files.remove(url.substring(url.lastIndexOf('/') + 1));
            return ok(url);
        }));
        server.on("POST", "/parking/repair/add", r -> park.authed(r, user -> {
            JsonObject request = r.json();
            String typeName = nameOf(problems, string(request, "problemType"));
            if (typeName == null) return fail("1009", "问题类型不存在");
            if (string(request, "parkId").isEmpty()) return fail("1010", "请选择车场");
            JsonObject report = new JsonObject();
            int id = reports.size() + 101;
            report.addProperty("repairOrderId", String.valueOf(id));
            report.addProperty("repairNo", "BX" + (1000 + id));
            report.addProperty("orderStatus", 1);
            report.addProperty("problemTypeName", typeName);
            report.addProperty("remark", string(request, "remark"));
            report.addProperty("phone", user.get("mobile").getAsString());
            report.addProperty("createTime", now());
            report.addProperty("parkId", string(request, "parkId"));
            report.add("imageDTOS", request.has("imageDTOS") ? request.get("imageDTOS") : new JsonArray());
            report.add("progress", new JsonArray());
            step(report, user.get("nickname").getAsString(), "提交报修");
            reports.add(report);
            return ok(null);
        }));
    }

    private JsonObject find(String key, String value) {
        for (JsonObject report : reports) {
            if (report.get(key).getAsString().equals(value)) return report;
        }
        return null;
    }

    private static void step(JsonObject report, String operator, String remark) {
        JsonObject step = new JsonObject();
        step.addProperty("operatorName", operator);
        step.addProperty("operatorRemark", remark);
        step.addProperty("createTime", now());
        report.getAsJsonArray("progress").add(step);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** The name of a problem type anywhere in the tree, or null. */
    static String nameOf(JsonArray tree, String id) {
        if (tree == null) return null;
        for (JsonElement e : tree) {
            JsonObject node = e.getAsJsonObject();
            if (node.get("id").getAsString().equals(id)) return node.get("name").getAsString();
            String found = nameOf(node.getAsJsonArray("children"), id);
            if (found != null) return found;
        }
        return null;
    }
}
