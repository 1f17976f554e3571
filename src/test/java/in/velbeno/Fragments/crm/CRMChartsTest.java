/*
 * Robolectric tests cover the CRM home's bar charts against the stub server. pager waits for the
 * home's ViewPager adapter, and chartOfPage shows one page and returns that fragment's chart1.
 * Tapping a bar through highlightValue opens a filter sheet dialog with its own chart, loaded from
 * work_report_graph_filter.php or branch_graph_filter.php. pick answers the newest date picker and
 * lastGraphFilter returns the newest filter request, so a test can check the from/to date limits
 * and the parameters sent on apply and reset. The tests run for an admin, a branch-office user and
 * the admin's branch tab.
 */
package in.velbeno.Fragments.crm;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;

import in.velbeno.Activities.crm.CRMHome;
import in.velbeno.Activities.crm.CRMHomeAccess;
import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CRMChartsTest extends ServerTest {

    private static ViewPager pager(CRMHome home) {
        ViewPager pager = home.findViewById(R.id.viewpager);
        // The adapter is attached to the pager only after the home does some later work, so the
        // helper waits for it before running pending work.
        waitUntil(() -> pager.getAdapter() != null);
        idle();
        return pager;
    }

    private static BarChart chartOfPage(CRMHome home, int page) {
        ViewPager pager = pager(home);
        pager.setCurrentItem(page, false);
        idle();
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        return f.getView().findViewById(R.id.chart1);
    }

    private static String label(BarChart chart, int set) {
        // The data set is indexed by its position in the chart's bar data, e.g. 0 for "Leads
        // Added" on the counsellor page.
        return ((BarDataSet) chart.getBarData().getDataSets().get(set)).getLabel();
    }

    private static float value(BarChart chart, int set) {
        // Reads only the first entry of the set, which on the role pages is the first bar.
        return ((BarDataSet) chart.getBarData().getDataSets().get(set)).getEntries().get(0).getY();
    }

    /** Picks a date in the latest date picker, as a user would. */
    private static void pick(LocalDate date) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // onDateSet takes a zero-based month, so the value from LocalDate is reduced by one.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }

    private static long millis(LocalDate date) {
        // Midnight in the system zone, matching how the date pickers' min and max dates are
        // compared, with a tolerance of one second.
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private StubServer.Request lastGraphFilter() {
        return server.requests("work_report_graph_filter.php").get(server.requests("work_report_graph_filter.php").size() - 1);
    }

    @Test
    public void theRoleChartsOpenAFilterSheetLimitedToThirtyDays() {
        CRMHomeAccess.admin();
        CRMHome home = CRMHomeAccess.open();
        ViewPager pager = pager(home);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Counsellor", pager.getAdapter().getPageTitle(0));
        BarChart counsellors = chartOfPage(home, 0);
        assertEquals(3, counsellors.getBarData().getDataSetCount());
        assertEquals("Leads Added", label(counsellors, 0));
        assertEquals(9f, value(counsellors, 0), 0f);
        assertEquals(2f, value(counsellors, 1), 0f);

        // the sheet preselects the tapped type from the user types the home loads after its charts
        waitUntil(() -> server.requests("filter_user_type_list.php").size() == 2);
        // The last argument true makes the chart call its selection listener, which is what opens
        // the sheet; x 0 on data set 0 is the first "Leads Added" bar.
        counsellors.highlightValue(0f, 0, true);
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Leads Added", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.linear3).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.linear4).getVisibility());
        waitUntil(() -> !server.requests("work_report_graph_filter.php").isEmpty()
                && ((BarChart) sheet.findViewById(R.id.dialogChart)).getBarData() != null);
        assertEquals("lead", lastGraphFilter().param("filter_section_name"));
        assertEquals("C", lastGraphFilter().param("filter_user_type"));
        BarChart sheetChart = sheet.findViewById(R.id.dialogChart);
        assertEquals(2, sheetChart.getBarData().getDataSetCount());

        sheet.findViewById(R.id.toDate).performClick();
        assertEquals("Please select from date.", ShadowToast.getTextOfLatestToast());

        LocalDate today = LocalDate.now();
        sheet.findViewById(R.id.fromDate).performClick();
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The from-date picker cannot go past now; a one-minute tolerance covers the time that
        // passes during the test.
        assertTrue(Math.abs(from.getDatePicker().getMaxDate() - System.currentTimeMillis()) < 60000);
        // Worked limit: with from set to today-40, the to picker is bounded from today-40 up to
        // today-40+30 = today-10, a window of thirty days.
        pick(today.minusDays(40));
        sheet.findViewById(R.id.toDate).performClick();
        DatePickerDialog to = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(to != from);
        assertEquals(millis(today.minusDays(40)), to.getDatePicker().getMinDate(), 1000);
        // A new picker is built for each tap, so these bounds reflect the latest from date.
        assertEquals(millis(today.minusDays(10)), to.getDatePicker().getMaxDate(), 1000);

        sheet.findViewById(R.id.fromDate).performClick();
        // With from at today-5, from+30 falls after today, so the to picker's max is capped at now
        // instead.
        pick(today.minusDays(5));
        sheet.findViewById(R.id.toDate).performClick();
        assertEquals(System.currentTimeMillis(), ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate(), 60000);
        pick(today);
        int before = server.requests("work_report_graph_filter.php").size();
        sheet.findViewById(R.id.btn_add).performClick();
        waitUntil(() -> server.requests("work_report_graph_filter.php").size() > before);
        waitUntil(() -> value((BarChart) sheet.findViewById(R.id.dialogChart), 0) == 3f);
        StubServer.Request sent = lastGraphFilter();
        // The date is sent as year-month-day with no zero padding, so month 3 is sent as "3" and
        // not "03".
        assertEquals(today.minusDays(5).getYear() + "-" + today.minusDays(5).getMonthValue() + "-" + today.minusDays(5).getDayOfMonth(), sent.param("from_date"));

        int beforeReset = server.requests("work_report_graph_filter.php").size();
        sheet.findViewById(R.id.reset).performClick();
        waitUntil(() -> server.requests("work_report_graph_filter.php").size() > beforeReset);
        // Reset clears the date range but keeps the preselected user type "C".
        assertEquals("", lastGraphFilter().param("from_date"));
        assertEquals("C", lastGraphFilter().param("filter_user_type"));
    }

    @Test
    public void aBranchOfficeGetsNoBranchOrTypeRowsAndItsOwnBranchsUsers() {
        // The branch-office user gets three chart pages instead of four, and the sheet hides
        // linear3 and linear4.
        CRMHomeAccess.as("6", "B", "Bina Branch", "1");
        CRMHome home = CRMHomeAccess.open();
        ViewPager pager = pager(home);
        assertEquals(3, pager.getAdapter().getCount());
        chartOfPage(home, 0).highlightValue(0f, 0, true);
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, sheet.findViewById(R.id.linear3).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.linear4).getVisibility());
        waitUntil(() -> !server.requests("filter_user_list.php").isEmpty());
        // The user list is requested for this user's own branch, "1", the last argument passed to
        // as.
        assertEquals("1", server.requests("filter_user_list.php").get(0).param("filter_branch_id"));
    }

    @Test
    public void theBranchTabGroupsEachBranchAndOpensItsUsersChart() {
        CRMHomeAccess.admin();
        CRMHome home = CRMHomeAccess.open();
        BarChart branches = chartOfPage(home, 3);
        waitUntil(() -> branches.getBarData() != null);
        assertEquals(3, branches.getBarData().getDataSetCount());
        // On the branch tab, entries of set 0 are one bar per branch: entry 1 holds 6 leads and
        // entry 0 is the one tapped below.
        BarEntry delhiLeads = ((BarDataSet) branches.getBarData().getDataSets().get(0)).getEntries().get(1);
        assertEquals(6f, delhiLeads.getY(), 0f);

        BarEntry kolkataLeads = ((BarDataSet) branches.getBarData().getDataSets().get(0)).getEntries().get(0);
        // Highlighting at that entry's x opens a sheet titled "Chart", which requests
        // branch_graph_filter.php for branch "1" and shows three sets of three bars.
        branches.highlightValue(kolkataLeads.getX(), 0, true);
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Chart", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        waitUntil(() -> !server.requests("branch_graph_filter.php").isEmpty());
        assertEquals("1", server.requests("branch_graph_filter.php").get(0).param("filter_branch_id"));
        BarChart users = sheet.findViewById(R.id.dialogChart);
        waitUntil(() -> users.getBarData() != null);
        assertEquals(3, users.getBarData().getDataSetCount());
        assertEquals(3, ((BarDataSet) users.getBarData().getDataSets().get(0)).getEntries().size());
    }
}
