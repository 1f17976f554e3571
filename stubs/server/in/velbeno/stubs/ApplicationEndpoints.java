package in.velbeno.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Part of the backend replacement: the endpoints of applications, conversations and notifications of the business and school users, over the records under "applications" in
 * stub-data.json.
 * <p>
 * An application belongs either to a business agent ("agent_id") or to a school ("school_id"); a
 * counsellor ("C") sees only the applications whose "counsellor_id" is theirs. Chat messages are
 * returned newest first, ten a page; "my_message" is 1 for the caller's own messages. A business
 * user's messages are stored with sender_type "B", a school user's with "S". Notifications go to
 * one receiver: receiver_type "B" (business) or "S" (school) and receiver_id. The course of an
 * application is read from the institute area's courses and likes.
 */
final class ApplicationEndpoints {

    static final int PAGE_SIZE = 10;
    /** Record keys kept for the server's own use, never sent. */
    private static final String[] INTERNAL = {"agent_id", "school_id", "counsellor_id"};

    static void register(StubServer server) {
        JsonObject data = server.data().getAsJsonObject("applications");
        JsonObject business = server.data().getAsJsonObject("business");
        JsonObject school = server.data().getAsJsonObject("school");

        // the business list (its literal bases end in this file name) and the school list
        server.on("your_application_list.php", r -> applicationList(data, r, false, app -> BusinessEndpoints.passesFilters(business, app, r)));
        server.on("school_applications.php", r -> applicationList(data, r, true, app -> SchoolEndpoints.passesFilters(school, app, r)));

        server.on("application_chat.php", r -> chat(data, r, false));
        server.on("school_application_chat.php", r -> chat(data, r, true));
        server.on("application_add_chat.php", r -> addChat(data, r, false));
        server.on("school_application_send_message.php", r -> addChat(data, r, true));

        server.on("expert_counsellors.php", r -> experts(data, r));

        server.on("notifications.php", r -> notifications(data, r, "B"));
        server.on("school_notifications.php", r -> notifications(data, r, "S"));
        // the school screens ask here too, with their user id and type but no agent
        server.on("unread_notification_count.php", r -> unreadCount(data, r, r.param("login_agent_id").isEmpty() ? "S" : "B"));
        server.on("school_unread_notification_count.php", r -> unreadCount(data, r, "S"));
        server.on("read_notification.php", r -> readNotification(data, r));
        server.on("update_notification.php", r -> updateNotification(data, server.data().getAsJsonObject("events"), r));

        // the course of an application: the course records and likes of the institute area
        server.on("application_course_details.php", r -> InstituteEndpoints.courseDetails(
                server.data().getAsJsonObject("institute"), r.param("course_id"), r.param("login_user_id")));
    }

    // ---- applications ---------------------------------------------------

    /** The caller's type: login_user_type_db (business) or login_user_type (school). */
    private static String userType(StubServer.Request r, boolean school) {
        return r.param(school ? "login_user_type" : "login_user_type_db");
    }

    /** Whether the caller may see the application. */
    private static boolean visible(JsonObject app, StubServer.Request r, boolean school) {
        boolean owner = school
                ? !r.param("login_school_id").isEmpty() && r.param("login_school_id").equals(str(app, "school_id"))
                : !r.param("login_agent_id").isEmpty() && r.param("login_agent_id").equals(str(app, "agent_id"));
        if (!owner) return false;
        return !"C".equalsIgnoreCase(userType(r, school)) || r.param("login_user_id").equals(str(app, "counsellor_id"));
    }

    private static JsonObject findApplication(JsonObject data, StubServer.Request r, boolean school) {
        for (JsonElement e : data.getAsJsonArray("applications")) {
            JsonObject app = e.getAsJsonObject();
            if (str(app, "id").equals(r.param("application_id")) && visible(app, r, school)) return app;
        }
        return null;
    }

