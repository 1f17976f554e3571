/*
 * Robolectric tests of the business login screen against the stub server. open waits until the
 * configuration call fills the user type spinner. pick selects a row and fires its listener, and
 * signIn fills both fields and clicks sign in. The tests check the partner_login request and the
 * preferences a counsellor's login stores, local refusal of blank fields, refusals relayed from
 * the server, the password eye toggle, and the offline case where no configuration is requested.
 */
package in.velbeno.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.velbeno.Activities.business.BusinessDashboardActivity;
import in.velbeno.Models.crm.UserTypeData;
import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessAccountLoginActivityTest extends ServerTest {

    /**
     * Application context used to read what the screen stored in AppPreferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** As "Business" on the user type screen opens it: the agent's configuration fills the user types. */
    static BusinessAccountLoginActivity open() {
        BusinessAccountLoginActivity activity = Robolectric.buildActivity(BusinessAccountLoginActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.user_type);
        // A non-null adapter marks the configuration reply as handled.
        waitUntil(() -> spinner.getAdapter() != null);
        return activity;
    }

    /** Picks a user type row as a tap on the spinner does. */
    static void pick(BusinessAccountLoginActivity activity, int position) {
        Spinner spinner = activity.findViewById(R.id.user_type);
        spinner.setSelection(position);
        // Calling the listener directly makes the screen register the choice at once, without
        // waiting for the spinner to notify it. The row is passed as both position and id.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    static void signIn(BusinessAccountLoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.userEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.userPassword)).setText(password);
        activity.findViewById(R.id.signIn).performClick();
    }

    @Test
    public void aCounsellorLogsInAndTheDashboardOpens() {
        BusinessAccountLoginActivity activity = open();
        // Agent id 12 is stored by opening the screen alone, from the configuration reply.
        assertEquals("12", AppPreferences.getAgentID(app));
        Spinner spinner = activity.findViewById(R.id.user_type);
        assertEquals(4, spinner.getAdapter().getCount());
        // Row 0 has an empty id, so it stands for no choice. A sign-in left on it is answered with
        // "Please select a user type".
        assertEquals("", ((UserTypeData) spinner.getAdapter().getItem(0)).getUserTypeId());
        // The row index becomes the user_type parameter: row 3 is sent as 3.
        pick(activity, 3);

        signIn(activity, "anita@partner.example", "pass123");
        // The activity finishes itself only after a successful login.
        waitUntil(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusinessDashboardActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK with NEW_TASK clears the existing task, so Back from the dashboard does not
        // return to the login screen.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        StubServer.Request login = server.requests("partner_login.php").get(0);
        // user_type 3 from the picked row, app_agent_id 12 from the configuration, and device_type
        // A, compared as one string.
        assertEquals("3 12 A", login.param("user_type") + " " + login.param("app_agent_id") + " " + login.param("device_type"));
        // These come from the server's reply: id 21, type C and login agent 7, the same values
        // ApplicationLogins.business("21", "7", "C") sets in the chat tests.
        assertEquals("21", AppPreferences.getID(app));
        assertEquals("C", AppPreferences.getUserType(app));
        assertEquals("7", AppPreferences.getLoginAgentID(app));
        assertEquals("Anita Das", AppPreferences.getName(app));
        assertEquals("anita@partner.example", AppPreferences.getEmail(app));
        assertEquals("1", AppPreferences.getFilterBranchID(app));
        assertEquals("Counsellor", AppPreferences.getNameType(app));
        assertTrue(AppPreferences.isBusinessLoggedIn(app));
    }

    @Test
    public void blankFieldsAreRefusedBeforeSending() {
        BusinessAccountLoginActivity activity = open();
        pick(activity, 2);
        // An email made only of spaces counts as blank, and the email is checked before the
        // password.
        signIn(activity, "  ", "branch123");
        assertEquals(activity.getString(R.string.error_email),
                String.valueOf(((EditText) activity.findViewById(R.id.userEmail)).getError()));
        signIn(activity, "branch@partner.example", " ");
        assertEquals(activity.getString(R.string.error_pass),
                String.valueOf(((EditText) activity.findViewById(R.id.userPassword)).getError()));
        // Neither blank attempt reached the server.
        assertTrue(server.requests("partner_login.php").isEmpty());
    }

    @Test
    public void aWrongPasswordUserTypeOrNoUserTypeIsRefusedWithTheServersMessage() {
        BusinessAccountLoginActivity activity = open();
        signIn(activity, "branch@partner.example", "branch123");
        // With row 0 still selected the request is still sent, since the count reaches 2 after the
        // next attempt. The toast text therefore comes from the server's reply.
        waitUntil(() -> "Please select a user type".equals(ShadowToast.getTextOfLatestToast()));

        pick(activity, 3);
        signIn(activity, "branch@partner.example", "branch123");
        waitUntil(() -> server.requests("partner_login.php").size() == 2);
        // Valid credentials with user type 3 are refused by the server, and its message is shown.
        waitUntil(() -> "Invalid email, password or user type".equals(ShadowToast.getTextOfLatestToast()));

        pick(activity, 2);
        signIn(activity, "branch@partner.example", "wrong");
        waitUntil(() -> server.requests("partner_login.php").size() == 3);
        // After the third request the screen stays open and no business login is recorded.
        idle();
        assertFalse(activity.isFinishing());
        assertFalse(AppPreferences.isBusinessLoggedIn(app));
    }

    @Test
    public void theEyeShowsAndHidesThePassword() {
        BusinessAccountLoginActivity activity = open();
        ImageView eye = activity.findViewById(R.id.eyeToggleIV);
        EditText password = activity.findViewById(R.id.userPassword);
        eye.performClick();
        // The tag "open" goes with a visible password, and a second click restores the masking and
        // the tag "close".
        assertEquals("open", eye.getTag());
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        eye.performClick();
        assertEquals("close", eye.getTag());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void offlineTheUserTypesStayEmpty() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline for the screen.
        shadowOf(manager).setActiveNetworkInfo(null);
        BusinessAccountLoginActivity activity = Robolectric.buildActivity(BusinessAccountLoginActivity.class).setup().get();
        // The check happens in setup: the toast shows at once, the spinner gets no adapter, and
        // configurations.php is never requested.
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(((Spinner) activity.findViewById(R.id.user_type)).getAdapter());
        assertTrue(server.requests("configurations.php").isEmpty());
    }
}
