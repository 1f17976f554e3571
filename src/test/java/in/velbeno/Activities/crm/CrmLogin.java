/*
 * Writes a CRM login straight into AppPreferences of the Robolectric application, so a test can
 * open CRM screens already signed in. counsellor() and admin() are fixed presets over as(), and
 * one of them is called before the activity is built.
 */
package in.velbeno.Activities.crm;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import in.velbeno.Utils.AppPreferences;

/** Stores a CRM login as CRMLoginActivity stores it, for the tests that start from CRMHome. */
final class CrmLogin {

    private CrmLogin() {
    }

    static void as(String userId, String userType, String name, String branchId) {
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
