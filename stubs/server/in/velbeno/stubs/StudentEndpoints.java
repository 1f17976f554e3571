package in.velbeno.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Part of the backend replacement: the endpoints of the student user and of the app's start, over the records
 * under "student" in stub-data.json: the "course_tabs" of the agent, the reference lists the start loads (its
 * countries are the school area's), the "students" (login, profile, unique code), the side "menus" with the
 * "general_info_links", each student's "documents", "notifications" and "applications", the "course_listing" of the course search with
 * its "filters", the "countries_to_study", the offices to reach ("reach_us", "reach_us_new") and the saved
 * "global_applications". Course likes are the institute area's; events are the events area's.
 */
final class StudentEndpoints {

    private static final int PAGE_SIZE = 10;
    private static final int COURSE_PAGE = 10;
    private static final int NOTIFICATION_PAGE = 10;

    static void register(StubServer server) {
        JsonObject area = server.data().getAsJsonObject("student");
        JsonObject institutes = server.data().getAsJsonObject("institute");
        StubServer.Handler configuration = server.handler("configurations.php");
        server.on("configurations.php", r -> withCourseTabs(area, configuration.handle(r)));
        server.on("educations.php", r -> StubServer.reply(200, "Success", object("educations", area.get("educations"))));
        server.on("grades.php", r -> StubServer.reply(200, "Success", area.get("grades")));
        server.on("area_of_study.php", r -> StubServer.reply(200, "Success", object("course_sub_cat", area.get("areas_of_study"))));
        server.on("valid_exams.php", r -> StubServer.reply(200, "Success", object("exams", area.get("exams"))));

        server.on("student_login.php", r -> login(area, r));
        server.on("forgot_password.php", r -> forgotPassword(area, r));
        server.on("change_password.php", r -> changePassword(area, r, true));
        server.on("update_forgot_password.php", r -> changePassword(area, r, false));

        server.on("student_side_menu.php", r -> sideMenu(area, r));
        server.on("reach_us_new.php", r -> reachUsNew(area));
        forStudents(server, area, "update_device_token.php", "user_id", (user, r) -> {
            user.addProperty("device_token", r.param("deviceToken"));
            return StubServer.reply(200, "Token updated", null);
        });
        forStudents(server, area, "notification_status.php", "userid", (user, r) -> setting(user, "notifications", r.param("status")));
        forStudents(server, area, "notification_setting.php", "userid",
                (user, r) -> setting(user, "notify_" + r.param("type"), r.param("notification_status")));
        server.on("profile_percentage.php", r -> profilePercentage(area, r));
        server.on("document_list.php", r -> documents(area, r));
        server.on("more_document_list.php", r -> documents(area, r));
        server.on("student_notifications.php", r -> notifications(area, r));
        server.on("student_unread_notification_count.php", r -> unreadCount(area, r));
        server.on("student_notification_read.php", r -> readNotification(area, r));

        server.on("match_course_list.php", r -> courseList(area, institutes, r));
        server.on("favourite_course_list.php", r -> favouriteCourses(area, institutes, r));
        server.on("filter_country_list.php", r -> StubServer.reply(200, "Success", object("countries", filters(area).get("countries"))));
        server.on("filter_level_list.php", r -> StubServer.reply(200, "Success", object("levels", filters(area).get("levels"))));
        server.on("filter_category_list.php", r -> StubServer.reply(200, "Success", object("course_categories", filters(area).get("course_categories"))));
        server.on("filter_sub_category_list.php", r -> subCategories(area, r));
        server.on("application_status.php", r -> applications(area, r));

        server.on("country_of_study.php", r -> {
            JsonObject payload = new JsonObject();
            payload.add("countries", page(area.getAsJsonArray("countries_to_study"), r.param("page_number")));
            return code(StubServer.reply(200, payload.getAsJsonArray("countries").size() == 0 ? "No more countries" : "Success", payload));
        });

        server.on("student_unique_code.php", r -> {
            JsonObject student = student(area, r.param("userid"));
            if (student == null) {
                return status(StubServer.reply(404, "Student not found", new JsonObject()), false);
            }
            JsonObject payload = new JsonObject();
            payload.addProperty("unica_code", student.get("unica_code").getAsString());
            return status(StubServer.reply(200, "Success", payload), true);
        });

        server.on("mini_profile.php", r -> {
            JsonObject student = student(area, r.param("user_id"));
            if (student == null) {
                return StubServer.reply(404, "Student not found", null);
            }
            return StubServer.reply(200, "Success", student.get("mini_profile"));
        });

        server.on("reach_us.php", r -> {
            JsonObject reachUs = area.getAsJsonObject("reach_us").deepCopy();
            reachUs.add("countries", page(reachUs.getAsJsonArray("countries"), r.param("pageNumber")));
            return code(StubServer.reply(200, "Success", reachUs));
        });

        server.on("send_global_info.php", r -> {
            if (student(area, r.param("userid")) == null) {
                return status(StubServer.reply(404, "Student not found", null), false);
            }
            JsonObject application = new JsonObject();
            for (Map.Entry<String, String> field : r.params.entrySet()) {
                application.addProperty(field.getKey(), field.getValue());
            }
            JsonArray documents = new JsonArray();
            int next = area.getAsJsonArray("global_applications").size() * 100;
            for (String[] part : r.fileParts) {
                if (part[0].startsWith("documents")) {
                    JsonObject doc = new JsonObject();
                    doc.addProperty("id", String.valueOf(++next));
                    doc.addProperty("name", part[1]);
                    doc.addProperty("url", "https://files.example/documents/" + next + "/" + part[1]);
                    documents.add(doc);
                }
            }
            application.add("documents", documents);
            area.getAsJsonArray("global_applications").add(application);
            JsonObject reply = status(StubServer.reply(200, "Global application saved", null), true);
            reply.add("documents", documents);
            return reply;
        });
    
    }

    // ---- start ----------------------------------------------------------

    /** The agent's configuration, which also says which course tabs the student sees. */
    private static JsonObject withCourseTabs(JsonObject area, JsonObject reply) {
        if (reply.has("Payload")) reply.getAsJsonObject("Payload").add("course_tabs", area.get("course_tabs"));
        return reply;
    }

    private interface StudentHandler {
        JsonObject handle(JsonObject user, StubServer.Request r);
    }

    /** Serves an endpoint the student shares with other users: a student's request here, the others' as before. */
    private static void forStudents(StubServer server, JsonObject area, String endpoint, String userParam, StudentHandler handler) {
        StubServer.Handler others = server.handler(endpoint);
        server.on(endpoint, r -> {
            JsonObject user = find(area.getAsJsonArray("students"), "user_id", r.param(userParam));
            if (user != null) return handler.handle(user, r);
            return others == null ? StubServer.reply(401, "User not found", null) : others.handle(r);
        });
    }

    private static JsonObject setting(JsonObject user, String key, String value) {
        user.addProperty(key, value);
        return StubServer.reply(200, "Notification setting saved", null);
    }

    // ---- login and passwords ---------------------------------------------

    private static JsonObject login(JsonObject area, StubServer.Request r) {
        JsonObject user = find(area.getAsJsonArray("students"), "email", r.param("email").trim());
        if (user == null || !str(user, "password").equals(r.param("password"))) {
            return StubServer.reply(401, "Invalid email or password", null);
        }
        JsonObject details = new JsonObject();
        details.addProperty("user_id", str(user, "user_id"));
        details.addProperty("name", str(user, "name"));
        details.addProperty("email", str(user, "email"));
        details.addProperty("profile_image", str(user, "profile_image"));
        details.addProperty("user_type", str(user, "user_type"));
        return StubServer.reply(200, "Login successful", object("user_details", details));
    }

    private static JsonObject forgotPassword(JsonObject area, StubServer.Request r) {
        JsonObject user = find(area.getAsJsonArray("students"), "email", r.param("email"));
        if (user == null) return StubServer.reply(404, "This email is not registered with us", null);
        return StubServer.reply(200, "A link to reset your password has been sent to " + str(user, "email"), null);
    }

    /** The normal change checks the current password; the forgot mode sets the new one. */
    private static JsonObject changePassword(JsonObject area, StubServer.Request r, boolean checkCurrent) {
        JsonObject user = find(area.getAsJsonArray("students"), "user_id", r.param("user_id"));
        if (user == null) return StubServer.reply(404, "User not found", null);
        if (checkCurrent && !str(user, "password").equals(r.param("current_password"))) {
            return StubServer.reply(400, "Your current password is not correct", null);
        }
        user.addProperty("password", r.param("password"));
        return StubServer.reply(200, "Your password has been changed, please log in again", null);
    }

    // ---- home --------------------------------------------------------------

    private static JsonObject sideMenu(JsonObject area, StubServer.Request r) {
        if (find(area.getAsJsonArray("students"), "user_id", r.param("user_id")) == null) {
            return StubServer.reply(404, "User not found", null);
        }
        JsonObject payload = new JsonObject();
        payload.add("menus", area.get("menus"));
        payload.add("general_info_links", area.get("general_info_links"));
        return StubServer.reply(200, "Success", payload);
    }

    private static JsonObject profilePercentage(JsonObject area, StubServer.Request r) {
        JsonObject user = find(area.getAsJsonArray("students"), "user_id", r.param("user_id"));
        if (user == null) return StubServer.reply(404, "User not found", null);
        return StubServer.reply(200, "Success", object("completed_percentage_id", user.get("completed_percentage")));
    }

    /** Lists the student's documents; a multipart post with upload_document=Y stores the file first. */
    private static JsonObject documents(JsonObject area, StubServer.Request r) {
        String userId = r.param("user_id");
        JsonArray mine = new JsonArray();
        for (JsonElement e : area.getAsJsonArray("documents")) {
            if (str(e.getAsJsonObject(), "user_id").equals(userId)) mine.add(e);
        }
        String message = "Success";
        if ("Y".equals(r.param("upload_document"))) {
            JsonObject document = find(mine, "document_type_id", r.param("document_type_id"));
            if (document == null) return StubServer.reply(404, "Document type not found", null);
            if (!r.files.containsKey("documents")) return StubServer.reply(400, "Please choose a file to upload", null);
            document.addProperty("url", "https://files.example/documents/" + userId + "/" + r.param("documents"));
            document.addProperty("status", true);
            message = str(document, "name") + " uploaded";
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : mine) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.remove("user_id");
            list.add(d);
        }
        JsonObject agent = area.getAsJsonObject("agent");
        JsonObject payload = new JsonObject();
        payload.addProperty("header_message", "Upload each document as a photo or a PDF");
        payload.add("uploded_documents", list);
        payload.add("app_agent_name", agent.get("app_agent_name"));
        payload.add("app_agent_mobile", agent.get("app_agent_mobile"));
        payload.add("app_agent_whatsup", agent.get("app_agent_whatsup"));
        return StubServer.reply(200, list.size() == 0 ? "No documents are asked of you" : message, payload);
    }

    private static JsonObject notifications(JsonObject area, StubServer.Request r) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : area.getAsJsonArray("notifications")) {
            if (str(e.getAsJsonObject(), "user_id").equals(r.param("user_id"))) mine.add(e);
        }
        JsonArray page = page(mine, r.param("pageNumber"), NOTIFICATION_PAGE);
        if (page.size() == 0 && !"1".equals(r.param("pageNumber"))) return StubServer.reply(404, "No more notifications", null);
        return StubServer.reply(200, "Success", object("notifications", page));
    }

    private static JsonObject unreadCount(JsonObject area, StubServer.Request r) {
        int unread = 0;
        for (JsonElement e : area.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "user_id").equals(r.param("user_id")) && "N".equals(str(n, "user_read_status"))) unread++;
        }
        return StubServer.reply(200, "Success", object("unread_notification_count", new JsonPrimitive(String.valueOf(unread))));
    }

    private static JsonObject readNotification(JsonObject area, StubServer.Request r) {
        for (JsonElement e : area.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "user_id").equals(r.param("userid")) && str(n, "id").equals(r.param("notification_id"))) {
                n.addProperty("user_read_status", "Y");
                return StubServer.reply(200, "Notification read", null);
            }
        }
        return StubServer.reply(404, "Notification not found", null);
    }

    /** The agent's corporate office; Code as a string, as the caller compares it. */
    private static JsonObject reachUsNew(JsonObject area) {
        JsonObject reply = StubServer.reply(200, "Success", area.get("reach_us_new"));
        reply.addProperty("Code", "200");
        return reply;
    }

    // ---- courses -----------------------------------------------------------

    /** The perfect matches (match_course_hide "") or the other courses ("Y"), filtered, searched and paged by 10. */
    private static JsonObject courseList(JsonObject area, JsonObject institutes, StubServer.Request r) {
        boolean match = !"Y".equals(r.param("match_course_hide"));
        String keyword = r.param("keyword").toLowerCase();
        JsonArray found = new JsonArray();
        for (JsonElement e : area.getAsJsonArray("course_listing")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("match").getAsBoolean() != match) continue;
            if (!matches(c, "country_id", r.param("filter_country_id")) || !matches(c, "level_id", r.param("filter_level_id"))
                    || !matches(c, "category_id", r.param("filter_category_id"))
                    || !matches(c, "sub_category_id", r.param("filter_sub_category_id"))) continue;
            if (!keyword.isEmpty() && !str(c, "title").toLowerCase().contains(keyword)
                    && !str(c, "institute_name").toLowerCase().contains(keyword)) continue;
            found.add(listedCourse(institutes, c, r.param("user_id")));
        }
        JsonArray page = page(found, r.param("pageNumber"), COURSE_PAGE);
        if (page.size() == 0) return StubServer.reply(404, "No courses found", null);
        return StubServer.reply(200, "Success", object("courses", page));
    }

    private static JsonObject listedCourse(JsonObject institutes, JsonObject c, String userId) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"title", "institute_id", "institute_name", "scholarship", "country",
                "subcategory_title", "converted_amount_tution_fee", "converted_amount_application_fee", "logo"}) {
            out.addProperty(key, str(c, key));
        }
        out.addProperty("is_like", liked(institutes, userId, str(c, "id")));
        JsonObject detail = new JsonObject();
        detail.addProperty("id", str(c, "id"));
        detail.addProperty("tution_fee", str(c, "tution_fee"));
        detail.addProperty("application_fee", str(c, "application_fee"));
        out.add("course_detail", detail);
        return out;
    }

    /** The student's liked courses of the perfect matches ("") or of the others ("Y"). */
    private static JsonObject favouriteCourses(JsonObject area, JsonObject institutes, StubServer.Request r) {
        boolean match = !"Y".equals(r.param("match_course_hide"));
        String keyword = r.param("keyword").toLowerCase();
        JsonArray found = new JsonArray();
        for (JsonElement e : area.getAsJsonArray("course_listing")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("match").getAsBoolean() != match || !liked(institutes, r.param("user_id"), str(c, "id"))) continue;
            if (!keyword.isEmpty() && !str(c, "title").toLowerCase().contains(keyword)) continue;
            JsonObject out = new JsonObject();
            out.addProperty("course_id", str(c, "id"));
            out.addProperty("course_name", str(c, "title"));
            out.addProperty("course_country", str(c, "country"));
            out.addProperty("course_image", str(c, "logo"));
            for (String key : new String[]{"institute_id", "institute_name", "subcategory_title", "application_fee",
                    "converted_amount_tution_fee", "converted_amount_application_fee"}) {
                out.addProperty(key, str(c, key));
            }
            found.add(out);
        }
        JsonArray page = page(found, r.param("page_number"), COURSE_PAGE);
        if (page.size() == 0) return StubServer.reply(200, "You have not shortlisted any course yet", new JsonArray());
        return StubServer.reply(200, "Success", page);
    }

    private static boolean liked(JsonObject institutes, String userId, String courseId) {
        for (JsonElement e : institutes.getAsJsonArray("likes")) {
            JsonObject like = e.getAsJsonObject();
            if (str(like, "user_id").equals(userId) && str(like, "course_id").equals(courseId)) return true;
        }
        return false;
    }

    private static JsonObject filters(JsonObject area) {
        return area.getAsJsonObject("filters");
    }

    private static JsonObject subCategories(JsonObject area, StubServer.Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : filters(area).getAsJsonArray("course_sub_categories")) {
            if (str(e.getAsJsonObject(), "course_category_id").equals(r.param("course_category_id"))) out.add(e);
        }
        return StubServer.reply(200, "Success", object("course_sub_categories", out));
    }

    private static JsonObject applications(JsonObject area, StubServer.Request r) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : area.getAsJsonArray("applications")) {
            if (str(e.getAsJsonObject(), "user_id").equals(r.param("user_id"))) mine.add(e);
        }
        JsonObject agent = area.getAsJsonObject("agent");
        JsonObject payload = new JsonObject();
        payload.add("Status", mine);
        payload.add("app_agent_mobile", agent.get("app_agent_mobile"));
        payload.add("app_agent_whatsup", agent.get("app_agent_whatsup"));
        return StubServer.reply(200, mine.size() == 0 ? "You have not applied to any course yet" : "Success", payload);
    }

    // ---- profile, countries to study, reach us, global application ----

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

    // ---- plumbing ----------------------------------------------------------

    /** Page n (from 1; "" means 1) of size records. */
    private static JsonArray page(JsonArray all, String pageNumber, int size) {
        int n = pageNumber.isEmpty() ? 1 : Integer.parseInt(pageNumber);
        JsonArray out = new JsonArray();
        for (int i = (n - 1) * size; i < Math.min(all.size(), n * size); i++) out.add(all.get(i));
        return out;
    }

    private static boolean matches(JsonObject record, String key, String wanted) {
        return wanted.isEmpty() || str(record, key).equals(wanted);
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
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
