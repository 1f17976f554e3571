package in.velbeno.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend replacement: the endpoints of the CRM staff user, over the records under "crm" in
 * stub-data.json. Seed dates are written "${today}", "${today-3}", "${today+2}" and become real dates
 * when the server starts. Lists are paged by 10.
 */
final class CrmEndpoints {

    private static final int PAGE = 10;
    private static final List<String> ADMINS = Arrays.asList("S", "H", "MR");
    private static final List<String> OWN_ONLY = Arrays.asList("C", "P", "F", "MK");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private CrmEndpoints() {
    }

    static void register(StubServer server) {
        JsonObject crm = server.data().getAsJsonObject("crm");
        resolveDates(crm);
        Crm c = new Crm(crm);
        c.business = server.data().getAsJsonObject("business");

        server.on("configurations.php", r -> {
            JsonObject p = new JsonObject();
            p.addProperty("app_agent_id", crm.get("app_agent_id").getAsString());
            return StubServer.reply(200, "Success", p);
        });
        server.on("crm_user_types.php", r -> {
            if (!c.agentOk(r)) return StubServer.reply(401, "Agent not found", null);
            return StubServer.reply(200, "Success", payload("user_types", crm.get("user_types")));
        });
        server.on("crm_login.php", c::login);
        server.on("crm_side_menu.php", c::sideMenu);
        server.on("update_device_token.php", r -> {
            JsonObject u = c.user(r);
            if (u == null) return StubServer.reply(401, "User not found", null);
            u.addProperty("device_token", r.param("deviceToken"));
            return StubServer.reply(200, "Token updated", null);
        });
        server.on("notification_status.php", r -> c.setSwitch(r, "notifications", r.param("status")));
        server.on("notification_setting.php", r -> c.setSwitch(r, "notify_" + r.param("type"), r.param("notification_status")));

        server.on("tasks_assigned_to_me.php", r -> c.tasks(r, false));
        server.on("tasks_assigned_by_me.php", r -> c.tasks(r, true));
        server.on("task_status_list.php", r -> StubServer.reply(200, "Success", payload("filter_task_status", crm.get("task_statuses"))));
        server.on("task_remarks.php", c::remarks);
        server.on("add_task_remark.php", c::addRemark);
        server.on("task_user_types.php", r -> StubServer.reply(200, "Success", payload("task_user_types", c.filterUserTypes())));
        server.on("task_user_list.php", c::filterUsers);
        server.on("add_task.php", c::addTask);
        server.on("today_lead_followups.php", c::todayLeads);

        server.on("filter_branch_list.php", r -> StubServer.reply(200, "Success", payload("branches", crm.get("branches"))));
        server.on("filter_user_type_list.php", r -> StubServer.reply(200, "Success", payload("filter_user_types", c.filterUserTypes())));
        server.on("filter_user_list.php", c::filterUsers);
        server.on("work_report_graph.php", c::roleGraph);
        server.on("work_report_graph_filter.php", c::sectionGraph);
        server.on("branch_graph.php", c::branchGraph);
        server.on("branch_graph_filter.php", c::branchUserGraph);
        server.on("work_report_list.php", c::workReports);
        server.on("work_report_details.php", c::workReportDetails);

        server.on("search_student.php", c::searchStudents);
        server.on("student_documents.php", c::studentDocuments);
        server.on("upload_student_document.php", c::uploadStudentDocument);
    }

    private static JsonObject payload(String key, JsonElement value) {
        JsonObject p = new JsonObject();
        p.add(key, value);
        return p;
    }

    private static final Pattern TODAY = Pattern.compile("\\$\\{today([+-]\\d+)?\\}");

