/*
 * Tests for the business dashboard's first screen, a list of applications that pages through
 * your_application_list.php. It narrows by branch, counsellor, country, intake and intake year,
 * and by a keyword search. openList logs a user in by id and waits until the first list request
 * has been made and the swipe refresh has stopped. reload wraps any action, waits for a newer list
 * request and the end of refreshing, and returns that request so its parameters can be checked.
 * What a user sees depends on the login: the ids used here get different filter rows, a fixed
 * branch or none, and the unread badge or not.
 */
package in.velbeno.Fragments.business;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import in.velbeno.Activities.ERPNotificationActivity;
import in.velbeno.Activities.InstituteDetailActivity;
import in.velbeno.Activities.YourApplicationDetailActivity;
import in.velbeno.Activities.business.BusinessDashboardActivity;
import in.velbeno.Activities.business.BusinessTest;
import in.velbeno.Activities.business.ConnectNowCaseWorkerActivity;
import in.velbeno.Activities.business.ContactAnExpertActivity;
import in.velbeno.R;
import in.velbeno.stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YourApplicationFragmentTest extends BusinessTest {

    /**
     * Script name of the list request, counted and read by openList, reload and the tests.
     */
    private static final String LIST = "your_application_list.php";

    /** The dashboard's first screen, once its first page is in. */
    private BusinessDashboardActivity openList(String userId) {
        login(userId);
        BusinessDashboardActivity activity = openDashboard();
        // Needs both a recorded request and a stopped refresh indicator, so a test starts only
        // after the first answer has been handled.
        waitUntil(() -> !server.requests(LIST).isEmpty() && !refreshing(activity));
        return activity;
    }

    private static boolean refreshing(BusinessDashboardActivity activity) {
        return ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) activity.findViewById(R.id.swiperefresh)).isRefreshing();
    }

    private static RecyclerView list(BusinessDashboardActivity activity) {
        return activity.findViewById(R.id.rv_businessCards);
    }

    private static int rows(BusinessDashboardActivity activity) {
        return list(activity).getAdapter().getItemCount();
    }

    /** Waits for the answer to the next list request and returns that request. */
    private StubServer.Request reload(BusinessDashboardActivity activity, Runnable action) {
        // The count taken before the action lets the wait ignore earlier requests; the last
        // recorded request is then returned as the one the action caused.
        int before = server.requests(LIST).size();
        action.run();
        waitUntil(() -> server.requests(LIST).size() > before && !refreshing(activity));
        return server.requests(LIST).get(server.requests(LIST).size() - 1);
    }

    private static MenuItem item(BusinessDashboardActivity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private static View card(BusinessDashboardActivity activity, int position) {
        RecyclerView rv = list(activity);
        // The holder is null until the list has bound that position, so this waits for it.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the filter dialog from its toolbar action and waits for its lists. */
    private Dialog openFilter(BusinessDashboardActivity activity) {
        // Clicks the filter action view rather than the menu item. The country, intake and year
        // spinners must have adapters before the dialog is used, since every test's dialog offers
        // those three.
        item(activity, R.id.filter).getActionView().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.countrySpinner, R.id.intakeSpinner, R.id.intakeYearSpinner}) {
            waitUntil(() -> ((Spinner) dialog.findViewById(id)).getAdapter() != null);
        }
        return dialog;
    }

    /** Picks a row of a dialog spinner as a tap does; returns its text. */
    private static String pick(Dialog dialog, int spinnerId, int position) {
        Spinner spinner = dialog.findViewById(spinnerId);
        waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        // Besides setSelection, the item-selected listener is called directly, as a tap would
        // trigger it, with the position passed as the row id too. The returned text comes from a
        // fresh adapter view's textView.
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
        return text(spinner.getAdapter().getView(position, null, spinner), R.id.textView);
    }

    @Test
    public void listsTheAgentsApplicationsAndSearchesThem() {
        BusinessDashboardActivity activity = openList("11");
        // The first request's user id, page number, user type and agent id are joined into one
        // string for a single assertion: "11 1 A 7".
        StubServer.Request first = server.requests(LIST).get(0);
        assertEquals("11 1 A 7", first.param("login_user_id") + " " + first.param("pageNumber") + " "
                + first.param("login_user_type_db") + " " + first.param("login_agent_id"));
        for (String filter : new String[]{"filter_branch_id", "filter_counsellor_id", "filter_country_id", "filter_intake",
                "filter_intake_year", "keyword"}) {
            assertEquals(filter, "", first.param(filter));
        }
        // Five applications on page one for this user; the card at position 0 is read field by
        // field below.
        assertEquals(5, rows(activity));
        View riya = card(activity, 0);
        assertEquals("Riya Sen", text(riya, R.id.tv_name));
        assertEquals("MSc Data Science", text(riya, R.id.course_nameTV));
        assertEquals("Northgate University", text(riya, R.id.institute_nameTV));
        assertEquals("September 2027 | Offer Received", text(riya, R.id.dateAndStatusTv));
        assertEquals("United Kingdom", text(riya, R.id.countryTv));
        assertEquals("Case worker: Rahul Verma", text(riya, R.id.caseWorkerNameTv));
        assertEquals("Kolkata | Anita Das", text(riya, R.id.branchCounsellorTv));
        // For this user the notification badge item is hidden and the unread count is never asked.
        assertFalse(item(activity, R.id.noti_badg).isVisible());
        assertTrue(server.requests("unread_notification_count.php").isEmpty());

        SearchView search = (SearchView) item(activity, R.id.search).getActionView();
        // Submitting the query reloads with it as keyword; this keyword matches two rows, while
        // the next matches none and shows the no-data text.
        assertEquals("nursing", reload(activity, () -> search.setQuery("nursing", true)).param("keyword"));
        assertEquals(2, rows(activity));
        reload(activity, () -> search.setQuery("nobody", true));
        assertEquals(0, rows(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_noData).getVisibility());
    }

    @Test
    public void eachFilterOfTheSuperAdminNarrowsTheList() {
        BusinessDashboardActivity activity = openList("11");
        // The badge inside the filter action view shows how many filters are active.
        TextView badge = item(activity, R.id.filter).getActionView().findViewById(R.id.tv_filter_count);

        Dialog dialog = openFilter(activity);
        waitUntil(() -> ((Spinner) dialog.findViewById(R.id.projectSpinner)).getAdapter() != null);
        // For this user both the branch row and the counsellor row are shown, and the branch
        // spinner holds three entries.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linear3).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linear4).getVisibility());
        assertEquals(3, ((Spinner) dialog.findViewById(R.id.projectSpinner)).getAdapter().getCount());
        assertEquals("Salt Lake", pick(dialog, R.id.projectSpinner, 2));
        // Picking branch index 2 asks the counsellor list again for branch 2, after which the
        // counsellor spinner holds two entries.
        waitUntil(() -> "2".equals(server.requests("partner_filter_counsellor_list.php")
                .get(server.requests("partner_filter_counsellor_list.php").size() - 1).param("filter_branch_id")));
        waitUntil(() -> ((Spinner) dialog.findViewById(R.id.filterUserTypeSpinner)).getAdapter().getCount() == 2);
        // Applying sends branch 2, narrowing the list to 2 rows with the badge at 1.
        assertEquals("2", reload(activity, () -> dialog.findViewById(R.id.btn_add).performClick()).param("filter_branch_id"));
        assertEquals(2, rows(activity));
        assertEquals("1", badge.getText().toString());

        Dialog second = openFilter(activity);
        // The second filter adds country 3 on top of the kept branch: one row remains and the
        // badge reads 2.
        assertEquals("Canada", pick(second, R.id.countrySpinner, 2));
        assertEquals("3", reload(activity, () -> second.findViewById(R.id.btn_add).performClick()).param("filter_country_id"));
        assertEquals(1, rows(activity));
        assertEquals("Sara Khan", text(card(activity, 0), R.id.tv_name));
        assertEquals("2", badge.getText().toString());

        Dialog third = openFilter(activity);
        StubServer.Request reset = reload(activity, () -> third.findViewById(R.id.reset).performClick());
        // Reset clears both; their concatenation is empty only if each is empty. All five rows
        // return and the badge hides.
        assertEquals("", reset.param("filter_branch_id") + reset.param("filter_country_id"));
        assertEquals(5, rows(activity));
        assertEquals(View.GONE, badge.getVisibility());

        Dialog fourth = openFilter(activity);
        // Choosing branch index 0 widens the counsellor spinner to three entries; its index 1 then
        // sends counsellor id 21.
        pick(fourth, R.id.projectSpinner, 0);
        waitUntil(() -> ((Spinner) fourth.findViewById(R.id.filterUserTypeSpinner)).getAdapter().getCount() == 3);
        assertEquals("Anita Das", pick(fourth, R.id.filterUserTypeSpinner, 1));
        assertEquals("21", reload(activity, () -> fourth.findViewById(R.id.btn_add).performClick()).param("filter_counsellor_id"));
        assertEquals(3, rows(activity));

        Dialog fifth = openFilter(activity);
        // Intake and year stack on the counsellor filter, narrowing 3 to 2 to 1 rows; the badge
        // reads 3 with three filters applied since the reset.
        assertEquals("January", pick(fifth, R.id.intakeSpinner, 1));
        assertEquals("1", reload(activity, () -> fifth.findViewById(R.id.btn_add).performClick()).param("filter_intake"));
        assertEquals(2, rows(activity));

        Dialog sixth = openFilter(activity);
        assertEquals("2026", pick(sixth, R.id.intakeYearSpinner, 1));
        assertEquals("2026", reload(activity, () -> sixth.findViewById(R.id.btn_add).performClick()).param("filter_intake_year"));
        assertEquals(1, rows(activity));
        assertEquals("Dev Bose", text(card(activity, 0), R.id.tv_name));
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void aBranchOfficeSeesItsBranchAndKeepsItThroughAReset() {
        BusinessDashboardActivity activity = openList("12");
        // This user's first request already carries branch 1, the branch list is never asked for,
        // and the counsellor list is asked for branch 1.
        assertEquals("1", server.requests(LIST).get(0).param("filter_branch_id"));
        assertEquals(3, rows(activity));
        assertTrue(server.requests("partner_filter_branch_list.php").isEmpty());
        assertEquals("1", server.requests("partner_filter_counsellor_list.php").get(0).param("filter_branch_id"));
        assertFalse(item(activity, R.id.noti_badg).isVisible());

        Dialog dialog = openFilter(activity);
        // The branch row is hidden for this user; only the counsellor can be chosen.
        assertEquals(View.GONE, dialog.findViewById(R.id.linear3).getVisibility());
        waitUntil(() -> ((Spinner) dialog.findViewById(R.id.filterUserTypeSpinner)).getAdapter().getCount() == 2);
        assertEquals("Anita Das", pick(dialog, R.id.filterUserTypeSpinner, 1));
        StubServer.Request counsellor = reload(activity, () -> dialog.findViewById(R.id.btn_add).performClick());
        assertEquals("1 21", counsellor.param("filter_branch_id") + " " + counsellor.param("filter_counsellor_id"));
        assertEquals(3, rows(activity));

        Dialog again = openFilter(activity);
        StubServer.Request reset = reload(activity, () -> again.findViewById(R.id.reset).performClick());
        // Reset keeps branch 1 and empties the counsellor: "1" + " " + "" gives "1 ", the trailing
        // space marking the empty value.
        assertEquals("1 ", reset.param("filter_branch_id") + " " + reset.param("filter_counsellor_id"));
        assertTrue(server.requests("unread_notification_count.php").isEmpty());
    }

    @Test
    public void aCounsellorSeesOwnApplicationsAndTheUnreadBadge() {
        BusinessDashboardActivity activity = openList("21");
        assertEquals(3, rows(activity));
        // For this user the badge item is visible, and it shows 2 once the unread count has
        // arrived.
        assertTrue(item(activity, R.id.noti_badg).isVisible());
        TextView unread = item(activity, R.id.noti_badg).getActionView().findViewById(R.id.tv_notification_count);
        waitUntil(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals("2", unread.getText().toString());
        StubServer.Request count = server.requests("unread_notification_count.php").get(0);
        // The unread count request carries user id, agent id and user type, joined as "21 7 C".
        assertEquals("21 7 C", count.param("login_user_id") + " " + count.param("login_agent_id") + " " + count.param("login_user_type_db"));

        Dialog dialog = openFilter(activity);
        // Both the branch and counsellor rows are hidden for this user; close dismisses the dialog
        // without reloading.
        assertEquals(View.GONE, dialog.findViewById(R.id.linear3).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.linear4).getVisibility());
        dialog.findViewById(R.id.close).performClick();

        // The badge's action view opens the notification screen with from set to erp.
        item(activity, R.id.noti_badg).getActionView().performClick();
        Intent notifications = shadowOf(activity).getNextStartedActivity();
        assertEquals(ERPNotificationActivity.class.getName(), notifications.getComponent().getClassName());
        assertEquals("erp", notifications.getStringExtra("from"));
    }

    @Test
    public void scrollingLoadsTheNextPageUntilTheListEnds() {
        // Adds ten copies of the first application, ids 900 to 909, to the stub data. With the
        // five existing rows that makes fifteen: page one shows ten, page two the other five.
        JsonArray applications = server.data().getAsJsonObject("applications").getAsJsonArray("applications");
        JsonObject model = applications.get(0).getAsJsonObject();
        for (int i = 0; i < 10; i++) {
            JsonObject copy = model.deepCopy();
            copy.addProperty("id", 900 + i);
            copy.addProperty("student_name", "Student " + i);
            applications.add(copy);
        }
        BusinessDashboardActivity activity = openList("11");
        assertEquals(10, rows(activity));
        // Scrolling far past the end asks for page 2.
        StubServer.Request next = reload(activity, () -> list(activity).scrollBy(0, 100000));
        assertEquals("2", next.param("pageNumber"));
        assertEquals(15, rows(activity));

        // Further scrolls at the end, with a small scroll back between them, leave the count at
        // two list requests in all, so no third page is asked for.
        list(activity).scrollBy(0, 100000);
        list(activity).scrollBy(0, -50);
        list(activity).scrollBy(0, 100000);
        waitUntil(() -> true);
        assertEquals(2, server.requests(LIST).size());
    }

    @Test
    public void theCardOpensItsDialogsAndScreens() {
        BusinessDashboardActivity activity = openList("11");
        View riya = card(activity, 0);

        // The info icon opens a dialog showing the application's university, status, branch and
        // counsellor. Its connectNow closes the dialog and opens the case worker screen for
        // application 101 with from set to erp.
        riya.findViewById(R.id.infoIcon).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Northgate University", text(info.getWindow().getDecorView(), R.id.universityTv));
        assertEquals("Offer Received", text(info.getWindow().getDecorView(), R.id.statusTv));
        assertEquals("Kolkata", text(info.getWindow().getDecorView(), R.id.branchNameTv));
        assertEquals("Anita Das", text(info.getWindow().getDecorView(), R.id.counselorTv));
        info.findViewById(R.id.connectNow).performClick();
        assertFalse(info.isShowing());
        Intent connect = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectNowCaseWorkerActivity.class.getName(), connect.getComponent().getClassName());
        assertEquals(101, connect.getIntExtra("application_id", 0));
        assertEquals("erp", connect.getStringExtra("from"));

        riya.findViewById(R.id.infoCaseWorkerBtn).performClick();
        AlertDialog caseWorker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(caseWorker.isShowing());
        // The case worker dialog closes through its own close view.
        caseWorker.findViewById(R.id.close).performClick();
        assertFalse(caseWorker.isShowing());

        // Tapping the institute name opens the institute screen with the institute's id, its name
        // and the course id.
        riya.findViewById(R.id.institute_nameTV).performClick();
        Intent institute = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstituteDetailActivity.class.getName(), institute.getComponent().getClassName());
        assertEquals("301 Northgate University 1101", institute.getStringExtra("instituteID") + " "
                + institute.getStringExtra("instituteName") + " " + institute.getStringExtra("courceID"));

        riya.findViewById(R.id.connectNow).performClick();
        assertEquals(101, shadowOf(activity).getNextStartedActivity().getIntExtra("application_id", 0));

        // Tapping the card itself opens the application detail with the student name, course,
        // institute and student ids, from set to erp, and the application id.
        riya.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(YourApplicationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Riya Sen 1101 301 501 erp", detail.getStringExtra("student_name") + " " + detail.getStringExtra("course_id")
                + " " + detail.getStringExtra("institute_id") + " " + detail.getStringExtra("student_id") + " " + detail.getStringExtra("from"));
        assertEquals(101, detail.getIntExtra("application_id", 0));

        // connectWithExpert belongs to the activity, not to a card.
        activity.findViewById(R.id.connectWithExpert).performClick();
        assertEquals(ContactAnExpertActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