    /** The caller's applications that pass the list's own filters. */
    private static JsonObject applicationList(JsonObject data, StubServer.Request r, boolean school, Predicate<JsonObject> filters) {
        String keyword = r.param("keyword").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("applications")) {
            JsonObject app = e.getAsJsonObject();
            if (!visible(app, r, school) || !filters.test(app)) continue;
            if (!r.param("application_id").isEmpty() && !r.param("application_id").equals(str(app, "id"))) continue;
            if (!keyword.isEmpty() && !(str(app, "student_name") + " " + str(app, "course_name") + " " + str(app, "institute_name"))
                    .toLowerCase(Locale.ROOT).contains(keyword)) continue;
            JsonObject row = app.deepCopy();
            for (String k : INTERNAL) row.remove(k);
            rows.add(row);
        }
        JsonObject payload = new JsonObject();
        payload.add("student_applications", page(rows, r));
        String type = userType(r, school);
        payload.addProperty("display_branch_filter", !"B".equalsIgnoreCase(type) && !"C".equalsIgnoreCase(type));
        return StubServer.reply(200, rows.isEmpty() ? "No Record Found" : "Success", payload);
    }

    // ---- conversation ---------------------------------------------------

    private static JsonObject chat(JsonObject data, StubServer.Request r, boolean school) {
        JsonObject app = findApplication(data, r, school);
        if (app == null) return StubServer.reply(404, "Application not found", null);
        String side = school ? "S" : "B";
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("application_chats")) {
            JsonObject m = e.getAsJsonObject();
            if (!str(m, "application_id").equals(str(app, "id"))) continue;
            JsonObject row = new JsonObject();
            for (String k : new String[]{"id", "sender_type", "sender_name", "message", "created_by_branch", "uploaded_file", "uploaded_file_name", "add_date"}) {
                row.addProperty(k, str(m, k));
            }
            boolean mine = side.equals(str(m, "sender_type")) && r.param("login_user_id").equals(str(m, "sender_id"));
            row.addProperty("my_message", mine ? 1 : 0);
            rows.add(row);
        }
        // newest first: by date, then by id
        rows.sort((a, b) -> {
            int c = str(b, "add_date").compareTo(str(a, "add_date"));
            return c != 0 ? c : Integer.compare(Integer.parseInt(str(b, "id")), Integer.parseInt(str(a, "id")));
        });
        JsonObject payload = new JsonObject();
        payload.add("application_chats", page(rows, r));
        return StubServer.reply(200, "Success", payload);
    }

    private static JsonObject addChat(JsonObject data, StubServer.Request r, boolean school) {
        JsonObject app = findApplication(data, r, school);
        if (app == null) return StubServer.reply(404, "Application not found", null);
        String comment = r.param("comment").trim();
        if (comment.isEmpty()) return StubServer.reply(400, "Please enter a message", null);
        JsonArray chats = data.getAsJsonArray("application_chats");
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(nextId(chats)));
        m.addProperty("application_id", str(app, "id"));
        m.addProperty("sender_id", r.param("login_user_id"));
        m.addProperty("sender_type", school ? "S" : "B");
        // the application's counsellor is the one sender the records name
        m.addProperty("sender_name", r.param("login_user_id").equals(str(app, "counsellor_id")) ? str(app, "counsellor_name") : "");
        m.addProperty("message", comment);
        m.addProperty("created_by_branch", "");
        String file = r.files.containsKey("upload_document") ? r.param("upload_document") : "";
        m.addProperty("uploaded_file", file.isEmpty() ? "" : "https://backend.example/uploads/application/" + str(app, "id") + "/" + file);
        m.addProperty("uploaded_file_name", file);
        m.addProperty("add_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        chats.add(m);
        return StubServer.reply(200, "Message sent", null);
    }

    // ---- expert counsellors ---------------------------------------------

    private static JsonObject experts(JsonObject data, StubServer.Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("experts")) {
            JsonObject x = e.getAsJsonObject();
            if (!str(x, "agent_id").equals(r.param("login_agent_id"))) continue;
            JsonObject row = x.deepCopy();
            row.remove("agent_id");
            out.add(row);
        }
        JsonObject payload = new JsonObject();
        payload.add("experts", out);
        return StubServer.reply(200, out.size() == 0 ? "No Counselor Assign" : "Success", payload);
    }

    // ---- notifications --------------------------------------------------

    private static boolean receivedBy(JsonObject n, String userId, String receiverType) {
        return !userId.isEmpty() && userId.equals(str(n, "receiver_id")) && receiverType.equals(str(n, "receiver_type"));
    }

    private static JsonObject notifications(JsonObject data, StubServer.Request r, String receiverType) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (receivedBy(n, r.param("login_user_id"), receiverType)) rows.add(n.deepCopy());
        }
        rows.sort((a, b) -> str(b, "add_date").compareTo(str(a, "add_date")));
        JsonObject payload = new JsonObject();
        payload.add("notifications", page(rows, r));
        return StubServer.reply(200, "Success", payload);
    }

    private static JsonObject unreadCount(JsonObject data, StubServer.Request r, String receiverType) {
        int count = 0;
        for (JsonElement e : data.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (!receivedBy(n, r.param("login_user_id"), receiverType) || !"N".equals(str(n, "user_read_status"))) continue;
            if (!r.param("application_id").isEmpty() && !r.param("application_id").equals(str(n, "application_id"))) continue;
            count++;
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("notification", count);
        return StubServer.reply(200, "Success", payload);
    }

    /** The caller's own notification, by id, whichever kind of user it went to. */
    private static JsonObject ownNotification(JsonObject data, String userId, String id) {
        for (JsonElement e : data.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "id").equals(id) && !userId.isEmpty() && userId.equals(str(n, "receiver_id"))) return n;
        }
        return null;
    }

    private static JsonObject readNotification(JsonObject data, StubServer.Request r) {
        JsonObject n = ownNotification(data, r.param("login_user_id"), r.param("notification_id"));
        if (n == null) return StubServer.reply(404, "Notification not found", null);
        n.addProperty("user_read_status", "Y");
        return StubServer.reply(200, "Notification read", null);
    }

    private static JsonObject updateNotification(JsonObject data, JsonObject events, StubServer.Request r) {
        JsonObject n = ownNotification(data, r.param("userid"), r.param("notification_id"));
        if (n == null) return EventEndpoints.answerNotification(events, r);
        String status = r.param("action_status");
        if (!"accept".equals(status) && !"reject".equals(status)) return StubServer.reply(400, "Unknown action", null);
        n.addProperty("action_status", status);
        return StubServer.reply(200, "Notification " + status + "ed", null);
    }

    // ---- helpers --------------------------------------------------------

    /** The rows of the requested page (pageNumber from 1, ten a page). */
    static JsonArray page(List<JsonObject> rows, StubServer.Request r) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(r.param("pageNumber")));
        } catch (NumberFormatException ignored) {
            // no page asked: the first
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) out.add(rows.get(i));
        return out;
    }

    private static int nextId(JsonArray rows) {
        int max = 0;
        for (JsonElement e : rows) max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "id")));
        return max + 1;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
