package in.velbeno.stubs;

/**
 * Part of the backend replacement: the endpoints of the school user, over the records under "school" in
 * stub-data.json.
 */
final class SchoolEndpoints {

    static void register(StubServer server) {
    }
}
