/*
 * Robolectric tests of the counsellor pages a principal manages. They cover the counsellors list
 * at route 8, with its status filter and search, and the activation switch that waits for a
 * confirm dialog. They also cover AddSchoolCounsellorActivity in edit and add modes. counsellor()
 * reads the stub server's data back to prove a change was stored, and answer() clicks a button of
 * the confirm dialog. An edit returns to the list through receiveResult, which makes the home
 * request the list again.
 */
package in.velbeno.Activities.school;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.velbeno.R;
import in.velbeno.stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchoolViewCounsellorFragmentTest extends SchoolTest {

    /**
     * List endpoint, used to count list requests and to wait for reloads.
     */
    private static final String COUNSELLORS = "school_counsellors.php";
    /**
     * Endpoint that both adding and editing a counsellor post to.
     */
    private static final String SAVE = "school_add_counsellor.php";

    /**
     * Logs in as the principal, opens route 8 and waits until the first page has been requested
     * and the spinner has stopped.
     */
    private SchoolHome openCounsellors() {
        login("30");
        SchoolHome home = openHome();
        open(home, 8);
        waitUntil(() -> !server.requests(COUNSELLORS).isEmpty() && !refreshing(home));
        return home;
    }

    /**
     * The index follows the order of the stub data's counsellors array. A new counsellor is
     * appended, so the one added in the last test is read at index 4.
     */
    private JsonObject counsellor(int index) {
        return server.data().getAsJsonObject("school").getAsJsonArray("counsellors").get(index).getAsJsonObject();
    }

    /**
     * The confirm dialog appears after the click's handlers run, so the helper waits until an
     * AlertDialog is showing before clicking. The trailing wait lets work posted by the click run.
     */
    private static void answer(int button) {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        waitUntil(() -> true);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void listsTheSchoolsCounsellorsAndFiltersThemByStatus() {
        SchoolHome home = openCounsellors();
        StubServer.Request first = server.requests(COUNSELLORS).get(0);
        // The expected string ends with a space because filter_status is sent empty on the first
        // page.
        assertEquals("30 1 SP 3 ", first.param("login_user_id") + " " + first.param("pageNumber") + " "
                + first.param("login_user_type") + " " + first.param("login_school_id") + " " + first.param("filter_status"));
        assertEquals(3, rows(home));
        View rohan = card(home, 0);
        assertEquals("Rohan Bose rohan@greenfield.example 02 March 2026", text(rohan, R.id.studentNameTV) + " "
                + text(rohan, R.id.emailTv) + " " + text(rohan, R.id.addedDateTv));
        // Each switch mirrors its counsellor's status: the first row is active and the third
        // inactive.
        assertTrue(((Switch) rohan.findViewById(R.id.activateButton)).isChecked());
        assertFalse(((Switch) card(home, 2).findViewById(R.id.activateButton)).isChecked());

        item(home, R.id.filter).getActionView().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Status spinner row 2 sends filter_status "N", which leaves the single inactive
        // counsellor.
        pick(dialog, R.id.countrySpinner, 2);
        assertEquals("N", reload(home, COUNSELLORS, () -> dialog.findViewById(R.id.btn_add).performClick()).param("filter_status"));
        assertEquals(1, rows(home));
        assertEquals("Amit Paul", text(card(home, 0), R.id.studentNameTV));
        assertEquals("1", text(item(home, R.id.filter).getActionView(), R.id.tv_filter_count));

        // Submitting the query starts a new list request. No row matches "sara", so the list is
        // empty and the no-data text is shown.
        SearchView search = (SearchView) item(home, R.id.search).getActionView();
        reload(home, COUNSELLORS, () -> search.setQuery("sara", true));
        assertEquals(0, rows(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_noData).getVisibility());
    }

    @Test
    public void theSwitchDeactivatesAndActivatesACounsellorOnceConfirmed() {
        SchoolHome home = openCounsellors();
        Switch rohan = card(home, 0).findViewById(R.id.activateButton);
        // The click toggles the switch before the confirm dialog opens. Answering No must set it
        // back and send nothing.
        rohan.performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue("No undoes the flip", ((Switch) card(home, 0).findViewById(R.id.activateButton)).isChecked());
        assertTrue(server.requests("counsellor_status_change.php").isEmpty());

        card(home, 0).findViewById(R.id.activateButton).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // After Yes, the toast and the stored status "N" show the change went through, and the
        // rebound row shows the switch off.
        waitUntil(() -> "Counsellor deactivated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("N", counsellor(0).get("status").getAsString());
        assertFalse(((Switch) card(home, 0).findViewById(R.id.activateButton)).isChecked());

        // The same flow on the inactive third counsellor activates it, with status "Y".
        card(home, 2).findViewById(R.id.activateButton).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "Counsellor activated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Y", counsellor(2).get("status").getAsString());
        assertTrue(((Switch) card(home, 2).findViewById(R.id.activateButton)).isChecked());
    }

    @Test
    public void anEditedCounsellorIsStoredAndTheListReloads() {
        SchoolHome home = openCounsellors();
        // Edit starts the add screen with action "edit" and id "32". Built from that Intent, the
        // screen shows the saved record with the email disabled and the password confirmation
        // filled in.
        card(home, 1).findViewById(R.id.editDetailsBtn).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals("edit 32", edit.getAction() + " " + edit.getStringExtra("id"));
        AddSchoolCounsellorActivity activity = Robolectric.buildActivity(AddSchoolCounsellorActivity.class, edit).setup().get();
        assertFalse("the e-mail stays", activity.findViewById(R.id.email).isEnabled());
        assertEquals("counsel32", ((EditText) activity.findViewById(R.id.confrmpassword)).getText().toString());
        type(activity, R.id.firstname, "Sara Khan Ali");
        // Saving first asks for confirmation. After Yes the request carries counsellor_id 32 and
        // the stub data holds the new name.
        activity.findViewById(R.id.signup).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("32", server.requests(SAVE).get(0).param("counsellor_id"));
        assertEquals("Sara Khan Ali", counsellor(1).get("name").getAsString());
        waitUntil(activity::isFinishing);

        // The request count is taken before the result is delivered, so the wait below passes only
        // on a reload caused by that result.
        int lists = server.requests(COUNSELLORS).size();
        // receiveResult hands the edit screen's result Intent to the home as the answer to the
        // edit request.
        shadowOf(home).receiveResult(edit, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        // Also waiting for three rows keeps the test from reading the list while it is being
        // refilled.
        waitUntil(() -> server.requests(COUNSELLORS).size() > lists && !refreshing(home) && rows(home) == 3);
        assertEquals("Sara Khan Ali", text(card(home, 1), R.id.studentNameTV));
    }

    @Test
    public void aNewCounsellorIsCheckedThenAdded() {
        login("30");
        SchoolHome home = openHome();
        // Route 7 starts the add screen instead of showing a page, so its Intent is taken from the
        // shadow.
        home.displayFragment(7);
        Intent add = shadowOf(home).getNextStartedActivity();
        AddSchoolCounsellorActivity activity = Robolectric.buildActivity(AddSchoolCounsellorActivity.class, add).setup().get();
        View save = activity.findViewById(R.id.signup);
        // The form is filled step by step, and each save stops with an error on a single field:
        // name, then phone, then password length, then the confirmation.
        save.performClick();
        assertEquals("Enter Name", ((EditText) activity.findViewById(R.id.firstname)).getError().toString());
        type(activity, R.id.firstname, "Nina Roy");
        type(activity, R.id.email, "nina@greenfield.example");
        // "98300" is refused as a phone number, while "+919830056789" later passes.
        type(activity, R.id.phone, "98300");
        save.performClick();
        assertEquals("Enter valid Phone Number", ((EditText) activity.findViewById(R.id.phone)).getError().toString());
        type(activity, R.id.phone, "+919830056789");
        type(activity, R.id.contactphone, "03340056789");
        type(activity, R.id.password, "nina1");
        save.performClick();
        assertEquals("Password strength is too low, minimum 6 character required",
                ((EditText) activity.findViewById(R.id.password)).getError().toString());
        type(activity, R.id.password, "nina12");
        type(activity, R.id.confrmpassword, "nina13");
        save.performClick();
        assertEquals("Confirm Password should be match", ((EditText) activity.findViewById(R.id.confrmpassword)).getError().toString());
        // None of the four refused saves reached the save endpoint.
        assertTrue(server.requests(SAVE).isEmpty());

        type(activity, R.id.confrmpassword, "nina12");
        save.performClick();
        // After confirmation the counsellor is appended to the stub data at index 4, with the
        // principal's school 3 and status "Y".
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Counsellor added successfully", ShadowToast.getTextOfLatestToast());
        JsonObject nina = counsellor(4);
        assertEquals("Nina Roy 3 Y", nina.get("name").getAsString() + " " + nina.get("school_id").getAsString() + " "
                + nina.get("status").getAsString());
        waitUntil(activity::isFinishing);
    }
}