    private static void resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                    entry.setValue(new JsonPrimitive(withDates(v.getAsString())));
                } else {
                    resolveDates(v);
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) resolveDates(v);
        }
    }

    private static String withDates(String s) {
        Matcher m = TODAY.matcher(s);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
            m.appendReplacement(out, LocalDate.now().plusDays(days).toString());
        }
        m.appendTail(out);
        return out.toString();
    }

    /** A date the app sent (yyyy-M-d, padded or not), or null when empty. */
    private static LocalDate day(String s) {
        return s == null || s.isEmpty() ? null : LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s, DAY);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static List<JsonObject> list(JsonObject crm, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : crm.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private static <T> List<T> page(List<T> all, String pageNumber) {
        int page = pageNumber.isEmpty() ? 1 : Integer.parseInt(pageNumber);
        int from = Math.min(all.size(), (page - 1) * PAGE);
        return all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    private static final class Crm {
        final JsonObject crm;
        /** The business area, whose users share the device-token and notification-setting endpoints. */
        JsonObject business;

        Crm(JsonObject crm) {
            this.crm = crm;
        }

        boolean agentOk(StubServer.Request r) {
            return crm.get("app_agent_id").getAsString().equals(r.param("app_agent_id"));
        }

        JsonObject userById(String id) {
            for (JsonObject u : list(crm, "users")) if (str(u, "user_id").equals(id)) return u;
            return null;
        }

        /** The requesting user (user_id, or userid for the settings switches): a CRM user, else a business user. */
        JsonObject user(StubServer.Request r) {
            String id = r.params.containsKey("userid") ? r.param("userid") : r.param("user_id");
            JsonObject u = userById(id);
            return u != null ? u : BusinessEndpoints.userById(business, id);
        }

        String branchName(String id) {
            for (JsonObject b : list(crm, "branches")) if (str(b, "branch_id").equals(id)) return str(b, "branch_name");
            return "";
        }

        JsonObject login(StubServer.Request r) {
            if (!agentOk(r)) return StubServer.reply(401, "Agent not found", null);
            for (JsonObject u : list(crm, "users")) {
                if (!str(u, "email").equalsIgnoreCase(r.param("email"))) continue;
                if (!str(u, "password").equals(r.param("password"))) break;
                if (!r.param("user_type").isEmpty() && !r.param("user_type").equals(str(u, "user_type"))) {
                    return StubServer.reply(401, "This account is not a " + r.param("user_type") + " account", null);
                }
                u.addProperty("device_token", r.param("device_id"));
                JsonObject details = new JsonObject();
                for (String k : new String[]{"user_id", "user_type", "name", "email", "profile_image", "branch_id"}) {
                    details.addProperty(k, str(u, k));
                }
                return StubServer.reply(200, "Login successful", payload("user_details", details));
            }
            return StubServer.reply(401, "Invalid email or password", null);
        }

        JsonObject sideMenu(StubServer.Request r) {
            JsonObject u = user(r);
            if (u == null) return StubServer.reply(401, "User not found", null);
            JsonArray menus = new JsonArray();
            for (JsonObject m : list(crm, "menus")) {
                if (m.has("roles") && !m.getAsJsonArray("roles").contains(new JsonPrimitive(str(u, "user_type")))) continue;
                JsonObject copy = m.deepCopy();
                copy.remove("roles");
                menus.add(copy);
            }
            JsonObject p = payload("menus", menus);
            p.addProperty("general_info_links", crm.get("general_info_links").toString());
            return StubServer.reply(200, "Success", p);
        }

        JsonObject setSwitch(StubServer.Request r, String key, String value) {
            JsonObject u = user(r);
            if (u == null) return StubServer.reply(401, "User not found", null);
            u.addProperty(key, value);
            return StubServer.reply(200, "Notification setting saved", null);
        }

        JsonObject taskJson(JsonObject t, boolean byMe) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "title", "start_date", "due_date", "status", "description", "file"}) o.addProperty(k, str(t, k));
            JsonObject other = userById(str(t, byMe ? "assigned_to" : "created_by"));
            o.addProperty("name", other == null ? "" : str(other, "name"));
            o.addProperty("branch_name", other == null ? "" : branchName(str(other, "branch_id")));
            o.addProperty("status_text", statusName(str(t, "status")));
            return o;
        }

        String statusName(String status) {
            for (JsonObject s : list(crm, "task_statuses")) if (str(s, "status").equals(status)) return str(s, "status_name");
            return "";
        }

        /** Tasks assigned to the user (or by the user), filtered by keyword, status, due date and today. */
        JsonObject tasks(StubServer.Request r, boolean byMe) {
            JsonObject u = user(r);
            if (u == null) return StubServer.reply(401, "User not found", null);
            String id = str(u, "user_id");
            String keyword = r.param("keyword").toLowerCase();
            LocalDate due = day(r.param("due_date"));
            boolean today = "Y".equals(r.param("today_task"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : list(crm, "tasks")) {
                if (!str(t, byMe ? "created_by" : "assigned_to").equals(id)) continue;
                if (!keyword.isEmpty() && !(str(t, "title") + " " + str(t, "description")).toLowerCase().contains(keyword)) continue;
                if (!r.param("status").isEmpty() && !r.param("status").equals(str(t, "status"))) continue;
                if (due != null && !due.equals(day(str(t, "due_date")))) continue;
                if (today && !LocalDate.now().equals(day(str(t, "due_date")))) continue;
                found.add(taskJson(t, byMe));
            }
            JsonObject p = payload("user_tasks", array(page(found, r.param("page_number"))));
            if (today) p.addProperty("display_task", true);
            return StubServer.reply(200, found.isEmpty() ? "No tasks found" : "Success", p);
        }

        JsonObject remarkJson(JsonObject m) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "add_date", "remarks", "created_by_id", "status"}) o.addProperty(k, str(m, k));
            JsonObject by = userById(str(m, "created_by_id"));
            o.addProperty("created_by", by == null ? "" : str(by, "name"));
            o.addProperty("created_by_branch", by == null ? "" : branchName(str(by, "branch_id")));
            o.addProperty("status_text", statusName(str(m, "status")));
            return o;
        }

        JsonObject task(String id) {
            for (JsonObject t : list(crm, "tasks")) if (str(t, "id").equals(id)) return t;
            return null;
        }

        JsonObject remarks(StubServer.Request r) {
            if (task(r.param("task_id")) == null) return StubServer.reply(404, "Task not found", null);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : list(crm, "remarks")) if (str(m, "task_id").equals(r.param("task_id"))) found.add(remarkJson(m));
            return StubServer.reply(200, found.isEmpty() ? "No remarks yet" : "Success", payload("user_task_remarks", array(page(found, r.param("page_number")))));
        }

        JsonObject addRemark(StubServer.Request r) {
            JsonObject t = task(r.param("task_id"));
            if (t == null) return StubServer.reply(404, "Task not found", null);
            if (r.param("remarks").trim().isEmpty() || statusName(r.param("status")).isEmpty()) {
                return StubServer.reply(400, "Status and remark are required", null);
            }
            JsonArray all = crm.getAsJsonArray("remarks");
            JsonObject m = new JsonObject();
            m.addProperty("id", String.valueOf(all.size() + 1));
            m.addProperty("task_id", r.param("task_id"));
            m.addProperty("add_date", LocalDateTime.now().format(STAMP));
            m.addProperty("remarks", r.param("remarks"));
            m.addProperty("created_by_id", r.param("user_id"));
            m.addProperty("status", r.param("status"));
            all.add(m);
            t.addProperty("status", r.param("status"));
            return StubServer.reply(200, "Remark added", payload("user_task_remark", remarkJson(m)));
        }

        /** The user types below the super admin, as filter_user_type / filter_user_name. */
        JsonArray filterUserTypes() {
            JsonArray a = new JsonArray();
            for (JsonObject t : list(crm, "user_types")) {
                JsonObject o = new JsonObject();
                o.addProperty("filter_user_type", str(t, "user_type"));
                o.addProperty("filter_user_name", str(t, "user_name"));
                a.add(o);
            }
            return a;
        }

        JsonObject filterUsers(StubServer.Request r) {
            JsonArray a = new JsonArray();
            for (JsonObject u : list(crm, "users")) {
                if (!r.param("filter_user_type").isEmpty() && !r.param("filter_user_type").equals(str(u, "user_type"))) continue;
                if (!r.param("filter_branch_id").isEmpty() && !r.param("filter_branch_id").equals(str(u, "branch_id"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("filter_user_id", str(u, "user_id"));
                o.addProperty("filter_user_name", str(u, "name"));
                a.add(o);
            }
            return StubServer.reply(200, a.size() == 0 ? "No users found" : "Success", payload("filter_users", a));
        }

        JsonObject addTask(StubServer.Request r) {
            if (user(r) == null) return StubServer.reply(401, "User not found", null);
            if (r.param("title").isEmpty() || r.param("description").isEmpty()) return StubServer.reply(400, "Title and description are required", null);
            LocalDate start = day(r.param("start_date"));
            LocalDate due = day(r.param("due_date"));
            if (start == null || due == null || due.isBefore(start)) return StubServer.reply(400, "The due date must not be before the start date", null);
            String assignee = "S".equals(r.param("assigned_to_type")) && r.param("assigned_to").isEmpty()
                    ? firstOfType("S") : r.param("assigned_to");
            JsonObject to = userById(assignee);
            if (to == null || !str(to, "user_type").equals(r.param("assigned_to_type"))) return StubServer.reply(400, "Please select a valid user", null);
            JsonArray all = crm.getAsJsonArray("tasks");
            JsonObject t = new JsonObject();
            t.addProperty("id", String.valueOf(all.size() + 1));
            t.addProperty("title", r.param("title"));
            t.addProperty("description", r.param("description"));
            t.addProperty("start_date", start.toString());
            t.addProperty("due_date", due.toString());
            t.addProperty("created_by", r.param("user_id"));
            t.addProperty("assigned_to", assignee);
            t.addProperty("assigned_to_type", r.param("assigned_to_type"));
            t.addProperty("status", "N");
            t.addProperty("file", r.files.containsKey("task_file") ? "https://files.velbeno.example/tasks/" + r.param("task_file") : "");
            all.add(t);
            return StubServer.reply(200, "Task assigned", payload("user_tasks", taskJson(t, true)));
        }

        String firstOfType(String type) {
            for (JsonObject u : list(crm, "users")) if (str(u, "user_type").equals(type)) return str(u, "user_id");
            return "";
        }

        /** Today's follow-ups of the user; shown to the roles that follow leads. */
        JsonObject todayLeads(StubServer.Request r) {
            JsonObject u = user(r);
            if (u == null) return StubServer.reply(401, "User not found", null);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject l : list(crm, "lead_followups")) {
                if (!str(l, "user_id").equals(str(u, "user_id")) || !LocalDate.now().equals(day(str(l, "followup_date")))) continue;
                JsonObject o = l.deepCopy();
                o.remove("user_id");
                o.addProperty("name", str(u, "name"));
                o.addProperty("branch_name", branchName(str(u, "branch_id")));
                found.add(o);
            }
            JsonObject p = payload("lead_followups", array(page(found, r.param("page_number"))));
            p.addProperty("display_lead_followups", OWN_ONLY.contains(str(u, "user_type")));
            return StubServer.reply(200, found.isEmpty() ? "No follow-ups today" : "Success", p);
        }

        /** The users whose work the requesting user may see: all for admins, the branch for a branch office, else only their own. */
        Predicate<JsonObject> visible(JsonObject me) {
            String type = str(me, "user_type");
            if (ADMINS.contains(type)) return u -> true;
            if ("B".equals(type)) return u -> str(u, "branch_id").equals(str(me, "branch_id"));
            return u -> str(u, "user_id").equals(str(me, "user_id"));
        }

        /** Counts of the activities of the visible users, by a key, within the filters. */
        Map<String, Integer> count(Predicate<JsonObject> users, String section, LocalDate from, LocalDate to, java.util.function.Function<JsonObject, String> key) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject a : list(crm, "activities")) {
                JsonObject u = userById(str(a, "user_id"));
                if (u == null || !users.test(u)) continue;
                if (section != null && !section.equals(str(a, "section"))) continue;
                LocalDate d = day(str(a, "date"));
                if (from != null && d.isBefore(from) || to != null && d.isAfter(to)) continue;
                counts.merge(key.apply(a), 1, Integer::sum);
            }
            return counts;
        }

        JsonObject roleGraph(StubServer.Request r) {
            JsonObject me = user(r);
            if (me == null) return StubServer.reply(401, "User not found", null);
            JsonObject graph = new JsonObject();
            for (String type : new String[]{"C", "F", "MK"}) {
                Predicate<JsonObject> users = visible(me).and(u -> str(u, "user_type").equals(type));
                Map<String, Integer> counts = count(users, null, null, null, a -> str(a, "section"));
                JsonArray a = new JsonArray();
                for (JsonObject s : list(crm, "sections")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("count", counts.getOrDefault(str(s, "name_type"), 0));
                    o.addProperty("name", str(s, "name"));
                    o.addProperty("display_user_type", type);
                    o.addProperty("name_type", str(s, "name_type"));
                    a.add(o);
                }
                graph.add(type, a);
            }
            return StubServer.reply(200, "Success", payload("work_report_graph", graph));
        }

        Predicate<JsonObject> filtered(JsonObject me, StubServer.Request r) {
            String branch = r.param("filter_branch_id");
            String type = r.param("filter_user_type");
            String id = r.param("filter_user_id");
            return visible(me).and(u -> branch.isEmpty() || branch.equals(str(u, "branch_id")))
                    .and(u -> type.isEmpty() || type.equals(str(u, "user_type")))
                    .and(u -> id.isEmpty() || id.equals(str(u, "user_id")));
        }

        /** One section's counts per user, within the sheet's dates, branch, type and user. */
        JsonObject sectionGraph(StubServer.Request r) {
            JsonObject me = user(r);
            if (me == null) return StubServer.reply(401, "User not found", null);
            Map<String, Integer> counts = count(filtered(me, r), r.param("filter_section_name"),
                    day(r.param("from_date")), day(r.param("to_date")), a -> str(a, "user_id"));
            JsonArray a = new JsonArray();
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("count", e.getValue());
                o.addProperty("name", str(userById(e.getKey()), "name"));
                a.add(o);
            }
            return StubServer.reply(200, "Success", payload("work_report_graph", a));
        }

        JsonArray statics(Map<String, Integer> counts) {
            JsonArray a = new JsonArray();
            for (JsonObject s : list(crm, "sections")) {
                JsonObject o = new JsonObject();
                o.addProperty("count", counts.getOrDefault(str(s, "name_type"), 0));
                o.addProperty("name", str(s, "name"));
                a.add(o);
            }
            return a;
        }

        /** Each branch's counts per section. */
        JsonObject branchGraph(StubServer.Request r) {
            JsonObject me = user(r);
            if (me == null) return StubServer.reply(401, "User not found", null);
            JsonArray a = new JsonArray();
            for (JsonObject b : list(crm, "branches")) {
                Predicate<JsonObject> users = visible(me).and(u -> str(u, "branch_id").equals(str(b, "branch_id")));
                JsonObject o = b.deepCopy();
                o.add("statics", statics(count(users, null, null, null, x -> str(x, "section"))));
                a.add(o);
            }
            return StubServer.reply(200, "Success", payload("work_report_graph", a));
        }

        /** The users of one branch (and type), each with its counts per section within the dates. */
        JsonObject branchUserGraph(StubServer.Request r) {
            JsonObject me = user(r);
            if (me == null) return StubServer.reply(401, "User not found", null);
            JsonArray a = new JsonArray();
            for (JsonObject u : list(crm, "users")) {
                if (!filtered(me, r).test(u) || !Arrays.asList("C", "F", "MK", "P").contains(str(u, "user_type"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("branch_id", str(u, "branch_id"));
                o.addProperty("branch_name", branchName(str(u, "branch_id")));
                o.addProperty("display_user_name", str(u, "name"));
                o.addProperty("display_user_id", str(u, "user_id"));
                o.addProperty("display_user_type", str(u, "user_type"));
                String id = str(u, "user_id");
                o.add("statics", statics(count(x -> str(x, "user_id").equals(id), null,
                        day(r.param("from_date")), day(r.param("to_date")), x -> str(x, "section"))));
                a.add(o);
            }
            return StubServer.reply(200, "Success", payload("work_report_graph", a));
        }

        JsonObject reportJson(JsonObject w) {
            JsonObject u = userById(str(w, "user_id"));
            JsonObject o = new JsonObject();
            o.addProperty("work_report_id", str(w, "work_report_id"));
            o.addProperty("work_report_user_id", str(u, "user_id"));
            o.addProperty("work_report_user_type", str(u, "user_type"));
            o.addProperty("work_report_date", str(w, "work_report_date"));
            o.addProperty("name", str(u, "name"));
            o.addProperty("branch_name", branchName(str(u, "branch_id")));
            o.addProperty("login_date", str(w, "work_report_date"));
            for (String k : new String[]{"login_time", "meeting_total_time", "meeting_total_break", "break_total_time", "break_total_break", "active_time", "file"}) {
                o.addProperty(k, str(w, k));
            }
            return o;
        }

        /** Work reports of the visible users, newest first, within the filters and paged. */
        JsonObject workReports(StubServer.Request r) {
            JsonObject me = user(r);
            if (me == null) return StubServer.reply(401, "User not found", null);
            String branch = r.param("branch_id");
            Predicate<JsonObject> users = visible(me).and(u -> branch.isEmpty() || branch.equals(str(u, "branch_id")))
                    .and(u -> r.param("filter_user_type").isEmpty() || r.param("filter_user_type").equals(str(u, "user_type")))
                    .and(u -> r.param("filter_user_id").isEmpty() || r.param("filter_user_id").equals(str(u, "user_id")));
            LocalDate on = day(r.param("search_date"));
            LocalDate from = day(r.param("from_date"));
            LocalDate to = day(r.param("to_date"));
            String search = r.param("search").toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject w : list(crm, "work_reports")) {
                JsonObject u = userById(str(w, "user_id"));
                if (u == null || !users.test(u)) continue;
                LocalDate d = day(str(w, "work_report_date"));
                if (on != null && !on.equals(d) || from != null && d.isBefore(from) || to != null && d.isAfter(to)) continue;
                if (!search.isEmpty() && !str(u, "name").toLowerCase().contains(search)) continue;
                found.add(reportJson(w));
            }
            found.sort((a, b) -> day(str(b, "work_report_date")).compareTo(day(str(a, "work_report_date"))));
            return StubServer.reply(200, found.isEmpty() ? "No work reports found" : "Success",
                    payload("work_report", array(page(found, r.param("page_number")))));
        }

        JsonObject workReportDetails(StubServer.Request r) {
            JsonObject me = user(r);
            if (me == null) return StubServer.reply(401, "User not found", null);
            for (JsonObject w : list(crm, "work_reports")) {
                if (!str(w, "work_report_id").equals(r.param("work_report_id"))) continue;
                if (!visible(me).test(userById(str(w, "user_id")))) break;
                JsonObject report = reportJson(w);
                report.addProperty("how_was_day", str(w, "how_was_day"));
                report.addProperty("report_description", str(w, "report_description"));
                JsonObject p = payload("work_report", report);
                p.add("activities", w.get("activities"));
                return StubServer.reply(200, "Success", p);
            }
            return StubServer.reply(404, "Work report not found", null);
        }

        /** The counsellor's students (all for an admin) whose name, e-mail, phone or code holds the keywords. */
        JsonObject searchStudents(StubServer.Request r) {
            JsonObject me = user(r);
            if (me == null) return StubServer.reply(401, "User not found", null);
            String k = r.param("keywords").toLowerCase();
            JsonArray a = new JsonArray();
            for (JsonObject s : list(crm, "students")) {
                if (!ADMINS.contains(str(me, "user_type")) && !str(s, "counsellor_id").equals(str(me, "user_id"))) continue;
                String text = (str(s, "firstname") + " " + str(s, "lastname") + " " + str(s, "email") + " " + str(s, "mobileNumber") + " " + str(s, "unica_student_code")).toLowerCase();
                if (!text.contains(k)) continue;
                JsonObject o = s.deepCopy();
                o.remove("counsellor_id");
                a.add(o);
            }
            return StubServer.reply(200, a.size() == 0 ? "No students found" : "Success", payload("student_lists", a));
        }

        JsonObject documentsOf(String studentId) {
            JsonArray a = new JsonArray();
            for (JsonObject t : list(crm, "document_types")) {
                String url = "";
                for (JsonObject d : list(crm, "student_documents")) {
                    if (str(d, "student_id").equals(studentId) && str(d, "document_type_id").equals(str(t, "document_type_id"))) url = str(d, "url");
                }
                JsonObject o = t.deepCopy();
                o.addProperty("url", url);
                o.addProperty("status", !url.isEmpty());
                a.add(o);
            }
            return payload("uploded_documents", a);
        }

        JsonObject student(String id) {
            for (JsonObject s : list(crm, "students")) if (str(s, "student_id").equals(id)) return s;
            return null;
        }

        JsonObject studentDocuments(StubServer.Request r) {
            if (user(r) == null) return StubServer.reply(401, "User not found", null);
            if (student(r.param("student_id")) == null) return StubServer.reply(404, "Student not found", null);
            return StubServer.reply(200, "Success", documentsOf(r.param("student_id")));
        }

        JsonObject uploadStudentDocument(StubServer.Request r) {
            if (user(r) == null) return StubServer.reply(401, "User not found", null);
            if (student(r.param("student_id")) == null) return StubServer.reply(404, "Student not found", null);
            if (!r.files.containsKey("documents")) return StubServer.reply(400, "Please choose a file", null);
            JsonArray all = crm.getAsJsonArray("student_documents");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject d = all.get(i).getAsJsonObject();
                if (str(d, "student_id").equals(r.param("student_id")) && str(d, "document_type_id").equals(r.param("document_type_id"))) all.remove(i);
            }
            JsonObject d = new JsonObject();
            d.addProperty("student_id", r.param("student_id"));
            d.addProperty("document_type_id", r.param("document_type_id"));
            d.addProperty("url", "https://files.velbeno.example/" + r.param("student_id") + "/" + r.param("documents"));
            all.add(d);
            return StubServer.reply(200, "Document uploaded", documentsOf(r.param("student_id")));
        }
    }
}
