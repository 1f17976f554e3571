/*
 * Robolectric test of the course search page the principal reaches at route 3. The first list
 * request carries user, page 1, user type and school. A row opens InstituteDetailActivity with
 * course or institute extras, and the fee icon loads a page into a dialog's WebView. The filter
 * dialog sends a course level and reloads the list.
 */
package in.velbeno.Activities.school;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import in.velbeno.Activities.InstituteDetailActivity;
import in.velbeno.R;
import in.velbeno.stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchoolSearchCoursesFragmentTest extends SchoolTest {

    /**
     * Endpoint used both to count list requests and, through reload, to fetch the latest one.
     */
    private static final String COURSES = "school_search_courses.php";

    @Test
    public void searchesTheCoursesFiltersThemAndOpensTheirInstitutes() {
        login("30");
        SchoolHome home = openHome();
        open(home, 3);
        // The test waits for a request and for the refresh spinner to stop, so the adapter holds
        // the first page before rows are counted.
        waitUntil(() -> !server.requests(COURSES).isEmpty() && !refreshing(home));
        StubServer.Request first = server.requests(COURSES).get(0);
        assertEquals("30 1 SP 3", first.param("login_user_id") + " " + first.param("pageNumber") + " "
                + first.param("login_user_type") + " " + first.param("login_school_id"));
        assertEquals(3, rows(home));
        View course = card(home, 0);
        assertEquals("MSc Data Science Northgate University", text(course, R.id.course_nameTV) + " " + text(course, R.id.institute_nameTV));

        course.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(InstituteDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A click on the card opens the course view with institute 301, course 1101, infoType
        // "course" and callFrom "school".
        assertEquals("301 1101 course school", detail.getStringExtra("instituteID") + " " + detail.getStringExtra("courceID") + " "
                + detail.getStringExtra("infoType") + " " + detail.getStringExtra("callFrom"));
        // A tap on the institute name opens the institute alone, with no infoType extra.
        course.findViewById(R.id.institute_nameTV).performClick();
        Intent institute = shadowOf(home).getNextStartedActivity();
        assertEquals("301", institute.getStringExtra("instituteID"));
        assertNull(institute.getStringExtra("infoType"));

        course.findViewById(R.id.dollerIV).performClick();
        // The fee WebView is checked by the last URL it was asked to load. The dialog is then
        // dismissed so the filter dialog becomes the latest one.
        WebView fees = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        assertEquals("https://www.portal.example/fees/1101.php", shadowOf(fees).getLastLoadedUrl());
        ShadowDialog.getLatestDialog().dismiss();

        // The filter item uses an action view, so the click goes to that view itself.
        item(home, R.id.filter).getActionView().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        pick(dialog, R.id.levelSpinner, 1);
        // reload performs the apply click and returns the request it caused. Level row 1 sends
        // course_level_id "1" and leaves a single course.
        assertEquals("1", reload(home, COURSES, () -> dialog.findViewById(R.id.btn_add).performClick()).param("course_level_id"));
        assertEquals(1, rows(home));
        assertEquals("BA Economics", text(card(home, 0), R.id.course_nameTV));
        // The badge on the filter icon counts active filters, here the single level.
        assertEquals("1", text(item(home, R.id.filter).getActionView(), R.id.tv_filter_count));
    }
}
