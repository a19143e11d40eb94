// Stand-in server's endpoints for repair reports: the problem-type tree from seed.json, pictures
// uploaded and deleted, reports stored per park (see StandInServer).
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
            int id = reports.size() + 1;
            report.addProperty("repairOrderId", String.valueOf(id));
            report.addProperty("repairNo", "BX" + (1000 + id));
            report.addProperty("orderStatus", 1);
            report.addProperty("problemTypeName", typeName);
            report.addProperty("remark", string(request, "remark"));
            report.addProperty("phone", user.get("mobile").getAsString());
            report.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
            report.addProperty("parkId", string(request, "parkId"));
            report.add("imageDTOS", request.has("imageDTOS") ? request.get("imageDTOS") : new JsonArray());
            reports.add(report);
            return ok(null);
        }));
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
