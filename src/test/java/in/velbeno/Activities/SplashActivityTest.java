/*
 * Robolectric tests for SplashActivity: loading the agent configuration and reference lists, then
 * routing by the stored login. start() sets a signing certificate and builds the splash; launch()
 * also waits for the splash to start its next screen and returns that intent. waitWithClock()
 * advances the main looper's clock, because the splash moves on only after its animations and
 * timers. Other tests reuse launch() to check where a fresh start lands. The last test walks the
 * start flow and saves a PNG of each screen through screenshot(), which needs the native graphics
 * mode set on the class.
 */
package in.velbeno.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import in.velbeno.Activities.business.BusinessDashboardActivity;
import in.velbeno.Activities.crm.CRMHome;
import in.velbeno.Activities.school.SchoolHome;
import in.velbeno.HomeActivity;
import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.StudentLogin;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.db.DbManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: SplashActivity loads the agent and the reference lists, then routes by the stored login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest extends ServerTest {

    /** Runs the main looper with its clock moving (the splash waits for its logo animations). */
    static void waitWithClock(BooleanSupplier condition) {
        // A 20-second wall-clock limit; each pass moves the looper 100 ms, so a condition that
        // never holds ends in an AssertionError instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            // Gives other threads, such as those delivering network replies, a chance to run
            // between passes.
            Thread.yield();
        }
        throw new AssertionError("timed out");
    }

    /** The installed app's signing certificate, which the splash logs (the host installs it unsigned). */
    static void signApp() {
        // Writes a fixed signature into the package info that Robolectric's package manager holds
        // for this app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
    }

    /**
     * The signature is set before every build because the splash reads it while starting.
     */
    static SplashActivity start() {
        signApp();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Starts the app as the launcher does and returns the screen it routes to. */
    public static Intent launch() {
        SplashActivity splash = start();
        waitWithClock(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The splash finishes itself when it routes, so back does not return to it.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Counts the rows in a table of the app database. The cursor is closed by try-with-resources
     * before the finally block closes the database. Tests pass only fixed table names.
     */
    private static int rows(String table) {
        DbManager.getInstance().openDatabase();
        try (Cursor c = DbManager.getInstance().getDetails("SELECT * FROM " + table)) {
            return c.getCount();
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    @Test
    public void loadsTheAgentAndTheReferenceListsThenAsksForTheUserType() {
        Context c = RuntimeEnvironment.getApplication();
        Intent next = launch();

        assertEquals(ChooseUserTypeActivity.class.getName(), next.getComponent().getClassName());
        // Masking checks that both CLEAR_TASK and NEW_TASK are set while ignoring any other flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        assertEquals("12", AppPreferences.getAgentID(c));
        assertEquals("12", server.requests("country_list.php").get(0).param("app_agent_id"));
        assertTrue(AppPreferences.getCountryLoaded(c));
        assertTrue(AppPreferences.getAreaLoaded(c));
        // Three study areas and three education levels are what the fixture returns.
        assertEquals(3, rows("Areastudy"));
        assertEquals(3, rows("education_levels"));
        assertTrue(rows("countries") > 0);
        assertTrue(AppPreferences.getGradeString(c).contains("divisions"));
        assertTrue(AppPreferences.getValidEnglishScore(c).contains("IELTS"));
    }

    /**
     * Steps run in order and each changes the stored preferences, so each launch sees the state
     * the previous lines left.
     */
    @Test
    public void routesEachStoredLoginToItsHome() {
        Context c = RuntimeEnvironment.getApplication();
        StudentLogin.asha();
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());

        // The "other" login type lands on the CRM home without any flag of its own being set in
        // this test.
        AppPreferences.setLoginType(c, "other");
        assertEquals(CRMHome.class.getName(), launch().getComponent().getClassName());

        AppPreferences.setLoginType(c, "business");
        AppPreferences.setBusinessLoggedIn(c, true);
        assertEquals(BusinessDashboardActivity.class.getName(), launch().getComponent().getClassName());

        AppPreferences.setLoginType(c, "school");
        AppPreferences.setSchoolLoggedIn(c, true);
        assertEquals(SchoolHome.class.getName(), launch().getComponent().getClassName());

        // a login type whose own flag is not set asks again
        AppPreferences.setSchoolLoggedIn(c, false);
        assertEquals(ChooseUserTypeActivity.class.getName(), launch().getComponent().getClassName());
        AppPreferences.setLoginType(c, "student");
        AppPreferences.setUserLoggedIn(c, false);
        // A student type without the user logged-in flag also goes back to choosing a user type.
        assertEquals(ChooseUserTypeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void offlineTheSplashToastsAndStays() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = start();
        waitWithClock(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // Another five seconds of looper time shows that no late navigation happens offline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // Offline, not even the agent configuration is requested.
        assertTrue(server.requests("configurations.php").isEmpty());
    }

    @Test
    public void aFailedAgentConfigurationToastsItsMessage() {
        // The configuration request fails with 403, and its message becomes the toast; the country
        // list is not requested after that failure.
        server.failNext("configurations.php", 403, "This app is not enabled for the agent");
        start();
        waitWithClock(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This app is not enabled for the agent", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("country_list.php").isEmpty());
    }

    // ---- the start command: from the splash to where the app lands, with a PNG of each screen ----

    static void screenshot(Activity activity, String name) {
        // The decor view is measured and laid out at 480 by 800, so it can be drawn to a bitmap of
        // that size without a real screen.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // Relative to the test's working directory; mkdirs leaves an existing folder as it is.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // Rethrown as AssertionError so a failed write fails the test.
            throw new AssertionError(e);
        }
        System.out.println("screen " + name + ": " + activity.getClass().getName() + " -> target/screens/" + name + ".png");
    }

    @Test
    public void startsFromTheSplashAndShowsWhereItLands() {
        SplashActivity splash = start();
        screenshot(splash, "1-splash");
        waitWithClock(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();

        ChooseUserTypeActivity choose = Robolectric.buildActivity(ChooseUserTypeActivity.class, next).setup().get();
        screenshot(choose, "2-choose-user-type");
        // Choosing student starts the login screen, which is built next from that intent.
        choose.findViewById(R.id.tv_student).performClick();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.userEmail)).setText("asha@student.example");
        ((android.widget.EditText) login.findViewById(R.id.userPassword)).setText("secret1");
        screenshot(login, "3-student-login");
        login.findViewById(R.id.signIn).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Waits until the home container has a fragment, the side menu request has been sent, and
        // the dashboard list has rows, so the screenshot shows a filled screen.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) != null
                && !server.requests("student_side_menu.php").isEmpty()
                && ((androidx.recyclerview.widget.RecyclerView) home.findViewById(R.id.dash_recycler_view)).getAdapter().getItemCount() > 0);
        screenshot(home, "4-student-home");
        System.out.println("The app landed on " + home.getClass().getName() + " as Asha Rao");
    }
}
