/*
 * Robolectric tests for the student login screen and the forgot-password and change-password
 * screens it leads to. Each test opens LoginActivity through open(), which first stores the
 * student login type and agent id. Tests fill fields with type(), click the buttons and wait for
 * the asynchronous replies through toasts or started intents. Outcomes are checked in the intents
 * started, the stored AppPreferences and the stub server's recorded requests.
 */
package in.velbeno.Activities;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.velbeno.HomeActivity;
import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.StudentLogin;
import in.velbeno.Utils.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student's login, and the forgot and change password screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTest {

    /**
     * The agent id has to be stored before the activity is built, because the login request sends
     * it as app_agent_id and the first test expects "12".
     */
    private static LoginActivity open() {
        AppPreferences.setLoginType(RuntimeEnvironment.getApplication(), "student");
        AppPreferences.setAgentID(RuntimeEnvironment.getApplication(), "12");
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Replaces the field's text the way typing would, so the activity's checks read it when a
     * button is clicked.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void aStudentLogsInAndTheNextStartGoesHome() {
        Context c = RuntimeEnvironment.getApplication();
        LoginActivity login = open();
        type(login, R.id.userEmail, "asha@student.example");
        type(login, R.id.userPassword, "secret1");
        login.findViewById(R.id.signIn).performClick();
        // peek leaves the intent queued, so the getNextStartedActivity call below can still take
        // it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TASK is tested by masking, so other flags on the intent do not affect the result.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(login.isFinishing());
        assertEquals("12", server.requests("student_login.php").get(0).param("app_agent_id"));
        assertEquals("501", AppPreferences.getID(c));
        assertEquals("Asha Rao", AppPreferences.getName(c));
        assertEquals("asha@student.example", AppPreferences.getEmail(c));
        assertEquals("https://images.example/asha.png", AppPreferences.getImage(c));
        assertEquals("student", AppPreferences.getUserType(c));
        assertFalse(AppPreferences.getIsSocialLogin(c));
        assertTrue(AppPreferences.isUserLoggedIn(c));
        // Launching the splash afterwards shows that the stored login sends a fresh start straight
        // to the home screen.
        assertEquals(HomeActivity.class.getName(), SplashActivityTest.launch().getComponent().getClassName());
    }

    /**
     * Each click stops at the first invalid field, in the order empty email, malformed email,
     * empty password. Only when all three pass does a request go out, which is why none is
     * recorded before the wrong password is tried.
     */
    @Test
    public void theFormIsCheckedBeforeAnythingIsSentAndAWrongPasswordIsRefused() {
        LoginActivity login = open();
        login.findViewById(R.id.signIn).performClick();
        assertEquals("Enter your email", ((EditText) login.findViewById(R.id.userEmail)).getError().toString());
        type(login, R.id.userEmail, "asha@");
        login.findViewById(R.id.signIn).performClick();
        assertEquals("Enter valid email", ((EditText) login.findViewById(R.id.userEmail)).getError().toString());
        type(login, R.id.userEmail, "asha@student.example");
        login.findViewById(R.id.signIn).performClick();
        assertEquals("Enter your password", ((EditText) login.findViewById(R.id.userPassword)).getError().toString());
        assertTrue(server.requests("student_login.php").isEmpty());

        type(login, R.id.userPassword, "wrong");
        login.findViewById(R.id.signIn).performClick();
        // The refusal arrives with the server reply, so the test waits for any toast before
        // reading its text.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(AppPreferences.isUserLoggedIn(login));
    }

    @Test
    public void forgotPasswordSendsTheLinkAndLeadsBackToTheLogin() {
        LoginActivity login = open();
        login.findViewById(R.id.forgotPassword).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent the login started, as the system would build it.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        type(forgot, R.id.email, "nobody@student.example");
        forgot.findViewById(R.id.submit).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This email is not registered with us", ShadowToast.getTextOfLatestToast());

        type(forgot, R.id.email, "asha@student.example");
        forgot.findViewById(R.id.submit).performClick();
        waitUntil(() -> forgot.findViewById(R.id.loginBtn).getVisibility() == android.view.View.VISIBLE);
        assertEquals("A link to reset your password has been sent to asha@student.example",
                ((TextView) forgot.findViewById(R.id.message)).getText().toString());
        // get(1) is the second forgot-password request, the one with the registered email; the
        // first was for the unknown address.
        assertEquals("12", server.requests("forgot_password.php").get(1).param("app_agent_id"));
        forgot.findViewById(R.id.loginBtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingThePasswordChecksTheCurrentOneAndTheNewOneLogsIn() {
        // Stores the student login that the change screen works on.
        StudentLogin.asha();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.oldPass, "secret0");
        type(change, R.id.newPass, "secret9");
        type(change, R.id.confirmPass, "secret9");
        change.findViewById(R.id.submit).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your current password is not correct", ShadowToast.getTextOfLatestToast());

        type(change, R.id.oldPass, "secret1");
        change.findViewById(R.id.submit).performClick();
        // A ProgressDialog is also a Dialog and appears while the request runs, so the wait skips
        // it and stops at the confirmation dialog.
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the positive button posts, so the started login intent exists when it
        // is read.
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());

        // Logging in with the new password reaching the home screen shows the change reached the
        // server.
        LoginActivity login = open();
        type(login, R.id.userEmail, "asha@student.example");
        type(login, R.id.userPassword, "secret9");
        login.findViewById(R.id.signIn).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
