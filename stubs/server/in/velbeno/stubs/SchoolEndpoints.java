package in.velbeno.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Part of the backend replacement: the endpoints of the school user, over the records under "school" in
 * stub-data.json: the schools' principals ("users", type "SP") and "counsellors" (type "C", who log in
 * while active), the student "leads" of each school (a counsellor sees only the leads assigned to him),
 * the lookup lists of the lead form (its areas of study are the student's list, the one the start stores),
 * the "countries" and the "menus" by user type. Applications are those of the school under "applications";
 * the course search is the business user's.
 */
final class SchoolEndpoints {

    static void register(StubServer server) {
        JsonObject area = server.data().getAsJsonObject("school");
        server.on("school_login.php", r -> login(area, r));
        server.on("school_side_menu.php", r -> menu(area, r));
        server.on("school_logout.php", r -> StubServer.reply(200, "Logged out", null));

        server.on("school_students.php", r -> leads(area, server.data(), r));
        server.on("school_add_student.php", r -> saveLead(area, r));
        server.on("school_educations.php", r -> list("educations", area.getAsJsonArray("educations")));
        server.on("school_caution_fees.php", r -> list("caution_fee", area.getAsJsonArray("caution_fees")));
        server.on("school_budgets.php", r -> list("budgets", area.getAsJsonArray("budgets")));
        server.on("school_admission_years.php", r -> {
            JsonObject p = new JsonObject();
            p.add("courses_type", area.get("course_types"));
            p.add("admission_years", area.get("admission_years"));
            return StubServer.reply(200, "Success", p);
        });
        server.on("country_list.php", r -> countries(area, r));
        server.on("school_filter_interested_years.php", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject y : objects(area.getAsJsonArray("admission_years"))) out.add(pair("year", str(y, "id"), "name", str(y, "name")));
            return list("interested_year", out);
        });
        server.on("school_filter_interested_countries.php", r -> list("countries", countryPairs(area)));
        server.on("school_filter_countries.php", r -> list("countries", countryPairs(area)));
        server.on("school_filter_intakes.php", r -> list("intakes", area.getAsJsonArray("intakes")));
        server.on("school_filter_intake_years.php", r -> list("intake_years", area.getAsJsonArray("intake_years")));
        server.on("school_filter_counsellors.php", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : schoolCounsellors(area, r.param("login_school_id"))) {
                if ("Y".equals(r.param("status")) && !"Y".equals(str(c, "status"))) continue;
                out.add(pair("counselor_id", str(c, "id"), "counselor_name", str(c, "name")));
            }
            return list("counselors", out);
        });

        // the course search of the school is the business user's, over the same courses
        String[][] courseSearch = {{"school_search_courses.php", "institution_course_list.php"},
                {"school_course_search_filters.php", "course_search_filters.php"}, {"school_filter_sub_categories.php", "course_sub_category_list.php"},
                {"school_filter_institutes.php", "course_institution_list.php"}, {"school_filter_courses.php", "course_name_list.php"}};
        for (String[] names : courseSearch) server.on(names[0], server.handler(names[1]));

        // the notification switches of every user: a school user's are kept on its record
        for (String name : new String[]{"notification_status.php", "notification_setting.php"}) {
            StubServer.Handler others = server.handler(name);
            boolean all = "notification_status.php".equals(name);
            server.on(name, r -> {
                JsonObject user = find(area.getAsJsonArray("users"), "id", r.param("userid"));
                if (user == null) user = find(area.getAsJsonArray("counsellors"), "id", r.param("userid"));
                if (user == null) return others.handle(r);
                user.addProperty(all ? "notifications" : "notify_" + r.param("type"), r.param(all ? "status" : "notification_status"));
                return StubServer.reply(200, "Notification setting saved", null);
            });
        }

        server.on("school_counsellors.php", r -> counsellors(area, r));
        server.on("school_filter_statuses.php", r -> list("status", area.getAsJsonArray("statuses")));
        server.on("counsellor_status_change.php", r -> changeStatus(area, r));
        server.on("school_add_counsellor.php", r -> saveCounsellor(area, r));
    }

    // ---- login and menu -------------------------------------------------------

    private static JsonObject login(JsonObject area, StubServer.Request r) {
        String email = r.param("email").trim();
        JsonObject found = null;
        String type = "";
        for (JsonObject u : objects(area.getAsJsonArray("users"))) {
            if (str(u, "email").equalsIgnoreCase(email)) {
                found = u;
                type = str(u, "user_type");
            }
        }
        for (JsonObject c : objects(area.getAsJsonArray("counsellors"))) {
            if (str(c, "email").equalsIgnoreCase(email)) {
                found = c;
                type = "C";
            }
        }
        if (found == null || !str(found, "password").equals(r.param("password"))) {
            return StubServer.reply(401, "Invalid email or password", null);
        }
        if ("C".equals(type) && !"Y".equals(str(found, "status"))) {
            return StubServer.reply(403, "Your account is inactive, please contact your school", null);
        }
        JsonObject details = new JsonObject();
        details.addProperty("login_user_id", str(found, "id"));
        details.addProperty("login_user_type", type);
        details.addProperty("login_school_id", str(found, "school_id"));
        details.addProperty("name", str(found, "name"));
        details.addProperty("email", str(found, "email"));
        details.addProperty("profile_image", str(found, "profile_image"));
        JsonObject p = new JsonObject();
        p.add("user_details", details);
        return StubServer.reply(200, "Login successful", p);
    }

    private static JsonObject menu(JsonObject area, StubServer.Request r) {
        JsonArray menus = new JsonArray();
        for (JsonObject m : objects(area.getAsJsonArray("menus"))) {
            if (!m.getAsJsonArray("user_types").contains(new JsonPrimitive(r.param("login_user_type")))) continue;
            JsonObject row = m.deepCopy();
            row.remove("user_types");
            menus.add(row);
        }
        JsonObject p = new JsonObject();
        p.add("menus", menus);
        p.addProperty("general_info_links", area.get("general_info_links").toString());
        return StubServer.reply(200, "Success", p);
    }

    // ---- student leads --------------------------------------------------------

    /** The leads the caller may see: its school's, and of a counsellor only those assigned to him. */
    private static boolean visible(JsonObject lead, StubServer.Request r) {
        if (r.param("login_school_id").isEmpty() || !r.param("login_school_id").equals(str(lead, "school_id"))) return false;
        return !"C".equals(r.param("login_user_type")) || r.param("login_user_id").equals(str(lead, "counsellor_id"));
    }

    private static JsonObject leads(JsonObject area, JsonObject data, StubServer.Request r) throws Exception {
        String keyword = r.param("keyword").trim().toLowerCase(Locale.ROOT);
        SimpleDateFormat filterDate = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
        Date from = r.param("filter_from_date").isEmpty() ? null : filterDate.parse(r.param("filter_from_date"));
        Date to = r.param("filter_to_date").isEmpty() ? null : filterDate.parse(r.param("filter_to_date"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject lead : objects(area.getAsJsonArray("leads"))) {
            if (!visible(lead, r)) continue;
            if (!r.param("filter_interested_country").isEmpty()
                    && !lead.getAsJsonArray("interested_country").contains(new JsonPrimitive(r.param("filter_interested_country")))) continue;
            if (!r.param("filter_interested_year").isEmpty() && !r.param("filter_interested_year").equals(str(lead, "interested_year"))) continue;
            if (!r.param("filter_counsellor_id").isEmpty() && !r.param("filter_counsellor_id").equals(str(lead, "counsellor_id"))) continue;
            Date added = filterDate.parse(str(lead, "add_date").substring(0, 10));
            if (from != null && added.before(from) || to != null && added.after(to)) continue;
            String text = str(lead, "firstname") + " " + str(lead, "lastname") + " " + str(lead, "email") + " "
                    + str(lead, "mobileNumber") + " " + str(lead, "unica_student_code");
            if (!keyword.isEmpty() && !text.toLowerCase(Locale.ROOT).contains(keyword)) continue;
            rows.add(leadRow(area, data, lead));
        }
        JsonObject p = new JsonObject();
        p.add("school_students", ApplicationEndpoints.page(rows, r));
        p.addProperty("display_branch_filter", false);
        return StubServer.reply(200, rows.isEmpty() ? "No Record Found" : "Success", p);
    }

    /** A lead as the list sends it: its record with the names of its ids and its application count. */
    private static JsonObject leadRow(JsonObject area, JsonObject data, JsonObject lead) {
        JsonObject row = lead.deepCopy();
        row.remove("school_id");
        row.addProperty("interested_country", lead.getAsJsonArray("interested_country").toString());
        row.addProperty("student_name", str(lead, "firstname") + " " + str(lead, "lastname"));
        row.addProperty("counsellor_name", str(find(area.getAsJsonArray("counsellors"), "id", str(lead, "counsellor_id")), "name"));
        row.addProperty("apply_education_level_title", str(find(area.getAsJsonArray("educations"), "id", str(lead, "apply_education_level_id")), "name"));
        row.addProperty("budget_title", str(find(area.getAsJsonArray("budgets"), "budget_id", str(lead, "budget_id")), "budget_name"));
        row.addProperty("caution_fee_name", str(find(area.getAsJsonArray("caution_fees"), "caution_fee_id", str(lead, "caution_fee_id")), "caution_fee_name"));
        JsonObject country = find(area.getAsJsonArray("countries"), "id", str(lead, "country_id"));
        row.addProperty("country_name", str(country, "name"));
        row.addProperty("country_image", str(country, "country_image"));
        JsonArray titles = new JsonArray();
        for (JsonElement id : lead.getAsJsonArray("interested_country")) {
            JsonObject name = new JsonObject();
            name.addProperty("name", str(find(area.getAsJsonArray("countries"), "id", id.getAsString()), "name"));
            titles.add(name);
        }
        row.add("interested_country_title", titles);
        area(data.getAsJsonObject("student"), row, lead.getAsJsonArray("interested_category_id"), "interested_category_title");
        area(data.getAsJsonObject("student"), row, lead.getAsJsonArray("interested_category_id_option2"), "interested_category_title_option2");
        int count = 0;
        for (JsonObject app : objects(data.getAsJsonObject("applications").getAsJsonArray("applications"))) {
            if (str(app, "school_id").equals(str(lead, "school_id")) && str(app, "student_id").equals(str(lead, "student_id"))) count++;
        }
        row.addProperty("application_count", count);
        if (str(lead, "forwarded_date").isEmpty()) row.remove("forwarded_date");
        return row;
    }

    /** The name and parent of the first area of study of the ids (of the list area_of_study.php serves), as key and key_parent. */
    private static void area(JsonObject area, JsonObject row, JsonArray ids, String key) {
        JsonObject study = ids.size() == 0 ? null : find(area.getAsJsonArray("areas_of_study"), "id", ids.get(0).getAsString());
        row.addProperty(key, str(study, "name"));
        row.addProperty(key + "_parent", str(study, "parent"));
    }

    /** Adds a lead, or updates the lead student_id; forwarded "Y" forwards it, once. */
    private static JsonObject saveLead(JsonObject area, StubServer.Request r) {
        JsonObject lead;
        if (r.param("student_id").isEmpty()) {
            lead = null;
        } else {
            lead = find(area.getAsJsonArray("leads"), "student_id", r.param("student_id"));
            if (lead == null || !visible(lead, r)) return StubServer.reply(404, "Student not found", null);
        }
        for (String k : new String[]{"firstname", "lastname", "email", "mobileNumber", "country_id", "interested_country"}) {
            if (r.param(k).trim().isEmpty()) return StubServer.reply(400, "Please fill in " + k, null);
        }
        for (JsonObject other : objects(area.getAsJsonArray("leads"))) {
            if (other != lead && str(other, "school_id").equals(r.param("login_school_id")) && str(other, "email").equalsIgnoreCase(r.param("email").trim())) {
                return StubServer.reply(409, "A student with this email already exists", null);
            }
        }
        String counsellor = "C".equals(r.param("login_user_type")) ? r.param("login_user_id") : r.param("counsellor_id");
        JsonObject c = find(area.getAsJsonArray("counsellors"), "id", counsellor);
        if (c == null || !str(c, "school_id").equals(r.param("login_school_id")) || !"Y".equals(str(c, "status"))) {
            return StubServer.reply(400, "Please select a counsellor", null);
        }
        boolean added = lead == null;
        if (added) {
            String id = String.valueOf(nextId(area.getAsJsonArray("leads")));
            lead = new JsonObject();
            lead.addProperty("id", id);
            lead.addProperty("school_id", r.param("login_school_id"));
            lead.addProperty("student_id", id);
            lead.addProperty("unica_student_code", "VB" + id);
            lead.addProperty("forwarded", "N");
            lead.addProperty("forwarded_date", "");
            lead.addProperty("add_date", now());
            lead.addProperty("profile_image", "");
            area.getAsJsonArray("leads").add(lead);
        }
        for (String k : new String[]{"firstname", "lastname", "gender", "email", "mobileNumber", "date_of_birth", "country_id", "residential_city",
                "apply_education_level_id", "interested_year", "budget_id", "apply_course_type_id", "caution_fee_id", "enquiry_msg"}) {
            lead.addProperty(k, r.param(k).trim());
        }
        lead.addProperty("counsellor_id", counsellor);
        if (r.files.containsKey("profileImage")) lead.addProperty("profile_image", "https://files.example/leads/" + str(lead, "id") + "/" + r.param("profileImage"));
        lead.add("interested_country", JsonParser.parseString(r.param("interested_country")));
        lead.add("interested_category_id", JsonParser.parseString(r.param("interested_category_id").isEmpty() ? "[]" : r.param("interested_category_id")));
        lead.add("interested_category_id_option2", JsonParser.parseString(
                r.param("interested_category_id_option2").isEmpty() ? "[]" : r.param("interested_category_id_option2")));
        boolean forward = "Y".equals(r.param("forwarded")) && !"Y".equals(str(lead, "forwarded"));
        if (forward) {
            lead.addProperty("forwarded", "Y");
            lead.addProperty("forwarded_date", now());
        }
        return StubServer.reply(200, (added ? "Student added successfully" : "Student updated successfully") + (forward ? " and forwarded" : ""), null);
    }

    private static JsonObject countries(JsonObject area, StubServer.Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : objects(area.getAsJsonArray("countries"))) {
            if (str(c, "name").toLowerCase(Locale.ROOT).startsWith(r.param("search_country").trim().toLowerCase(Locale.ROOT))) out.add(c);
        }
        return list("countries", out);
    }

    private static JsonArray countryPairs(JsonObject area) {
        JsonArray out = new JsonArray();
        for (JsonObject c : objects(area.getAsJsonArray("countries"))) out.add(pair("country_id", str(c, "id"), "country_name", str(c, "name")));
        return out;
    }

    // ---- applications ---------------------------------------------------------

    /** Whether a school application passes the list's filters: one student's, and each filter given. */
    static boolean passesFilters(JsonObject area, JsonObject app, StubServer.Request r) {
        if (!r.param("student_id").isEmpty() && !r.param("student_id").equals(str(app, "student_id"))) return false;
        if (!r.param("filter_counsellor_id").isEmpty() && !r.param("filter_counsellor_id").equals(str(app, "counsellor_id"))) return false;
        if (!r.param("filter_country_id").isEmpty() && !r.param("filter_country_id").equals(str(app, "country_id"))) return false;
        String[] intake = str(app, "intake").split(" ");
        String month = str(find(area.getAsJsonArray("intakes"), "intake_id", r.param("filter_intake")), "intake_name");
        if (!r.param("filter_intake").isEmpty() && !month.equalsIgnoreCase(intake[0])) return false;
        return r.param("filter_intake_year").isEmpty() || r.param("filter_intake_year").equals(intake[intake.length - 1]);
    }

    // ---- counsellors ----------------------------------------------------------

    private static List<JsonObject> schoolCounsellors(JsonObject area, String schoolId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : objects(area.getAsJsonArray("counsellors"))) if (str(c, "school_id").equals(schoolId) && !schoolId.isEmpty()) out.add(c);
        return out;
    }

    private static JsonObject counsellors(JsonObject area, StubServer.Request r) {
        if (!"SP".equals(r.param("login_user_type"))) return StubServer.reply(403, "Only the school may see its counsellors", null);
        String keyword = r.param("keyword").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : schoolCounsellors(area, r.param("login_school_id"))) {
            if (!r.param("filter_status").isEmpty() && !r.param("filter_status").equals(str(c, "status"))) continue;
            String text = str(c, "name") + " " + str(c, "email") + " " + str(c, "phone");
            if (!keyword.isEmpty() && !text.toLowerCase(Locale.ROOT).contains(keyword)) continue;
            JsonObject row = c.deepCopy();
            row.remove("school_id");
            rows.add(row);
        }
        JsonObject p = new JsonObject();
        p.add("counsellors", ApplicationEndpoints.page(rows, r));
        return StubServer.reply(200, rows.isEmpty() ? "No Record Found" : "Success", p);
    }

    /** The app sends the counsellor's status as it stands ("status"); the change sets the other one. */
    private static JsonObject changeStatus(JsonObject area, StubServer.Request r) {
        if (!"SP".equals(r.param("login_user_type"))) return StubServer.reply(403, "Only the school may change a counsellor's status", null);
        JsonObject c = find(area.getAsJsonArray("counsellors"), "id", r.param("counsellor_id"));
        if (c == null || !str(c, "school_id").equals(r.param("login_school_id"))) return StubServer.reply(404, "Counsellor not found", null);
        String status = "Y".equals(r.param("status")) ? "N" : "Y";
        c.addProperty("status", status);
        c.addProperty("update_date", now());
        JsonObject p = new JsonObject();
        JsonObject row = new JsonObject();
        row.addProperty("id", str(c, "id"));
        row.addProperty("status", status);
        p.add("counsellor", row);
        return StubServer.reply(200, "Y".equals(status) ? "Counsellor activated" : "Counsellor deactivated", p);
    }

    /** Adds a counsellor, or updates the counsellor counsellor_id (whose e-mail stays). */
    private static JsonObject saveCounsellor(JsonObject area, StubServer.Request r) {
        if (!"SP".equals(r.param("login_user_type"))) return StubServer.reply(403, "Only the school may add counsellors", null);
        for (String k : new String[]{"name", "email", "phone", "password"}) {
            if (r.param(k).trim().isEmpty()) return StubServer.reply(400, "Please fill in " + k, null);
        }
        JsonObject c = null;
        if (!r.param("counsellor_id").isEmpty()) {
            c = find(area.getAsJsonArray("counsellors"), "id", r.param("counsellor_id"));
            if (c == null || !str(c, "school_id").equals(r.param("login_school_id"))) return StubServer.reply(404, "Counsellor not found", null);
        } else {
            for (JsonObject u : objects(area.getAsJsonArray("counsellors"))) {
                if (str(u, "email").equalsIgnoreCase(r.param("email").trim())) return StubServer.reply(409, "This email is already registered", null);
            }
            for (JsonObject u : objects(area.getAsJsonArray("users"))) {
                if (str(u, "email").equalsIgnoreCase(r.param("email").trim())) return StubServer.reply(409, "This email is already registered", null);
            }
            c = new JsonObject();
            c.addProperty("id", String.valueOf(nextId(area.getAsJsonArray("counsellors"))));
            c.addProperty("school_id", r.param("login_school_id"));
            c.addProperty("email", r.param("email").trim());
            c.addProperty("status", "Y");
            c.addProperty("add_date", now());
            area.getAsJsonArray("counsellors").add(c);
        }
        c.addProperty("name", r.param("name").trim());
        c.addProperty("phone", r.param("phone").trim());
        c.addProperty("contact_number", r.param("contact_number").trim());
        c.addProperty("password", r.param("password"));
        c.addProperty("update_date", now());
        return StubServer.reply(200, r.param("counsellor_id").isEmpty() ? "Counsellor added successfully" : "Counsellor updated successfully", null);
    }

    // ---- helpers --------------------------------------------------------------

    private static JsonObject list(String key, JsonArray rows) {
        JsonObject p = new JsonObject();
        p.add(key, rows);
        return StubServer.reply(200, rows.size() == 0 ? "No Record Found" : "Success", p);
    }

    private static JsonObject pair(String idKey, String id, String nameKey, String name) {
        JsonObject o = new JsonObject();
        o.addProperty(idKey, id);
        o.addProperty(nameKey, name);
        return o;
    }

    private static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonObject o : objects(rows)) if (str(o, key).equals(value)) return o;
        return null;
    }

    private static int nextId(JsonArray rows) {
        int max = 0;
        for (JsonObject o : objects(rows)) max = Math.max(max, Integer.parseInt(str(o, "id")));
        return max + 1;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : array) out.add(e.getAsJsonObject());
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o == null ? "" : ApplicationEndpoints.str(o, key);
    }
}
