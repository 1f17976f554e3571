/*
 * Drives the CRM home's work-report list under Robolectric against the stub server that ServerTest
 * starts. Each test stores a login through CRMHomeAccess and opens CRMHome, then taps the
 * work-report card and waits for the list. It then checks the rows, the filter dialog, the detail
 * dialog and the requests the server recorded. The private helpers read view text, answer the
 * latest date picker and fetch an endpoint's last request.
 */
package in.velbeno.Fragments.crm;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import in.velbeno.Activities.crm.CRMHome;
import in.velbeno.Activities.crm.CRMHomeAccess;
import in.velbeno.R;
import in.velbeno.ServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyWorkFragmentTest extends ServerTest {

    /**
     * Waits on both the exact row count and a laid-out child, because the adapter can reach the
     * count before any row view exists, and callers read getChildAt(0) at once.
     */
    private static RecyclerView openWorkReports(CRMHome home, int expected) {
        home.findViewById(R.id.workReportCard).performClick();
        idle();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == expected && list.getChildCount() > 0);
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A dialog's content sits in its window's decor view, so the lookup starts there.
     */
    private static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** Pulls to refresh: the listener the fragment gave the layout. */
    private static void pullToRefresh(SwipeRefreshLayout refresh) throws Exception {
        // SwipeRefreshLayout keeps its listener in a private field, so reflection reads it and the
        // test calls onRefresh directly, as a finished pull would, with no touch events; a renamed
        // field throws NoSuchFieldException.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /**
     * Takes the most recent request to the endpoint; with none recorded, get(-1) throws.
     */
    private in.velbeno.stubs.StubServer.Request last(String endpoint) {
        java.util.List<in.velbeno.stubs.StubServer.Request> all = server.requests(endpoint);
        return all.get(all.size() - 1);
    }

    /**
     * Acts on whichever dialog opened last, so it must follow straight after the click that opened
     * the picker.
     */
    private static void pick(LocalDate date) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0 and LocalDate months from 1, so March (3) is passed as 2.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }

    @Test
    public void aCounsellorFiltersOwnReportsByDatesAndOpensOne() {
        CRMHomeAccess.counsellor();
        CRMHome home = CRMHomeAccess.open();
        // The counsellor's stub data yields 4 rows, the first dated yesterday, with the name
        // hidden because only the counsellor's own reports are listed.
        RecyclerView list = openWorkReports(home, 4);
        assertEquals(LocalDate.now().minusDays(1).toString(), text(list.getChildAt(0), R.id.date));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.name).getVisibility());

        home.findViewById(R.id.fab).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // The counsellor's filter hides these two sections and shows the to-date field; the admin
        // test expects the reverse for linear3 and the to-date field.
        assertEquals(View.GONE, filter.findViewById(R.id.linear3).getVisibility());
        assertEquals(View.GONE, filter.findViewById(R.id.linear5).getVisibility());
        assertEquals(View.VISIBLE, filter.findViewById(R.id.todateFieldLL).getVisibility());
        filter.findViewById(R.id.fromDate).performClick();
        pick(LocalDate.now().minusDays(2));
        filter.findViewById(R.id.toDate).performClick();
        pick(LocalDate.now());
        filter.findViewById(R.id.btn_add).performClick();
        // A range from two days ago to today keeps 2 of the 4 rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        LocalDate from = LocalDate.now().minusDays(2);
        // The sent date is built from plain ints with no zero padding, so month 3 and day 5 become
        // "-3-5", not "-03-05".
        assertEquals(from.getYear() + "-" + from.getMonthValue() + "-" + from.getDayOfMonth(),
                last("work_report_list.php").param("from_date"));
        assertEquals("", last("work_report_list.php").param("branch_id"));

        list.getChildAt(0).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        // The detail loads after the dialog opens, so the test waits for the loaded "Good" text
        // before reading the other fields.
        waitUntil(() -> text(detail, R.id.how_was_day).equals("Good"));
        // The login line joins the date and the time with " || ".
        assertEquals(LocalDate.now().minusDays(1) + " || 09:31 AM", text(detail, R.id.login_date));
        assertEquals(View.GONE, detail.findViewById(R.id.name).getVisibility());
        RecyclerView activities = detail.findViewById(R.id.userReport);
        assertEquals(2, activities.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.downloadll).getVisibility());
        detail.findViewById(R.id.downloadFileBtn).performClick();
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download button enqueues exactly one DownloadManager request, counted through its
        // shadow.
        assertEquals(1, shadowOf(downloads).getRequestCount());

        list.getChildAt(1).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        // Opening the second row shows the message view in its detail dialog instead.
        waitUntil(() -> second.findViewById(R.id.reportMessageTextDailog).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anAdminSeesEveryonesReportsAndRefreshesFromPageOne() throws Exception {
        CRMHomeAccess.admin();
        CRMHome home = CRMHomeAccess.open();
        // The admin sees 8 rows, each with its name shown.
        RecyclerView list = openWorkReports(home, 8);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.name).getVisibility());

        home.findViewById(R.id.fab).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, filter.findViewById(R.id.linear3).getVisibility());
        assertEquals(View.GONE, filter.findViewById(R.id.todateFieldLL).getVisibility());
        // Closes the filter without applying it, so the list keeps all 8 rows.
        filter.findViewById(R.id.close).performClick();

        // Removes one stored report, so a reload shows 7; a refresh that appended to the list
        // would show more.
        server.data().getAsJsonObject("crm").getAsJsonArray("work_reports").remove(0);
        SwipeRefreshLayout refresh = home.findViewById(R.id.swipeToRefresh);
        // The count taken before the pull makes get(before) the first request the refresh sends.
        int before = server.requests("work_report_list.php").size();
        pullToRefresh(refresh);
        waitUntil(() -> list.getAdapter().getItemCount() == 7);
        assertEquals("1", server.requests("work_report_list.php").get(before).param("page_number"));
        assertTrue(server.requests("work_report_list.php").size() > before);
    }

    @Test
    public void noReportsShowsTheServersMessage() {
        // This user has no reports in the stub data, so the server answers with its message
        // instead of rows.
        CRMHomeAccess.as("7", "MK", "Mina Sen", "1");
        CRMHome home = CRMHomeAccess.open();
        home.findViewById(R.id.workReportCard).performClick();
        idle();
        waitUntil(() -> "No work reports found".equals(text(home.findViewById(R.id.container), R.id.messageReport)));
    }
}
