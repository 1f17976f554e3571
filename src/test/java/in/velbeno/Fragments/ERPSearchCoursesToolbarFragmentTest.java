/*
 * Tests the "Search Courses" page of the business dashboard drawer. It covers course rows and
 * their facts, keyword search, a filter dialog whose spinners load one another, row taps and the
 * fee dialog, and the counsellor's unread badge. openSearch logs in, opens drawer item 1 and waits
 * for the first list request and the end of refreshing. reload runs an action and returns the
 * newest list request sent after it. row scrolls a position into view before returning its card.
 * pick selects a spinner item, calls the spinner's listener itself and returns the item's label.
 */
package in.velbeno.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import in.velbeno.Activities.InstituteDetailActivity;
import in.velbeno.Activities.business.BusinessDashboardActivity;
import in.velbeno.Activities.business.BusinessTest;
import in.velbeno.R;
import in.velbeno.stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ERPSearchCoursesToolbarFragmentTest extends BusinessTest {

    /**
     * Every list load of this page is a request to this endpoint, which the helpers count.
     */
    private static final String LIST = "institution_course_list.php";

    /** "Search Courses" of the drawer, once its first page is in. */
    private BusinessDashboardActivity openSearch(String userId) {
        login(userId);
        BusinessDashboardActivity activity = openDashboard();
        tapMenu(activity, 1);
        // A request alone is not enough: the rows are only counted once refreshing has stopped,
        // after the answer is shown.
        waitUntil(() -> !server.requests(LIST).isEmpty() && !refreshing(activity));
        return activity;
    }

    private static boolean refreshing(BusinessDashboardActivity activity) {
        return ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) activity.findViewById(R.id.swiperefresh)).isRefreshing();
    }

    private static int rows(BusinessDashboardActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rv_businessCards)).getAdapter().getItemCount();
    }

    private StubServer.Request reload(BusinessDashboardActivity activity, Runnable action) {
        // The count is taken before the action, so requests already recorded cannot satisfy the
        // wait. For example, with one request before, it waits for a second one and returns it.
        int before = server.requests(LIST).size();
        action.run();
        waitUntil(() -> server.requests(LIST).size() > before && !refreshing(activity));
        return server.requests(LIST).get(server.requests(LIST).size() - 1);
    }

    private static MenuItem item(BusinessDashboardActivity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private static View row(BusinessDashboardActivity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.rv_businessCards);
        // The RecyclerView has no view holder for a position until the scroll is laid out, so the
        // lookup waits until one exists.
        rv.scrollToPosition(position);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Dialog openFilter(BusinessDashboardActivity activity) {
        item(activity, R.id.filter).getActionView().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is returned only once the level spinner has an adapter.
        waitUntil(() -> ((Spinner) dialog.findViewById(R.id.levelSpinner)).getAdapter() != null);
        return dialog;
    }

    private static String pick(Dialog dialog, int spinnerId, int position) {
        Spinner spinner = dialog.findViewById(spinnerId);
        // The adapter must hold more than position items; position 1 needs at least two.
        waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        spinner.setSelection(position);
        // The selection listener is also called directly with the same position, so whatever it
        // does on selection happens inside pick.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
        // The returned label is read from the view the adapter builds for that position.
        return text(spinner.getAdapter().getView(position, null, spinner), R.id.textView);
    }

    private static int count(Dialog dialog, int spinnerId) {
        return ((Spinner) dialog.findViewById(spinnerId)).getAdapter().getCount();
    }

    @Test
    public void listsTheCoursesWithTheirFactsAndSearchesThem() {
        BusinessDashboardActivity activity = openSearch("11");
        assertEquals("Search Courses", String.valueOf(activity.getSupportActionBar().getTitle()));
        StubServer.Request first = server.requests(LIST).get(0);
        // The first request carries user 11, page 1, type "A" and agent 7.
        assertEquals("11 1 A 7", first.param("login_user_id") + " " + first.param("pageNumber") + " "
                + first.param("login_user_type_db") + " " + first.param("login_agent_id"));
        assertEquals(3, rows(activity));

        View data = row(activity, 0);
        assertEquals("MSc Data Science", text(data, R.id.course_nameTV));
        assertEquals("Northgate University", text(data, R.id.institute_nameTV));
        assertEquals("Science and Engineering | Data Science", text(data, R.id.subcategoryNameTV));
        // Row 0 shows a fee and a GBP 2,000 scholarship, and hides the flat scholarship line.
        assertEquals("GBP 19,500", text(data, R.id.tutionFeeTV));
        assertEquals("GBP 2,000", text(data, R.id.scholarshipTV));
        assertEquals(View.GONE, data.findViewById(R.id.flatscholarshipll).getVisibility());
        assertEquals(View.VISIBLE, data.findViewById(R.id.fasttrackIV).getVisibility());
        assertEquals("National: 12", text(data, R.id.ranking_nationalTV));
        assertEquals("Ranking: 95", text(data, R.id.ranking_qsTV));
        // Row 0 shows the national and QS rankings but not the Times ranking row, and its fee icon
        // is visible.
        assertEquals(View.GONE, data.findViewById(R.id.timesRankingLL).getVisibility());
        assertEquals(View.VISIBLE, data.findViewById(R.id.dollerIV).getVisibility());
        View economics = row(activity, 1);
        // Row 1 is the reverse case: the scholarship row is hidden, the flat scholarship reads GBP
        // 500 and the fee icon is gone.
        assertEquals(View.GONE, economics.findViewById(R.id.scholarshipll).getVisibility());
        assertEquals("GBP 500", text(economics, R.id.flatscholarshipTV));
        assertEquals(View.GONE, economics.findViewById(R.id.dollerIV).getVisibility());

        SearchView search = (SearchView) item(activity, R.id.search).getActionView();
        // A keyword search narrows the three rows to one, and a query with no matches shows the
        // no-data text.
        assertEquals("lakeside", reload(activity, () -> search.setQuery("lakeside", true)).param("keyword"));
        assertEquals(1, rows(activity));
        reload(activity, () -> search.setQuery("astronomy", true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_noData).getVisibility());
    }

    @Test
    public void theFilterListsFollowEachOtherAndNarrowTheList() {
        BusinessDashboardActivity activity = openSearch("11");
        StubServer.Request lists = server.requests("course_search_filters.php").get(0);
        // The filter lists are fetched once, with the login's user id, type and agent.
        assertEquals("11 A 7", lists.param("login_user_id") + " " + lists.param("login_user_type_db") + " " + lists.param("login_agent_id"));
        TextView badge = item(activity, R.id.filter).getActionView().findViewById(R.id.tv_filter_count);

        Dialog dialog = openFilter(activity);
        // The counts are the item counts of the level, student type and country spinners.
        assertEquals(4, count(dialog, R.id.levelSpinner));
        assertEquals(3, count(dialog, R.id.studentTypeSpinner));
        assertEquals(4, count(dialog, R.id.countrySpinner));
        // Category position 1 requests subcategories with course_category_id "1", and the
        // subcategory spinner ends with three items.
        assertEquals("Science and Engineering", pick(dialog, R.id.categorySpinner, 1));
        waitUntil(() -> count(dialog, R.id.subCategorySpinner) == 3);
        assertEquals("1", server.requests("course_sub_category_list.php").get(server.requests("course_sub_category_list.php").size() - 1)
                .param("course_category_id"));
        assertEquals("United Kingdom", pick(dialog, R.id.countrySpinner, 1));
        // Choosing a country loads two institutions. Choosing Northgate then loads courses for
        // institute 301 and category 1, so the course list depends on both earlier choices.
        waitUntil(() -> count(dialog, R.id.institutionSpinner) == 2);
        assertEquals("Northgate University", pick(dialog, R.id.institutionSpinner, 1));
        waitUntil(() -> count(dialog, R.id.courseSpinner) == 2 && "301 1".equals(lastCourses().param("institute_id") + " " + lastCourses().param("course_category_id")));
        StubServer.Request filtered = reload(activity, () -> dialog.findViewById(R.id.btn_add).performClick());
        // Applying sends category 1, country 2 and institute 301, which leaves one row. The three
        // choices set the badge to "3".
        assertEquals("1 2 301", filtered.param("course_category_id") + " " + filtered.param("country_id") + " " + filtered.param("institute_id"));
        assertEquals(1, rows(activity));
        assertEquals("3", badge.getText().toString());

        Dialog again = openFilter(activity);
        // Reset brings back all three rows and hides the badge.
        reload(activity, () -> again.findViewById(R.id.reset).performClick());
        assertEquals(3, rows(activity));
        assertEquals(View.GONE, badge.getVisibility());

        Dialog third = openFilter(activity);
        ((CheckBox) third.findViewById(R.id.fasttrackCB)).setChecked(true);
        // The fast-track checkbox sends fast_track_course "Y" and leaves two rows.
        assertEquals("Y", reload(activity, () -> third.findViewById(R.id.btn_add).performClick()).param("fast_track_course"));
        assertEquals(2, rows(activity));

        Dialog fourth = openFilter(activity);
        // The checkbox is still ticked when the dialog opens again. Adding the scholarship box on
        // top narrows the list to one row.
        assertTrue(((CheckBox) fourth.findViewById(R.id.fasttrackCB)).isChecked());
        ((CheckBox) fourth.findViewById(R.id.scholarshipCB)).setChecked(true);
        reload(activity, () -> fourth.findViewById(R.id.btn_add).performClick());
        assertEquals(1, rows(activity));

        Dialog fifth = openFilter(activity);
        // After a reset, student type "Domestic" alone leaves two rows, and level "Undergraduate"
        // then narrows them to BA Economics.
        reload(activity, () -> fifth.findViewById(R.id.reset).performClick());
        Dialog sixth = openFilter(activity);
        assertEquals("Domestic", pick(sixth, R.id.studentTypeSpinner, 2));
        reload(activity, () -> sixth.findViewById(R.id.btn_add).performClick());
        assertEquals(2, rows(activity));
        Dialog seventh = openFilter(activity);
        assertEquals("Undergraduate", pick(seventh, R.id.levelSpinner, 1));
        reload(activity, () -> seventh.findViewById(R.id.btn_add).performClick());
        assertEquals(1, rows(activity));
        assertEquals("BA Economics", text(row(activity, 0), R.id.course_nameTV));
    }

    @Test
    public void aRowOpensTheInstituteOnItsCourseAndTheFeeDialog() {
        BusinessDashboardActivity activity = openSearch("12");
        View data = row(activity, 0);
        data.performClick();
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstituteDetailActivity.class.getName(), course.getComponent().getClassName());
        // Tapping the row opens the institute on course 1101, with infoType "course".
        assertEquals("301 Northgate University United Kingdom 1101 course", course.getStringExtra("instituteID") + " "
                + course.getStringExtra("instituteName") + " " + course.getStringExtra("country") + " "
                + course.getStringExtra("courceID") + " " + course.getStringExtra("infoType"));
        // The default passed here is true, so reading false proves the extra was set to false.
        assertFalse(course.getBooleanExtra("isFav", true));

        data.findViewById(R.id.institute_nameTV).performClick();
        Intent institute = shadowOf(activity).getNextStartedActivity();
        assertEquals("301", institute.getStringExtra("instituteID"));
        // Tapping the institute name opens the same institute without infoType.
        assertNull(institute.getStringExtra("infoType"));

        data.findViewById(R.id.dollerIV).performClick();
        Dialog fees = ShadowDialog.getLatestDialog();
        WebView page = fees.findViewById(R.id.webView);
        // The fee icon opens a dialog whose WebView loads the fee page named after course 1101.
        // Close dismisses it.
        assertEquals("https://www.portal.example/fees/1101.php", shadowOf(page).getLastLoadedUrl());
        fees.findViewById(R.id.close).performClick();
        assertFalse(fees.isShowing());
    }

    @Test
    public void aCounsellorSeesTheUnreadBadgeHereToo() {
        BusinessDashboardActivity activity = openSearch("21");
        assertTrue(item(activity, R.id.noti_badg).isVisible());
        TextView unread = item(activity, R.id.noti_badg).getActionView().findViewById(R.id.tv_notification_count);
        // For counsellor 21 the test waits for two unread-count requests before reading the count
        // "2".
        waitUntil(() -> server.requests("unread_notification_count.php").size() == 2 && unread.getVisibility() == View.VISIBLE);
        assertEquals("2", unread.getText().toString());
    }

    private StubServer.Request lastCourses() {
        // Returns the newest course_name_list.php request, so checks see the latest institution
        // choice.
        java.util.List<StubServer.Request> sent = server.requests("course_name_list.php");
        return sent.get(sent.size() - 1);
    }
}
