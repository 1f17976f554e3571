package in.velbeno;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import in.velbeno.Utils.AppPreferences;

/** Stores a student login as the start and LoginActivity store it (records of stub-data.json "student"). */
public final class StudentLogin {

    private StudentLogin() {
    }

    /** Asha (501): documents partly uploaded, unread notifications, two applications. */
    public static Context asha() {
        return as("501", "Asha Rao", "asha@student.example", "https://images.example/asha.png");
    }

    /** Ravi (502): no document uploaded yet. */
    public static Context ravi() {
        return as("502", "Ravi Sen", "ravi@student.example", "");
    }

    private static Context as(String id, String name, String email, String image) {
        Context c = RuntimeEnvironment.getApplication();
        AppPreferences.setLoginType(c, "student");
        AppPreferences.setAgentID(c, "12");
        AppPreferences.setID(c, id);
        AppPreferences.setName(c, name);
        AppPreferences.setEmail(c, email);
        AppPreferences.setImage(c, image);
        AppPreferences.setUserType(c, "student");
        AppPreferences.setIsSocialLogin(c, false);
        AppPreferences.setUserLoggedIn(c, true);
        return c;
    }
}
