package in.velbeno.stubs;

/**
 * Part of the backend replacement: the endpoints of the business (partner) user, over the records under "business" in
 * stub-data.json.
 */
final class BusinessEndpoints {

    static void register(StubServer server) {
    }
}
