package in.velbeno.stubs;

/**
 * Part of the backend replacement: the endpoints of the CRM staff user, over the records under "crm" in
 * stub-data.json.
 */
final class CrmEndpoints {

    static void register(StubServer server) {
    }
}
