package in.velbeno.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the backend replacement: the endpoints of the student user, over the records under "student" in
 * stub-data.json.
 */
final class StudentEndpoints {

    private static final int PAGE_SIZE = 10;

    static void register(StubServer server) {
        JsonObject data = server.data().getAsJsonObject("student");

        server.on("country_of_study.php", r -> {
            JsonObject payload = new JsonObject();
            payload.add("countries", page(data.getAsJsonArray("countries_to_study"), r.param("page_number")));
            return code(StubServer.reply(200, payload.getAsJsonArray("countries").size() == 0 ? "No more countries" : "Success", payload));
        });

        server.on("student_unique_code.php", r -> {
            JsonObject student = student(data, r.param("userid"));
            if (student == null) {
                return status(StubServer.reply(404, "Student not found", new JsonObject()), false);
            }
            JsonObject payload = new JsonObject();
            payload.addProperty("unica_code", student.get("unica_code").getAsString());
            return status(StubServer.reply(200, "Success", payload), true);
        });

        server.on("mini_profile.php", r -> {
            JsonObject student = student(data, r.param("user_id"));
            if (student == null) {
                return StubServer.reply(404, "Student not found", null);
            }
            return StubServer.reply(200, "Success", student.get("mini_profile"));
        });

        server.on("reach_us.php", r -> {
            JsonObject reachUs = data.getAsJsonObject("reach_us").deepCopy();
            reachUs.add("countries", page(reachUs.getAsJsonArray("countries"), r.param("pageNumber")));
            return code(StubServer.reply(200, "Success", reachUs));
        });

        server.on("send_global_info.php", r -> {
            if (student(data, r.param("userid")) == null) {
                return status(StubServer.reply(404, "Student not found", null), false);
            }
            JsonObject application = new JsonObject();
            for (Map.Entry<String, String> field : r.params.entrySet()) {
                application.addProperty(field.getKey(), field.getValue());
            }
            JsonArray documents = new JsonArray();
            int next = data.getAsJsonArray("global_applications").size() * 100;
            for (String part : r.files.keySet()) {
                if (part.startsWith("documents")) {
                    JsonObject doc = new JsonObject();
                    doc.addProperty("id", String.valueOf(++next));
                    doc.addProperty("name", part);
                    doc.addProperty("url", "https://files.example/documents/" + next);
                    documents.add(doc);
                }
            }
            application.add("documents", documents);
            data.getAsJsonArray("global_applications").add(application);
            JsonObject reply = status(StubServer.reply(200, "Global application saved", null), true);
            reply.add("documents", documents);
            return reply;
        });
    }

    private static JsonObject student(JsonObject data, String userId) {
        for (JsonElement e : data.getAsJsonArray("students")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The 1-based page of the list ("" is page 1). */
    private static JsonArray page(JsonArray all, String pageNumber) {
        int page = pageNumber.isEmpty() ? 1 : Integer.parseInt(pageNumber);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** These callers compare Code as a string. */
    private static JsonObject code(JsonObject reply) {
        reply.addProperty("Code", reply.get("Code").getAsString());
        return reply;
    }

    private static JsonObject status(JsonObject reply, boolean status) {
        reply.addProperty("Status", status);
        return reply;
    }
}
