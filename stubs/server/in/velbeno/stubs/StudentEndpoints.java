package in.velbeno.stubs;

/**
 * Part of the backend replacement: the endpoints of the student user, over the records under "student" in
 * stub-data.json.
 */
final class StudentEndpoints {

    static void register(StubServer server) {
    }
}
