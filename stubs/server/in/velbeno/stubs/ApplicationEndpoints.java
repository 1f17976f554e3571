package in.velbeno.stubs;

/**
 * Part of the backend replacement: the endpoints of applications, conversations and notifications of the business and school users, over the records under "applications" in
 * stub-data.json.
 */
final class ApplicationEndpoints {

    static void register(StubServer server) {
    }
}
