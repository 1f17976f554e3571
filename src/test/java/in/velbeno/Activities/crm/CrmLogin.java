package in.velbeno.Activities.crm;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import in.velbeno.Utils.AppPreferences;

/** Stores a CRM login as CRMLoginActivity stores it, for the tests that start from CRMHome. */
final class CrmLogin {

    private CrmLogin() {
    }

    static void as(String userId, String userType, String name, String branchId) {
        // CRMHome reads the store page's version with Jsoup, outside the app's request classes: send
        // https through a closed local port so that the call fails at once and reaches no real host
        // (AsyncTasks run one at a time, and a hanging call would hold up the next test's requests).
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        Context c = RuntimeEnvironment.getApplication();
        AppPreferences.setAgentID(c, "12");
        AppPreferences.setID(c, userId);
        AppPreferences.setUserType(c, userType);
        AppPreferences.setName(c, name);
        AppPreferences.setEmail(c, name.toLowerCase().replace(' ', '.') + "@velbeno.example");
        AppPreferences.setImage(c, "");
        AppPreferences.setBranchID(c, branchId);
        AppPreferences.setUserLoggedIn(c, true);
    }

    static void counsellor() {
        as("2", "C", "Carl Counsellor", "1");
    }

    static void admin() {
        as("1", "S", "Asha Admin", "1");
    }
}
