package in.velbeno.stubs;

/**
 * Part of the backend replacement: the endpoints of events and fairs, over the records under "events" in
 * stub-data.json.
 */
final class EventEndpoints {

    static void register(StubServer server) {
    }
}
