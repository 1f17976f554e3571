/*
 * Tests a school's student leads list under Robolectric by driving the screen that openLeads
 * returns and reading back both the rendered cards and the requests the test server recorded. User
 * "30" is sent with type "SP", and user "31" is the counsellor sent with type "C"; both belong to
 * school "3". The tests cover paging, search, filters, row actions, the unread badge and failure
 * handling. Each UI action is checked against the fields of the request it sent, which are read
 * from server.requests(LIST).
 */
package in.velbeno.Activities.school;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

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
public class ViewSchoolLeadsTest extends SchoolTest {

    @Test
    public void listsTheSchoolsStudentsPageByPageAndSearchesThem() {
        SchoolHome home = openLeads("30");
        StubServer.Request first = server.requests(LIST).get(0);
        // The first list request carries the user id, page 1, the user type and school id 3.
        // Joining them into one string lets a single assertion check all four fields.
        assertEquals("30 1 SP 3", first.param("login_user_id") + " " + first.param("pageNumber") + " "
                + first.param("login_user_type") + " " + first.param("login_school_id"));
        // A full first page holds ten rows.
        assertEquals(10, rows(home));
        // Row 0 is lead 601, which is forwarded ("Y" in its details intent below). Its edit link
        // is hidden, and its application button and forward date are shown.
        View kabir = card(home, 0);
        assertEquals("Kabir Jain", text(kabir, R.id.studentNameTV));
        assertEquals("VB601", text(kabir, R.id.studentCodeTv));
        assertEquals("Kolkata | India", text(kabir, R.id.cityCountryTv));
        assertEquals("12-04-2008", text(kabir, R.id.dobTv));
        assertEquals("Australia", text(kabir, R.id.interestedCountry));
        assertEquals("10 to 20 lakh", text(kabir, R.id.budgetTv));
        assertEquals("Rohan Bose", text(kabir, R.id.counsellorNameTV));
        assertEquals("02 October 2026", text(kabir, R.id.forwardDateTv));
        assertEquals(View.GONE, kabir.findViewById(R.id.editleadll).getVisibility());
        assertEquals(View.VISIBLE, kabir.findViewById(R.id.viewApplicationBtn).getVisibility());
        // Row 2 is lead 603, which is not forwarded ("N" in its edit intent below). It shows the
        // reverse: edit is visible, and the application button and forward date are gone.
        View dev = card(home, 2);
        assertEquals(View.VISIBLE, dev.findViewById(R.id.editleadll).getVisibility());
        assertEquals(View.GONE, dev.findViewById(R.id.viewApplicationBtn).getVisibility());
        assertEquals(View.GONE, dev.findViewById(R.id.forwardDateTv).getVisibility());

        RecyclerView rv = home.findViewById(R.id.rv_businessCards);
        // Scrolling far past the end asks for page 2, and the request sent for it carries
        // pageNumber "2".
        assertEquals("2", reload(home, LIST, () -> rv.scrollBy(0, 100000)).param("pageNumber"));
        // Ten rows from page 1 plus two from page 2 make twelve, so page 2 is added rather than
        // replacing page 1.
        waitUntil(() -> rows(home) == 12);
        rv.scrollBy(0, 100000);
        waitUntil(() -> true);
        // Page 2 brought two rows, fewer than the ten of a full page, so a further scroll to the
        // end must send no request. Only two list requests exist.
        assertEquals("the last page is short: no third page", 2, server.requests(LIST).size());

        SearchView search = (SearchView) item(home, R.id.search).getActionView();
        // The submitted query goes out as keyword, and the list is replaced by the single match.
        assertEquals("ananya", reload(home, LIST, () -> search.setQuery("ananya", true)).param("keyword"));
        assertEquals(1, rows(home));
        // a search sent before the last one is answered shows only its own rows
        reload(home, LIST, () -> {
            // Both queries are submitted before the wait ends. Ending with one row means kabir's
            // answer neither added to nor replaced ananya's.
            search.setQuery("kabir", true);
            search.setQuery("ananya", true);
        });
        assertEquals(1, rows(home));
        // A query with no matches leaves zero rows and turns on the no-data text.
        reload(home, LIST, () -> search.setQuery("nobody", true));
        assertEquals(0, rows(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_noData).getVisibility());
    }

