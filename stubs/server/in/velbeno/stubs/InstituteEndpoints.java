package in.velbeno.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the backend replacement: the endpoints of institute and course details, over the records under "institute" in
 * stub-data.json: "institutes" (the network's), "crm_institutes", "courses", the users' course "likes" and their
 * "messages" to institutes, of which each user may send "message_limit".
 */
final class InstituteEndpoints {

    static void register(StubServer server) {
        JsonObject area = server.data().getAsJsonObject("institute");
        // a course of the student course listing without a record of its own is served from its listing entry
        JsonObject student = server.data().getAsJsonObject("student");
        for (JsonElement e : student.getAsJsonArray("course_listing")) {
            JsonObject listed = e.getAsJsonObject(), course = new JsonObject(), charges = new JsonObject();
            if (find(area.getAsJsonArray("courses"), "id", str(listed, "id")) != null) continue;
            for (String key : new String[]{"id", "institute_id", "title", "country"}) course.addProperty(key, str(listed, key));
            course.addProperty("course_level", str(find(student.getAsJsonObject("filters").getAsJsonArray("levels"), "id", str(listed, "level_id")), "name"));
            course.addProperty("description", "<p>" + str(listed, "title") + " at " + str(listed, "institute_name") + ".</p>");
            charges.addProperty("application_fee", str(listed, "application_fee"));
            charges.addProperty("tution_fee", str(listed, "tution_fee"));
            course.add("charges", charges);
            area.getAsJsonArray("courses").add(course);
        }
        server.on("institute_details.php", r -> instituteDetails(area, area.getAsJsonArray("institutes"), r.param("institute_id"), r.param("userid")));
        server.on("crm_institute_details.php", r -> instituteDetails(area, area.getAsJsonArray("crm_institutes"), r.param("institute_id"), r.param("userid")));
        server.on("course_details.php", r -> courseDetails(area, r.param("course_id"), r.param("user_id")));
        server.on("school_course_details.php", r -> courseDetails(area, r.param("course_id"), r.param("login_user_id")));
        server.on("like_course.php", r -> like(area, r));
        server.on("send_message_to_institute.php", r -> sendMessage(area, r));
    }

    private static JsonObject instituteDetails(JsonObject area, JsonArray institutes, String instituteId, String userId) {
        JsonObject institute = find(institutes, "id", instituteId);
        // the student course listing names the CRM's institutes too
        if (institute == null) institute = find(area.getAsJsonArray("crm_institutes"), "id", instituteId);
        JsonObject out = institute == null
                ? StubServer.reply(404, "Institute not found", null)
                : StubServer.reply(200, "Success", withInstituteLike(area, institute.deepCopy(), userId));
        out.addProperty("remaining_message_count", remainingMessages(area, userId));
        return out;
    }

    /** An institute is liked by a user who likes one of its courses. */
    private static JsonObject withInstituteLike(JsonObject area, JsonObject institute, String userId) {
        boolean liked = false;
        for (JsonElement e : area.getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (str(course, "institute_id").equals(str(institute, "id")) && isLiked(area, userId, str(course, "id"))) {
                liked = true;
            }
        }
        institute.addProperty("is_like", liked);
        return institute;
    }

    static JsonObject courseDetails(JsonObject area, String courseId, String userId) {
        JsonObject course = find(area.getAsJsonArray("courses"), "id", courseId);
        if (course == null) return StubServer.reply(404, "Course not found", null);
        JsonObject payload = course.deepCopy();
        JsonObject institute = find(area.getAsJsonArray("institutes"), "id", str(course, "institute_id"));
        if (institute == null) institute = find(area.getAsJsonArray("crm_institutes"), "id", str(course, "institute_id"));
        if (institute != null) payload.addProperty("institute_name", str(institute, "name"));
        payload.addProperty("is_like", isLiked(area, userId, courseId));
        return StubServer.reply(200, "Success", payload);
    }

    private static JsonObject like(JsonObject area, StubServer.Request r) {
        String userId = r.param("user_id");
        String courseId = r.param("course_id");
        if (find(area.getAsJsonArray("courses"), "id", courseId) == null) return StubServer.reply(404, "Course not found", null);
        JsonArray likes = area.getAsJsonArray("likes");
        for (int i = likes.size() - 1; i >= 0; i--) {
            JsonObject like = likes.get(i).getAsJsonObject();
            if (str(like, "user_id").equals(userId) && str(like, "course_id").equals(courseId)) likes.remove(i);
        }
        if (!"true".equals(r.param("status"))) return StubServer.reply(200, "Course removed from your favourites", null);
        JsonObject like = new JsonObject();
        like.addProperty("user_id", userId);
        like.addProperty("course_id", courseId);
        likes.add(like);
        return StubServer.reply(200, "Course added to your favourites", null);
    }

    private static JsonObject sendMessage(JsonObject area, StubServer.Request r) {
        String userId = r.param("user_id");
        JsonObject institute = find(area.getAsJsonArray("institutes"), "id", r.param("institute_id"));
        JsonObject out;
        if (institute == null) {
            out = StubServer.reply(404, "Institute not found", new JsonObject());
        } else if (remainingMessages(area, userId) <= 0) {
            out = StubServer.reply(403, "You have sent all the messages you may send", new JsonObject());
        } else {
            JsonObject message = new JsonObject();
            message.addProperty("user_id", userId);
            message.addProperty("institute_id", str(institute, "id"));
            message.addProperty("message", r.param("message"));
            area.getAsJsonArray("messages").add(message);
            out = StubServer.reply(200, "Your message has been sent to " + str(institute, "name"), message);
        }
        out.addProperty("remaining_message_count", remainingMessages(area, userId));
        return out;
    }

    private static int remainingMessages(JsonObject area, String userId) {
        int sent = 0;
        for (JsonElement e : area.getAsJsonArray("messages")) {
            if (str(e.getAsJsonObject(), "user_id").equals(userId)) sent++;
        }
        return Math.max(0, area.get("message_limit").getAsInt() - sent);
    }

    private static boolean isLiked(JsonObject area, String userId, String courseId) {
        for (JsonElement e : area.getAsJsonArray("likes")) {
            JsonObject like = e.getAsJsonObject();
            if (str(like, "user_id").equals(userId) && str(like, "course_id").equals(courseId)) return true;
        }
        return false;
    }

    private static JsonObject find(JsonArray records, String key, String value) {
        for (JsonElement e : records) {
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
