/*
 * Tests the applications tab of SchoolHome against the stub server. openApplications() logs in,
 * opens tab 4 and waits for the first school_applications.php request and its refresh to finish.
 * The tests then check the login and paging parameters, the rows, the intents started by tapping a
 * card or its connect button, search, and the filter dialog. The dialog's linear4 row and the
 * notification item depend on who logs in.
 */
package in.velbeno.Activities.school;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import in.velbeno.Activities.ERPNotificationActivity;
import in.velbeno.Activities.YourApplicationDetailActivity;
import in.velbeno.Activities.business.ConnectNowCaseWorkerActivity;
import in.velbeno.R;
import in.velbeno.stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchoolApplicationFragmentTest extends SchoolTest {

    private static final String APPLICATIONS = "school_applications.php";

    private SchoolHome openApplications(String userId) {
        login(userId);
        SchoolHome home = openHome();
        open(home, 4);
        // A request alone may still be loading, and a finished refresh alone may come before any
        // request, so both are required.
        waitUntil(() -> !server.requests(APPLICATIONS).isEmpty() && !refreshing(home));
        return home;
    }

    @Test
    public void listsTheSchoolsApplicationsAndOpensThem() {
        SchoolHome home = openApplications("30");
        StubServer.Request first = server.requests(APPLICATIONS).get(0);
        // The first request carries user 30, page 1, type SP and school 3.
        assertEquals("30 1 SP 3", first.param("login_user_id") + " " + first.param("pageNumber") + " "
                + first.param("login_user_type") + " " + first.param("login_school_id"));
        assertEquals(2, rows(home));
        View kabir = card(home, 0);
        assertEquals("Kabir Jain", text(kabir, R.id.tv_name));

        kabir.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(YourApplicationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A card tap passes the application id, the student id and from=school.
        assertEquals("201 601 school", detail.getIntExtra("application_id", 0) + " " + detail.getStringExtra("student_id") + " "
                + detail.getStringExtra("from"));
        kabir.findViewById(R.id.connectNow).performClick();
        Intent connect = shadowOf(home).getNextStartedActivity();
        assertEquals(ConnectNowCaseWorkerActivity.class.getName(), connect.getComponent().getClassName());
        assertEquals(201, connect.getIntExtra("application_id", 0));

        SearchView search = (SearchView) item(home, R.id.search).getActionView();
        // reload returns the request the action caused. A submitted search sends its query as
        // keyword and leaves one row.
        assertEquals("isha", reload(home, APPLICATIONS, () -> search.setQuery("isha", true)).param("keyword"));
        assertEquals(1, rows(home));
    }

    @Test
    public void eachFilterOfThePrincipalNarrowsTheList() {
        SchoolHome home = openApplications("30");
        item(home, R.id.filter).getActionView().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For this login the filter dialog shows the linear4 row.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linear4).getVisibility());
        pick(dialog, R.id.countrySpinner, 4);
        // Country position 4 sends filter_country_id 4 and leaves one row.
        assertEquals("4", reload(home, APPLICATIONS, () -> dialog.findViewById(R.id.btn_add).performClick()).param("filter_country_id"));
        assertEquals(1, rows(home));
        assertEquals("Kabir Jain", text(card(home, 0), R.id.tv_name));

        item(home, R.id.filter).getActionView().performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        pick(again, R.id.filterUserTypeSpinner, 2);
        StubServer.Request both = reload(home, APPLICATIONS, () -> again.findViewById(R.id.btn_add).performClick());
        // Filters add up: choosing a counsellor keeps the country, and the filter badge shows 2.
        assertEquals("32 4", both.param("filter_counsellor_id") + " " + both.param("filter_country_id"));
        assertEquals(0, rows(home));
        assertEquals("2", text(item(home, R.id.filter).getActionView(), R.id.tv_filter_count));
        // Reset drops both filters and brings back the two rows.
        reload(home, APPLICATIONS, () -> again.findViewById(R.id.reset).performClick());
        assertEquals(2, rows(home));
    }

    @Test
    public void aCounsellorSeesHisApplicationsAndHisNotifications() {
        // User 31 sees one application, and the filter dialog hides linear4.
        SchoolHome home = openApplications("31");
        assertEquals(1, rows(home));
        item(home, R.id.filter).getActionView().performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.linear4).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(item(home, R.id.noti_badg).isVisible());
        item(home, R.id.noti_badg).getActionView().performClick();
        Intent notifications = shadowOf(home).getNextStartedActivity();
        assertEquals(ERPNotificationActivity.class.getName(), notifications.getComponent().getClassName());
        assertEquals("school", notifications.getStringExtra("from"));
    }
}