    @Test
    public void aCounsellorSeesOnlyHisStudentsAndNoCounsellorRow() {
        // The counsellor's list holds seven rows, and the first card hides the counsellor line.
        SchoolHome home = openLeads("31");
        assertEquals(7, rows(home));
        assertEquals(View.GONE, card(home, 0).findViewById(R.id.counsellorNameLL).getVisibility());
        assertTrue(item(home, R.id.noti_badg).isVisible());
        // the badge counts his unread notification, asked by his id and type
        TextView unread = item(home, R.id.noti_badg).getActionView().findViewById(R.id.tv_notification_count);
        // The count arrives after the screen opens, so the test waits for the count view to show
        // before reading it.
        waitUntil(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals("1", unread.getText().toString());
        StubServer.Request count = server.requests("unread_notification_count.php").get(0);
        assertEquals("31 C", count.param("login_user_id") + " " + count.param("login_user_type_db"));
    }

    @Test
    public void eachFilterNarrowsTheListAndResetShowsAllAgain() {
        SchoolHome home = openLeads("30");
        // The filter item's action view carries the count of active filters.
        TextView badge = item(home, R.id.filter).getActionView().findViewById(R.id.tv_filter_count);
        item(home, R.id.filter).getActionView().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // linear15 is visible for user 30; the counsellor test below shows it is the row hidden
        // from counsellors.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linear15).getVisibility());
        // Spinner position 4 sends filter_interested_country "4". Applying a filter restarts
        // paging at page 1.
        pick(dialog, R.id.countrySpinner, 4);
        StubServer.Request australia = reload(home, LIST, () -> dialog.findViewById(R.id.btn_add).performClick());
        assertEquals("4 1", australia.param("filter_interested_country") + " " + australia.param("pageNumber"));
        assertEquals(5, rows(home));
        // The badge counts one active filter, and the list drops to five rows.
        assertEquals("1", badge.getText().toString());

        item(home, R.id.filter).getActionView().performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // The country stays chosen: year position 2 sends 2027, and the two filters together leave
        // two rows.
        pick(again, R.id.yearOfStudySpinner, 2);
        assertEquals("2027", reload(home, LIST, () -> again.findViewById(R.id.btn_add).performClick()).param("filter_interested_year"));
        assertEquals(2, rows(home));
        // The same dialog is reused for a third pick: counsellor position 2 sends id "32".
        // Country, year and counsellor make the badge "3", and no rows match.
        pick(again, R.id.counsellorSpinner, 2);
        assertEquals("32", reload(home, LIST, () -> again.findViewById(R.id.btn_add).performClick()).param("filter_counsellor_id"));
        assertEquals(0, rows(home));
        assertEquals("3", badge.getText().toString());

        // Reset sends all three filter fields, and the joined string is empty only if each of them
        // is empty.
        StubServer.Request reset = reload(home, LIST, () -> again.findViewById(R.id.reset).performClick());
        assertEquals("", reset.param("filter_interested_country") + reset.param("filter_interested_year") + reset.param("filter_counsellor_id"));
        // The unfiltered first page of ten rows comes back, and the badge is hidden.
        assertEquals(10, rows(home));
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void aCounsellorsFilterHasNoCounsellorRow() {
        SchoolHome home = openLeads("31");
        item(home, R.id.filter).getActionView().performClick();
        // For the counsellor, the counsellor row of the filter dialog is gone.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.linear15).getVisibility());
    }

    @Test
    public void theRowsOpenDetailsApplicationsAndTheEditor() {
        SchoolHome home = openLeads("30");
        card(home, 0).findViewById(R.id.viewDetailsBtn).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(LeadDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries lead 601, the name, forwarded "Y", and the interested country
        // as JSON array text.
        assertEquals("601 Kabir Jain Y [\"4\"]", details.getStringExtra("lead_id") + " " + details.getStringExtra("name") + " "
                + details.getStringExtra("forwarded") + " " + details.getStringExtra("interestedcountryid"));
        // The details screen is started from the captured intent, so it shows what that intent
        // alone leads to.
        LeadDetailsActivity shown = Robolectric.buildActivity(LeadDetailsActivity.class, details).setup().get();
        assertEquals("Kabir Jain", text(shown.getWindow().getDecorView(), R.id.nameTv));
        assertEquals("Computer Science", text(shown.getWindow().getDecorView(), R.id.areaOfSpecializationOption1Tv));
        assertEquals("Science and Engineering", text(shown.getWindow().getDecorView(), R.id.areaOfStudyOption1Tv));
        assertFalse("a forwarded student is not edited", ((Toolbar) shown.findViewById(R.id.toolbar)).getMenu().findItem(R.id.edit).isVisible());

        card(home, 2).findViewById(R.id.editleadll).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(AddNewLeadActivity.class.getName(), edit.getComponent().getClassName());
        // The editor opens with action "edit" for lead 603, with first name Dev and forwarded "N".
        assertEquals("edit 603 Dev N", edit.getAction() + " " + edit.getStringExtra("lead_id") + " " + edit.getStringExtra("fname")
                + " " + edit.getStringExtra("forwarded"));

        card(home, 2).findViewById(R.id.mobileNumberTv).performClick();
        // Tapping the mobile number starts an intent whose data is a tel: URI.
        assertEquals("tel:+919830011103", shadowOf(home).getNextStartedActivity().getDataString());

        card(home, 0).findViewById(R.id.viewApplicationBtn).performClick();
        // View applications replaces the fragment shown in home with SchoolApplicationFragment.
        // That fragment then asks for the applications of student 601.
        waitUntil(() -> shown(home) instanceof SchoolApplicationFragment && !server.requests("school_applications.php").isEmpty());
        assertEquals("601", server.requests("school_applications.php").get(0).param("student_id"));
    }

    @Test
    public void aFailedOrOfflineListSaysSo() {
        SchoolHome home = openLeads("30");
        SearchView search = (SearchView) item(home, R.id.search).getActionView();
        // The next list call fails with status 500, and the screen falls back to the no-data text.
        server.failNext(LIST, 500, "Server error");
        reload(home, LIST, () -> search.setQuery("kabir", true));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_noData).getVisibility());

        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the search is refused with a toast. Only two list requests
        // exist: the opening page and the failed search.
        shadowOf(manager).setActiveNetworkInfo(null);
        search.setQuery("ananya", true);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.requests(LIST).size());
    }
}
