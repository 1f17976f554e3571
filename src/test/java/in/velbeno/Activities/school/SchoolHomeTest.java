/*
 * Robolectric tests of SchoolHome as a school user sees it. Each test stores a login through the
 * inherited helper and opens the home, which waits until the drawer adapter exists. The test then
 * drives the drawer, the dashboard grid or the launch extras and checks the fragment in the
 * container, the action bar title or the next started Intent. Requests recorded by the stub server
 * show which user, school and user type the home sent. The principal (user 30) gets nine drawer
 * groups and the counsellor (user 31) gets eight, so the same group index can mean different
 * entries for the two logins.
 */
package in.velbeno.Activities.school;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.velbeno.Activities.ERPNotificationActivity;
import in.velbeno.Activities.WebviewActivity;
import in.velbeno.Activities.business.ConnectNowCaseWorkerActivity;
import in.velbeno.Fragments.SchoolSettingFragment;
import in.velbeno.Models.MenuModelStudent;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchoolHomeTest extends SchoolTest {

    /**
     * Reads the group's name from the adapter's data, not from a drawn row, so the list needn't be
     * laid out. The cast expects every group item to be a MenuModelStudent.
     */
    private static String menuName(SchoolHome home, int group) {
        ExpandableListView list = home.findViewById(R.id.expandableListView);
        return ((MenuModelStudent) list.getExpandableListAdapter().getGroup(group)).getMenuName();
    }

    /**
     * String.valueOf turns a null title into "null", so a missing title fails the comparison
     * instead of throwing.
     */
    private static String title(SchoolHome home) {
        return String.valueOf(home.getSupportActionBar().getTitle());
    }

    @Test
    public void thePrincipalsMenuAndGridOpenTheSchoolPages() {
        login("30");
        SchoolHome home = openHome();
        // The first side-menu request is checked by joining user id, school id and user type with
        // spaces, so "30 3 SP" means user 30, school 3, type SP.
        StubServer.Request menu = server.requests("school_side_menu.php").get(0);
        assertEquals("30 3 SP", menu.param("login_user_id") + " " + menu.param("login_school_id") + " " + menu.param("login_user_type"));
        ExpandableListView drawer = home.findViewById(R.id.expandableListView);
        assertEquals(9, drawer.getExpandableListAdapter().getGroupCount());
        assertEquals("Meera Iyer", ((TextView) home.findViewById(R.id.name)).getText().toString());
        // The dashboard fragment is the default page once the menu has loaded.
        assertTrue(shown(home) instanceof SchoolHomeFragment);

        RecyclerView grid = shown(home).getView().findViewById(R.id.dash_recycler_view);
        // The grid fills asynchronously, so the test waits for seven tiles before reading the
        // adapter.
        waitUntil(() -> grid.getAdapter().getItemCount() == 7);
        // A RecyclerView creates child views only after measure and layout. Without these two
        // calls getChildAt(0) would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        assertEquals("Manage Students", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());
        grid.getChildAt(0).performClick();
        // Tapping a tile replaces the container asynchronously, so the test waits for
        // ViewSchoolLeads before reading the title.
        waitUntil(() -> shown(home) instanceof ViewSchoolLeads);
        assertEquals("Manage Students", title(home));

        // The three arrays run in parallel: index i pairs a drawer group with its expected name
        // and fragment class. For example, group 4 must read "Search Courses" and show
        // SchoolSearchCoursesFragment.
        String[] names = {"View Applications", "Search Courses", "View Counsellor", "Settings"};
        Class<?>[] pages = {SchoolApplicationFragment.class, SchoolSearchCoursesFragment.class, SchoolViewCounsellorFragment.class,
                SchoolSettingFragment.class};
        int[] groups = {3, 4, 6, 8};
        for (int i = 0; i < groups.length; i++) {
            assertEquals(names[i], menuName(home, groups[i]));
            tapMenu(home, groups[i]);
            // The entry name is the failure message, so a mismatch tells which entry went wrong.
            assertTrue(names[i], pages[i].isInstance(shown(home)));
            assertEquals(names[i], title(home));
        }

        // Groups 2, 5 and 7 start activities instead of swapping fragments. Each Intent is taken
        // off the shadow's queue, so each check must follow its own tap.
        tapMenu(home, 2);
        Intent addStudent = shadowOf(home).getNextStartedActivity();
        assertEquals(AddNewLeadActivity.class.getName(), addStudent.getComponent().getClassName());
        assertEquals("add", addStudent.getAction());
        tapMenu(home, 5);
        Intent addCounsellor = shadowOf(home).getNextStartedActivity();
        assertEquals(AddSchoolCounsellorActivity.class.getName(), addCounsellor.getComponent().getClassName());
        assertEquals("add", addCounsellor.getAction());
        tapMenu(home, 7);
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("https://www.portal.example/school-guide.php", guide.getStringExtra("url"));
    }

    @Test
    public void aCounsellorHasNoCounsellorPagesButNotifications() {
        login("31");
        SchoolHome home = openHome();
        ExpandableListView drawer = home.findViewById(R.id.expandableListView);
        // In the counsellor's shorter drawer, group 5 is Notifications; in the principal's drawer
        // the same index starts the add-counsellor screen.
        assertEquals(8, drawer.getExpandableListAdapter().getGroupCount());
        assertEquals("Notifications", menuName(home, 5));
        tapMenu(home, 5);
        Intent notifications = shadowOf(home).getNextStartedActivity();
        assertEquals(ERPNotificationActivity.class.getName(), notifications.getComponent().getClassName());
        assertEquals("school", notifications.getStringExtra("from"));
    }

    @Test
    public void aLaunchOpensThePageItAsksForOnceTheMenuIsIn() {
        login("31");
        // The pairs put "activityToBeOpened" as an int 201 and "application_id" as the String
        // "201". The started activity still carries application_id as the int 201.
        SchoolHome push = openHome("activityToBeOpened", 201, "application_id", "201");
        waitUntil(() -> shadowOf(push).peekNextStartedActivity() != null);
        Intent connect = shadowOf(push).getNextStartedActivity();
        assertEquals(ConnectNowCaseWorkerActivity.class.getName(), connect.getComponent().getClassName());
        assertEquals(201, connect.getIntExtra("application_id", 0));
        assertEquals("school", connect.getStringExtra("from"));

        // Without application_id, route 201 still opens the connect page.
        SchoolHome bare = openHome("activityToBeOpened", 201);
        waitUntil(() -> shadowOf(bare).peekNextStartedActivity() != null);
        assertEquals("a launch without an application opens its connect page too", ConnectNowCaseWorkerActivity.class.getName(),
                shadowOf(bare).getNextStartedActivity().getComponent().getClassName());

        // Route 13 swaps in the settings fragment inside the home rather than starting an
        // activity.
        SchoolHome settings = openHome("activityToBeOpened", 13);
        waitUntil(() -> shown(settings) instanceof SchoolSettingFragment);
        assertEquals("Settings", title(settings));
    }

    @Test
    public void allApplicationsForgetTheStudentOfViewApplications() {
        login("30");
        SchoolHome home = openHome();
        // The stored student id "601" is sent by route 10, while route 4 sends an empty
        // student_id.
        AppPreferences.setStudentId(app, "601");
        open(home, 10);
        // Waiting for one request and then two ties each assertion to the request its own route
        // made.
        waitUntil(() -> server.requests("school_applications.php").size() == 1);
        assertEquals("601", server.requests("school_applications.php").get(0).param("student_id"));
        open(home, 4);
        waitUntil(() -> server.requests("school_applications.php").size() == 2);
        assertEquals("", server.requests("school_applications.php").get(1).param("student_id"));
    }
}
