package in.velbeno.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend replacement: the endpoints of the business (partner) user, over the records under "business" in
 * stub-data.json: its "users" (login_user_type_db "A" super admin, "B" branch office, "C" counsellor; "user_type" is
 * the login spinner's id), the agent's "branches", the side "menus", the application filters' lists ("countries",
 * "intakes", "intake_years") and the course search ("courses" with their "course_levels", "course_categories",
 * "course_sub_categories" and "student_types").
 * <p>
 * The applications themselves are under "applications" (ApplicationEndpoints); their list applies
 * {@link #passesFilters}: an application's branch is its counsellor's branch, its intake month and year are the
 * words of its "intake" ("September 2027").
 */
final class BusinessEndpoints {

    /** Keys of a course record kept for the search, never sent. */
    private static final String[] COURSE_INTERNAL = {"course_level_id", "course_category_id", "course_sub_category_id", "student_type_ids"};

    static void register(StubServer server) {
        JsonObject area = server.data().getAsJsonObject("business");
        server.on("partner_login.php", r -> login(area, r));
        server.on("partner_side_menu.php", r -> {
            if (user(area, r) == null) return StubServer.reply(401, "User not found", null);
            JsonObject p = new JsonObject();
            p.add("menus", area.get("menus"));
            p.add("general_info_links", area.get("general_info_links"));
            return StubServer.reply(200, "Success", p);
        });
        server.on("partner_update_device_token.php", r -> {
            JsonObject u = user(area, r);
            if (u == null) return StubServer.reply(401, "User not found", null);
            u.addProperty("device_id", r.param("device_id"));
            return StubServer.reply(200, "Token updated", null);
        });

        server.on("partner_filter_branch_list.php", r -> list("branches", agentBranches(area, r.param("login_agent_id"))));
        server.on("partner_filter_counsellor_list.php", r -> list("counselors", counsellors(area, r)));
        server.on("partner_filter_country_list.php", r -> list("countries", area.getAsJsonArray("countries")));
        server.on("partner_filter_intake_list.php", r -> list("intakes", area.getAsJsonArray("intakes")));
        server.on("partner_filter_intake_year_list.php", r -> list("intake_years", area.getAsJsonArray("intake_years")));

        server.on("institution_course_list.php", r -> courses(area, r));
        server.on("course_search_filters.php", r -> {
            JsonObject p = new JsonObject();
            for (String k : new String[]{"course_levels", "course_categories", "student_types", "countries"}) p.add(k, area.get(k));
            return StubServer.reply(200, "Success", p);
        });
        server.on("course_sub_category_list.php", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject s : objects(area.getAsJsonArray("course_sub_categories"))) {
                if (!r.param("course_category_id").equals(str(s, "course_category_id"))) continue;
                JsonObject row = new JsonObject();
                row.addProperty("course_sub_category_id", str(s, "course_sub_category_id"));
                row.addProperty("course_sub_category_title", str(s, "course_sub_category_title"));
                out.add(row);
            }
            return list("course_sub_categories", out);
        });
        server.on("course_institution_list.php", r -> {
            Map<String, String> institutes = new LinkedHashMap<String, String>();
            for (JsonObject c : matchingCourses(area, r, "country_id")) institutes.put(str(c, "institute_id"), str(c, "institute_name"));
            return list("institutes", pairs(institutes, "institute_id", "institute_name"));
        });
        server.on("course_name_list.php", r -> {
            Map<String, String> courses = new LinkedHashMap<String, String>();
            for (JsonObject c : matchingCourses(area, r, "institute_id")) courses.put(str(c, "id"), str(c, "course_name"));
            return list("courses", pairs(courses, "course_id", "course_name"));
        });
    }

    // ---- login --------------------------------------------------------------

    private static JsonObject login(JsonObject area, StubServer.Request r) {
        if (r.param("user_type").isEmpty()) return StubServer.reply(400, "Please select a user type", null);
        for (JsonObject u : objects(area.getAsJsonArray("users"))) {
            if (!str(u, "email").equalsIgnoreCase(r.param("email").trim())) continue;
            if (!str(u, "password").equals(r.param("password")) || !str(u, "user_type").equals(r.param("user_type"))) break;
            u.addProperty("device_id", r.param("device_id"));
            JsonObject details = new JsonObject();
            for (String k : new String[]{"login_user_id", "login_user_type_db", "login_agent_id", "name", "email", "profile_image",
                    "branch_id", "filter_branch_id", "name_type"}) {
                details.addProperty(k, str(u, k));
            }
            JsonObject p = new JsonObject();
            p.add("user_details", details);
            return StubServer.reply(200, "Login successful", p);
        }
        return StubServer.reply(401, "Invalid email, password or user type", null);
    }

    /** The requesting user: login_user_id of the agent login_agent_id. */
    private static JsonObject user(JsonObject area, StubServer.Request r) {
        for (JsonObject u : objects(area.getAsJsonArray("users"))) {
            if (str(u, "login_user_id").equals(r.param("login_user_id")) && str(u, "login_agent_id").equals(r.param("login_agent_id"))) return u;
        }
        return null;
    }

    /** A business user by login_user_id, or null. */
    static JsonObject userById(JsonObject area, String id) {
        for (JsonObject u : objects(area.getAsJsonArray("users"))) if (str(u, "login_user_id").equals(id)) return u;
        return null;
    }

    // ---- application filters ------------------------------------------------

    private static JsonArray agentBranches(JsonObject area, String agentId) {
        JsonArray out = new JsonArray();
        for (JsonObject b : objects(area.getAsJsonArray("branches"))) {
            if (!str(b, "agent_id").equals(agentId)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("branch_id", str(b, "branch_id"));
            row.addProperty("branch_name", str(b, "branch_name"));
            out.add(row);
        }
        return out;
    }

    /** The agent's counsellors, of the branch filter_branch_id when one is given. */
    private static JsonArray counsellors(JsonObject area, StubServer.Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject u : objects(area.getAsJsonArray("users"))) {
            if (!"C".equals(str(u, "login_user_type_db")) || !str(u, "login_agent_id").equals(r.param("login_agent_id"))) continue;
            if (!r.param("filter_branch_id").isEmpty() && !r.param("filter_branch_id").equals(str(u, "branch_id"))) continue;
            JsonObject row = new JsonObject();
            row.addProperty("counselor_id", str(u, "login_user_id"));
            row.addProperty("counselor_name", str(u, "name"));
            out.add(row);
        }
        return out;
    }

    /** Whether a business application passes the list's filters; an empty filter passes all. */
    static boolean passesFilters(JsonObject area, JsonObject app, StubServer.Request r) {
        String branch = r.param("filter_branch_id");
        if (!branch.isEmpty()) {
            String counsellorBranch = "";
            for (JsonObject u : objects(area.getAsJsonArray("users"))) {
                if (str(u, "login_user_id").equals(str(app, "counsellor_id"))) counsellorBranch = str(u, "branch_id");
            }
            if (!branch.equals(counsellorBranch)) return false;
        }
        if (!r.param("filter_counsellor_id").isEmpty() && !r.param("filter_counsellor_id").equals(str(app, "counsellor_id"))) return false;
        if (!r.param("filter_country_id").isEmpty() && !r.param("filter_country_id").equals(str(app, "country_id"))) return false;
        String[] intake = str(app, "intake").split(" ");
        if (!r.param("filter_intake").isEmpty()) {
            String month = "";
            for (JsonObject i : objects(area.getAsJsonArray("intakes"))) {
                if (str(i, "intake_id").equals(r.param("filter_intake"))) month = str(i, "intake_name");
            }
            if (!month.equalsIgnoreCase(intake[0])) return false;
        }
        return r.param("filter_intake_year").isEmpty() || r.param("filter_intake_year").equals(intake[intake.length - 1]);
    }

    // ---- course search ------------------------------------------------------

    private static JsonObject courses(JsonObject area, StubServer.Request r) {
        String keyword = r.param("keyword").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : matchingCourses(area, r, "country_id", "institute_id")) {
            if (!r.param("student_type_id").isEmpty() && !c.getAsJsonArray("student_type_ids").contains(new JsonPrimitive(r.param("student_type_id")))) continue;
            if (!r.param("course_id").isEmpty() && !r.param("course_id").equals(str(c, "id"))) continue;
            if ("Y".equals(r.param("scholarship_offer")) && !"Y".equals(str(c, "scholarship_offer"))) continue;
            if ("Y".equals(r.param("fast_track_course")) && !"Y".equals(str(c, "fast_track"))) continue;
            if (!keyword.isEmpty() && !(str(c, "title") + " " + str(c, "course_name") + " " + str(c, "institute_name"))
                    .toLowerCase(Locale.ROOT).contains(keyword)) continue;
            JsonObject row = c.deepCopy();
            for (String k : COURSE_INTERNAL) row.remove(k);
            rows.add(row);
        }
        JsonObject p = new JsonObject();
        p.add("institute_courses", ApplicationEndpoints.page(rows, r));
        return StubServer.reply(200, rows.isEmpty() ? "No Record Found" : "Success", p);
    }

    /** Courses of the requested category, level and sub category, and of the other keys given (each "" = any). */
    private static List<JsonObject> matchingCourses(JsonObject area, StubServer.Request r, String... keys) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : objects(area.getAsJsonArray("courses"))) {
            boolean match = true;
            for (String k : new String[]{"course_category_id", "course_level_id", "course_sub_category_id"}) {
                match &= r.param(k).isEmpty() || r.param(k).equals(str(c, k));
            }
            for (String k : keys) match &= r.param(k).isEmpty() || r.param(k).equals(str(c, k));
            if (match) out.add(c);
        }
        return out;
    }

    // ---- helpers ------------------------------------------------------------

    private static JsonObject list(String key, JsonArray rows) {
        JsonObject p = new JsonObject();
        p.add(key, rows);
        return StubServer.reply(200, rows.size() == 0 ? "No Record Found" : "Success", p);
    }

    private static JsonArray pairs(Map<String, String> map, String idKey, String nameKey) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, String> e : map.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty(idKey, e.getKey());
            row.addProperty(nameKey, e.getValue());
            out.add(row);
        }
        return out;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : array) out.add(e.getAsJsonObject());
        return out;
    }

    private static String str(JsonObject o, String key) {
        return ApplicationEndpoints.str(o, key);
    }
}
