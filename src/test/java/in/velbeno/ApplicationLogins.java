package in.velbeno;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import in.velbeno.Utils.AppPreferences;

/**
 * Stores a business or school login as the logins store it, for the shared application screens'
 * tests (records of stub-data.json "applications").
 */
public final class ApplicationLogins {

    private ApplicationLogins() {
    }

    /** A business user of agent 7 (or another agent), of type "C" counsellor, "B" branch or "A" admin. */
    public static Context business(String userId, String agentId, String type) {
        Context c = RuntimeEnvironment.getApplication();
        AppPreferences.setLoginType(c, "business");
        AppPreferences.setID(c, userId);
        AppPreferences.setLoginAgentID(c, agentId);
        AppPreferences.setUserType(c, type);
        AppPreferences.setBusinessLoggedIn(c, true);
        return c;
    }

    /** A user of school 3, of type "C" counsellor or "SP". */
    public static Context school(String userId, String type) {
        Context c = RuntimeEnvironment.getApplication();
        AppPreferences.setLoginType(c, "school");
        AppPreferences.setID(c, userId);
        AppPreferences.setLoginSchoolID(c, "3");
        AppPreferences.setUserType(c, type);
        AppPreferences.setSchoolLoggedIn(c, true);
        return c;
    }
}
