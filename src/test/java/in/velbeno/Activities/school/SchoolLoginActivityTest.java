/*
 * Robolectric tests of SchoolLoginActivity against the stub server. signIn builds a fresh
 * activity, fills the email and password fields and taps sign-in, then each test waits for the
 * outcome. A successful sign-in finishes the activity, starts SchoolHome as a new cleared task and
 * stores the user's details in AppPreferences. Refused or malformed sign-ins leave the logged-in
 * flag false and start nothing.
 */
package in.velbeno.Activities.school;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchoolLoginActivityTest extends SchoolTest {

    private SchoolLoginActivity signIn(String email, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        SchoolLoginActivity activity = Robolectric.buildActivity(SchoolLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.userEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.userPassword)).setText(password);
        activity.findViewById(R.id.signIn).performClick();
        return activity;
    }

    @Test
    public void thePrincipalSignsInAndTheHomeOpens() {
        SchoolLoginActivity activity = signIn("principal@greenfield.example", "school123");
        // The sign-in answer arrives asynchronously, and finishing is the first visible sign of
        // success.
        waitUntil(activity::isFinishing);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchoolHome.class.getName(), home.getComponent().getClassName());
        // The flags must equal NEW_TASK combined with CLEAR_TASK and nothing else, which removes
        // the login screen from the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        // Stored fields are joined in a fixed order: id, user type, school id, name, email, login
        // type.
        assertEquals("30 SP 3 Meera Iyer principal@greenfield.example school", AppPreferences.getID(app) + " "
                + AppPreferences.getUserType(app) + " " + AppPreferences.getLoginSchoolID(app) + " " + AppPreferences.getName(app)
                + " " + AppPreferences.getEmail(app) + " " + AppPreferences.getLoginType(app));
        assertTrue(AppPreferences.isSchoolLoggedIn(app));
    }

    @Test
    public void anActiveCounsellorSignsInAsC() {
        SchoolLoginActivity activity = signIn("rohan@greenfield.example", "counsel31");
        waitUntil(activity::isFinishing);
        // A counsellor account is stored with user type "C", where the principal got "SP".
        assertEquals("31 C 3", AppPreferences.getID(app) + " " + AppPreferences.getUserType(app) + " " + AppPreferences.getLoginSchoolID(app));
    }

    @Test
    public void refusedSignInsStoreNothing() {
        // A wrong password and an inactive account each give their own toast. Waiting for each
        // text confirms which refusal arrived before the next sign-in starts.
        SchoolLoginActivity wrong = signIn("principal@greenfield.example", "nope");
        waitUntil(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        SchoolLoginActivity inactive = signIn("amit@greenfield.example", "counsel33");
        waitUntil(() -> "Your account is inactive, please contact your school".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing() || inactive.isFinishing());
        assertFalse(AppPreferences.isSchoolLoggedIn(app));

        // A malformed email and a blank password are caught on the form, each by an error on its
        // own field.
        SchoolLoginActivity empty = signIn("not-an-email", "x");
        assertNotNull(((EditText) empty.findViewById(R.id.userEmail)).getError());
        SchoolLoginActivity noPassword = signIn("principal@greenfield.example", " ");
        assertNotNull(((EditText) noPassword.findViewById(R.id.userPassword)).getError());
        // Only the wrong-password and inactive sign-ins reached school_login.php, so the form
        // checks stopped the other two before any request.
        assertEquals(2, server.requests("school_login.php").size());
        assertNull(shadowOf(noPassword).getNextStartedActivity());
    }
}
