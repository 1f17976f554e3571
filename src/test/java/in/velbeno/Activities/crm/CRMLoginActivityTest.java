/*
 * Tests CRMLoginActivity. It loads user types into a spinner, checks email and password before
 * sending, and posts crm_login.php with the chosen type and device type "A". On success it stores
 * the user in AppPreferences, starts CRMHome and finishes. A refusal keeps the screen open with
 * the server's message. A failed type list or no network gives a toast instead.
 */
package in.velbeno.Activities.crm;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.velbeno.Models.crm.UserTypeData;
import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.Utils.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CRMLoginActivityTest extends ServerTest {

    /**
     * The spinner gets its adapter only once the user types are in, so tests wait before picking a
     * type.
     */
    private CRMLoginActivity openWithUserTypes() {
        CRMLoginActivity activity = Robolectric.buildActivity(CRMLoginActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.user_type);
        waitUntil(() -> spinner.getAdapter() != null);
        return activity;
    }

    private static void type(CRMLoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.userEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.userPassword)).setText(password);
    }

    @Test
    public void logsInAsTheChosenUserTypeAndOpensTheHome() {
        CRMLoginActivity activity = openWithUserTypes();
        Context app = RuntimeEnvironment.getApplication();
        // The agent id is already "12" before any sign-in.
        assertEquals("12", AppPreferences.getAgentID(app));
        Spinner spinner = activity.findViewById(R.id.user_type);
        // Position 0 is a prompt, so the 9 entries are the prompt plus 8 user types, and position
        // 5 holds type "C".
        assertEquals("Select a User Type", ((UserTypeData) spinner.getAdapter().getItem(0)).getFilter_user_name());
        assertEquals(9, spinner.getAdapter().getCount());
        spinner.setSelection(5);
        // idle() lets the selection settle before the selected item is read.
        idle();
        assertEquals("C", ((UserTypeData) spinner.getSelectedItem()).getUserTypeId());

        type(activity, "counsellor@velbeno.example", "pass123");
        activity.findViewById(R.id.signIn).performClick();
        // Success ends with the login screen finishing, which the test waits for before reading
        // the started intent.
        waitUntil(activity::isFinishing);

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(CRMHome.class.getName(), home.getComponent().getClassName());
        // Id, type, name, email and branch are saved from the login reply for the chosen type.
        assertEquals("2", AppPreferences.getID(app));
        assertEquals("C", AppPreferences.getUserType(app));
        assertEquals("Carl Counsellor", AppPreferences.getName(app));
        assertEquals("counsellor@velbeno.example", AppPreferences.getEmail(app));
        assertEquals("1", AppPreferences.getBranchID(app));
        assertTrue(AppPreferences.isUserLoggedIn(app));
        assertEquals("C", server.requests("crm_login.php").get(0).param("user_type"));
        assertEquals("A", server.requests("crm_login.php").get(0).param("device_type"));
    }

    @Test
    public void checksTheFieldsBeforeSending() {
        CRMLoginActivity activity = openWithUserTypes();
        EditText email = activity.findViewById(R.id.userEmail);

        type(activity, "not-an-email", "secret");
        // With a bad email, sign-in is not clickable, but performClick still runs its listener,
        // which sets the field error. No request is sent for this case or for the empty password.
        assertFalse(activity.findViewById(R.id.signIn).isClickable());
        activity.findViewById(R.id.signIn).performClick();
        assertEquals(activity.getString(R.string.error_email), String.valueOf(email.getError()));

        type(activity, "counsellor@velbeno.example", "");
        activity.findViewById(R.id.signIn).performClick();
        assertEquals(activity.getString(R.string.error_pass),
                String.valueOf(((EditText) activity.findViewById(R.id.userPassword)).getError()));
        assertTrue(server.requests("crm_login.php").isEmpty());
    }

    @Test
    public void aWrongPasswordOrUserTypeIsRefusedWithTheServersMessage() {
        CRMLoginActivity activity = openWithUserTypes();
        type(activity, "counsellor@velbeno.example", "wrong");
        activity.findViewById(R.id.signIn).performClick();
        // A wrong password shows the server's message as a toast.
        waitUntil(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));

        ((Spinner) activity.findViewById(R.id.user_type)).setSelection(1);
        // Position 1 is a type this account does not hold, so the server refuses it. The screen
        // stays open and nobody is logged in.
        type(activity, "counsellor@velbeno.example", "pass123");
        activity.findViewById(R.id.signIn).performClick();
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("This account is not"));
        assertFalse(activity.isFinishing());
        assertFalse(AppPreferences.isUserLoggedIn(activity));
    }

    @Test
    public void aFailedUserTypeListIsReported() {
        // A 500 on the user type list gives the "Unable to get Category" toast.
        server.failNext("crm_user_types.php", 500, "Down");
        Robolectric.buildActivity(CRMLoginActivity.class).setup();
        waitUntil(() -> "Unable to get Category".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineLoadsNothing() {
        // Offline, the screen shows a toast, sets no spinner adapter and sends no
        // configurations.php request.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        CRMLoginActivity activity = Robolectric.buildActivity(CRMLoginActivity.class).setup().get();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(((Spinner) activity.findViewById(R.id.user_type)).getAdapter());
        assertTrue(server.requests("configurations.php").isEmpty());
        assertNotNull(activity);
    }
}
