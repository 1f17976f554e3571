package in.velbeno.stubs;

/**
 * Part of the backend replacement: the endpoints of institute and course details, over the records under "institute" in
 * stub-data.json.
 */
final class InstituteEndpoints {

    static void register(StubServer server) {
    }
}
