package in.velbeno;

import android.app.Application;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import in.velbeno.Activities.SplashActivityTest;
import in.velbeno.Utils.AppPreferences;

/**
 * A student logged in as the login stores it, after the start has stored the reference lists the server serves.
 */
public abstract class StudentTest extends ServerTest {

    protected Application app;

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SplashActivityTest.launch();
        AppPreferences.setID(app, "501");
        AppPreferences.setAgentID(app, "7");
        AppPreferences.setUserLoggedIn(app, true);
        AppPreferences.setLoginType(app, "student");
    }
}
