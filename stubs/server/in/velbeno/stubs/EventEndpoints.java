package in.velbeno.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Part of the backend replacement: the endpoints of events and fairs, over the records under "events" in
 * stub-data.json.
 */
final class EventEndpoints {

    private static final int EVENT_PAGE = 10;
    private static final int INSTITUTE_PAGE = 10;

    static void register(StubServer server) {
        JsonObject events = server.data().getAsJsonObject("events");
        server.on("event_list.php", r -> eventList(events, r));
        server.on("event_list_register.php", r -> register(events, r, r.param("city_id")));
        server.on("event_register.php", r -> register(events, r, ""));
        server.on("event_banners.php", r -> StubServer.reply(200, "Success", events.get("home_banners")));
        server.on("event_participating_institutes.php", r -> institutes(events, r));
    }

    /** The events of the agent's fairs, filtered by city, participating country, search and tab, paged by ten. */
    private static JsonObject eventList(JsonObject events, StubServer.Request r) throws Exception {
        List<String> cities = jsonList(r.param("city"));
        List<String> countries = jsonList(r.param("participate_country_id"));
        String search = r.param("search").trim().toLowerCase(Locale.ROOT);
        String user = r.param("userid");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : events.getAsJsonArray("event_list")) {
            JsonObject event = e.getAsJsonObject();
            String id = event.get("event_id").getAsString();
            boolean registered = isRegistered(events, user, id);
            if (!cities.isEmpty() && !cities.contains(event.get("city_id").getAsString())) continue;
            if (!countries.isEmpty() && !hasCountry(events, id, countries)) continue;
            if (!search.isEmpty() && !event.get("event_name").getAsString().toLowerCase(Locale.ROOT).contains(search)) continue;
            if ("Y".equals(r.param("my_event")) && !registered) continue;
            if ("Y".equals(r.param("upcoming_event")) && !startsLater(event)) continue;
            JsonObject copy = event.deepCopy();
            copy.addProperty("isRegistered", registered);
            found.add(copy);
        }
        JsonArray page = page(found, r.param("page_number"), EVENT_PAGE);
        if (page.size() == 0) return StubServer.reply(404, "No events found", null);
        JsonObject payload = new JsonObject();
        payload.addProperty("dashboard_heading", "Upcoming events");
        payload.add("events", page);
        return StubServer.reply(200, "Success", payload);
    }

    private static JsonObject register(JsonObject events, StubServer.Request r, String cityId) {
        String user = r.param("user_id");
        String eventId = r.param("event_id");
        if (findEvent(events, eventId) == null) return StubServer.reply(404, "Event not found", null);
        if (isRegistered(events, user, eventId)) return StubServer.reply(409, "You are already registered for this event", null);
        JsonObject registration = new JsonObject();
        registration.addProperty("user_id", user);
        registration.addProperty("event_id", eventId);
        registration.addProperty("city_id", cityId);
        events.getAsJsonArray("event_registrations").add(registration);
        return StubServer.reply(200, "You have registered for this event", null);
    }

    /** The institutes taking part in the event, filtered by search and paged by ten; the first page also carries the event's help desks. */
    private static JsonObject institutes(JsonObject events, StubServer.Request r) {
        String eventId = r.param("event_id");
        String search = r.param("search").trim().toLowerCase(Locale.ROOT);
        if (findEvent(events, eventId) == null) return StubServer.reply(404, "Event not found", null);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : events.getAsJsonArray("event_institutes")) {
            JsonObject institute = e.getAsJsonObject();
            if (!eventId.equals(institute.get("event_id").getAsString())) continue;
            if (search.isEmpty() || institute.get("name").getAsString().toLowerCase(Locale.ROOT).contains(search)) found.add(institute);
        }
        JsonArray desks = new JsonArray();
        for (JsonElement e : events.getAsJsonArray("event_help_desks")) {
            JsonObject desk = e.getAsJsonObject();
            if (!eventId.equals(desk.get("event_id").getAsString())) continue;
            JsonObject entry = new JsonObject();
            entry.add("title", desk.get("title"));
            entry.add("url", desk.get("url"));
            desks.add(entry);
        }
        JsonObject payload = new JsonObject();
        JsonArray page = page(found, r.param("page_number"), INSTITUTE_PAGE);
        payload.add("event_institutes", page);
        if ("1".equals(r.param("page_number"))) payload.add("help_desks", desks);
        return StubServer.reply(200, page.size() == 0 ? "No participating institutes" : "Success", payload);
    }

    /** Accept or reject of an event notification: update_notification.php, when no application notification matches. */
    static JsonObject answerNotification(JsonObject events, StubServer.Request r) {
        for (JsonElement e : events.getAsJsonArray("event_notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("notification_id").getAsString().equals(r.param("notification_id"))
                    && n.get("user_id").getAsString().equals(r.param("userid"))) {
                n.addProperty("action_status", r.param("action_status"));
                return StubServer.reply(200, "Your response has been recorded", null);
            }
        }
        return StubServer.reply(404, "Notification not found", null);
    }

    private static JsonObject findEvent(JsonObject events, String eventId) {
        for (JsonElement e : events.getAsJsonArray("event_list")) {
            if (e.getAsJsonObject().get("event_id").getAsString().equals(eventId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean isRegistered(JsonObject events, String user, String eventId) {
        for (JsonElement e : events.getAsJsonArray("event_registrations")) {
            JsonObject reg = e.getAsJsonObject();
            if (reg.get("user_id").getAsString().equals(user) && reg.get("event_id").getAsString().equals(eventId)) return true;
        }
        return false;
    }

    private static boolean hasCountry(JsonObject events, String eventId, List<String> countries) {
        for (JsonElement e : events.getAsJsonArray("event_institutes")) {
            JsonObject inst = e.getAsJsonObject();
            if (eventId.equals(inst.get("event_id").getAsString()) && countries.contains(inst.get("country_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static boolean startsLater(JsonObject event) throws Exception {
        Date start = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH).parse(event.get("start_date_time").getAsString());
        return start.after(new Date());
    }

    /** A JSON array of strings as the app sends it (e.g. ["Delhi"]), or none for "". */
    private static List<String> jsonList(String value) {
        List<String> out = new ArrayList<>();
        if (value.isEmpty()) return out;
        for (JsonElement e : JsonParser.parseString(value).getAsJsonArray()) out.add(e.getAsString());
        return out;
    }

    private static JsonArray page(List<JsonObject> all, String pageNumber, int size) {
        int page = pageNumber.isEmpty() ? 1 : Integer.parseInt(pageNumber);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) out.add(all.get(i));
        return out;
    }
}
