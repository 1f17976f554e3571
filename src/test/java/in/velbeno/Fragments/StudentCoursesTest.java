/*
 * Robolectric tests that drive the student home's course screens against the stub server inherited
 * from ServerTest. Each test logs the student in, opens the home and taps a drawer entry. It then
 * reaches the shown fragment's ViewPager tabs and RecyclerViews and checks rows, started intents,
 * toasts and the requests the server recorded by script name and parameter. The static helpers
 * form a chain: page finds a tab's fragment, list waits for that fragment's view and gives its
 * list a fixed size so rows get bound, row brings one position into view and returns its item
 * view, and touch taps a child inside that row.
 */
package in.velbeno.Fragments;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.velbeno.Activities.InstituteDetailActivity;
import in.velbeno.HomeActivity;
import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.StudentLogin;

import static in.velbeno.HomeActivityTest.openHome;
import static in.velbeno.HomeActivityTest.shown;
import static in.velbeno.HomeActivityTest.tapDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student's course search, applications and shortlists, as the home's menu opens them. */
@RunWith(RobolectricTestRunner.class)
public class StudentCoursesTest extends ServerTest {

    /**
     * Waits until the host's pager has an adapter holding more than index pages, then returns the
     * fragment for that index as the adapter's instantiateItem gives it, cast to Fragment.
     */
    public static Fragment page(Fragment host, int index) {
        ViewPager pager = host.getView().findViewById(R.id.viewpager);
        // The check is getCount() > index because indexes start at zero, so page(host, 1) waits
        // until the pager counts at least two pages.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > index);
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    /**
     * Waits for the fragment's view, then measures and lays out the list by hand. Without a layout
     * pass under Robolectric the RecyclerView binds no view holders, and
     * findViewHolderForAdapterPosition would return null.
     */
    public static RecyclerView list(Fragment f, int id) {
        waitUntil(() -> f.getView() != null);
        RecyclerView list = f.getView().findViewById(id);
        // EXACTLY specs fix the list at 480 by 800 pixels whatever its content, so every caller
        // gets the same viewport.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** A finger's tap on the middle of a view of the row, which goes to whatever clickable view holds it. */
    private static void touch(View row, int id) {
        // Starts from the target's centre in its own coordinates; target must be a descendant of
        // row for the loop below to stop.
        View target = row.findViewById(id);
        float x = target.getWidth() / 2f, y = target.getHeight() / 2f;
        // Adds each view's left and top offset within its parent, from the target up to but not
        // including the row, turning the centre into row coordinates. Example: a 40-wide icon at
        // left 16 inside a card at left 8 gives x = 20 + 16 + 8 = 44.
        for (View v = target; v != row; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        // A DOWN followed by an UP at the same point forms a tap. The row's own touch dispatch
        // routes it to the clickable view under that point, so a listener set on a parent of the
        // target fires as it would for a finger.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Scrolls the position into range, then calls list again on the same id so a new layout pass
     * binds the holder, because scrollToPosition only takes effect on the next layout. Returns
     * that holder's item view.
     */
    private static View row(Fragment f, RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        list(f, list.getId());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void searchCoursesListsThePerfectMatchesPageByPageAndOpensAnInstitute() {
        StudentLogin.asha();
        HomeActivity home = openHome();
        tapDrawer(home, "Search Courses");
        Fragment search = shown(home);
        Fragment matches = page(search, 0);
        RecyclerView courses = list(matches, R.id.recycler_view);
        // The first page from the server carries ten courses.
        waitUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 10);
        // The first list request sends an empty hide parameter and asks for page number 1.
        assertEquals("", server.requests("match_course_list.php").get(0).param("match_course_hide"));
        assertEquals("1", server.requests("match_course_list.php").get(0).param("pageNumber"));

        // paging: the second page holds the last two, and the end asks no further
        courses.scrollToPosition(9);
        // The large scroll after jumping to the tenth row pushes past the list's end, which is
        // what asks for the next page; the wait expects 10 + 2 = 12 rows.
        courses.scrollBy(0, 4000);
        waitUntil(() -> courses.getAdapter().getItemCount() == 12);
        assertTrue(server.requests("match_course_list.php").stream().anyMatch(r -> "2".equals(r.param("pageNumber"))));
        // the end: a short page means there is no third to ask for
        int asked = server.requests("match_course_list.php").size();
        // Laying out again after the two new rows arrived lets this scroll reach the twelfth row.
        // The request count must stay at the value taken before it, and the list stays at 12 rows.
        courses.layout(0, 0, 480, 800);
        courses.scrollBy(0, 4000);
        idle();
        assertEquals(asked, server.requests("match_course_list.php").size());
        assertEquals(12, courses.getAdapter().getItemCount());

        // a tap on the course's image or title opens its institute, which the server holds, on the course
        View row = row(matches, courses, 3);
        // The course in row 3 is not yet a favourite, so its button offers to add it.
        assertEquals("Add to Favourite", ((TextView) row.findViewById(R.id.favTextBtn)).getText().toString());
        // The image tap is checked only by its instituteID extra; the title tap below checks the
        // target class, the ID and infoType as well.
        touch(row, R.id.iconImg);
        assertEquals("303", shadowOf(home).getNextStartedActivity().getStringExtra("instituteID"));
        touch(row, R.id.titleTxt);
        Intent institute = shadowOf(home).getNextStartedActivity();
        assertEquals(InstituteDetailActivity.class.getName(), institute.getComponent().getClassName());
        assertEquals("303", institute.getStringExtra("instituteID"));
        assertEquals("course", institute.getStringExtra("infoType"));
        // Building the detail activity from the very intent the tap produced proves the extras
        // suffice for it to load and show the course title it fetches.
        InstituteDetailActivity detail = Robolectric.buildActivity(InstituteDetailActivity.class, institute).setup().get();
        waitUntil(() -> detail.findViewById(R.id.courcetitleTxt) != null
                && "MSc Artificial Intelligence".equals(((TextView) detail.findViewById(R.id.courcetitleTxt)).getText().toString()));

        // The second tab lists two other courses.
        Fragment others = page(search, 1);
        RecyclerView other = list(others, R.id.recycler_view);
        waitUntil(() -> other.getAdapter() != null && other.getAdapter().getItemCount() == 2);
        ViewPager tabs = search.getView().findViewById(R.id.viewpager);
        // Moving the pager to tab 1 first makes the redirection button's effect visible as a
        // return to tab 0.
        tabs.setCurrentItem(1);
        TextView toMatches = others.getView().findViewById(R.id.courseRedirectionButton);
        assertEquals("Go to Perfect Match Courses", toMatches.getText().toString());
        toMatches.performClick();
        assertEquals(0, tabs.getCurrentItem());
    }

    @Test
    public void theFilterNarrowsTheListAndCountsItself() {
        StudentLogin.asha();
        HomeActivity home = openHome();
        tapDrawer(home, "Search Courses");
        Fragment matches = page(shown(home), 0);
        RecyclerView courses = list(matches, R.id.recycler_view);
        waitUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 10);

        ((MatchCoursesFragment) matches).showDialogFilter(home);
        android.app.Dialog filter = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.Spinner country = filter.findViewById(R.id.projectSpinner);
        // Waits for four country entries before picking the one at index 1.
        waitUntil(() -> country.getAdapter() != null && country.getAdapter().getCount() == 4);
        country.setSelection(1);
        idle();
        // btn_add applies the filter: the next list request carries the chosen country's id, 44,
        // the list shrinks to five rows, and the home's filter badge shows one active filter.
        filter.findViewById(R.id.btn_add).performClick();
        waitUntil(() -> server.requests("match_course_list.php").stream().anyMatch(r -> "44".equals(r.param("filter_country_id"))));
        waitUntil(() -> courses.getAdapter().getItemCount() == 5);
        assertEquals("1", ((android.widget.TextView) home.findViewById(R.id.tv_filter_count)).getText().toString());
    }

    @Test
    public void backFromAnotherScreenTheCoursesAreListedOnce() {
        StudentLogin.asha();
        HomeActivity home = openHome();
        tapDrawer(home, "Search Courses");
        Fragment search = shown(home);
        RecyclerView courses = list(page(search, 0), R.id.recycler_view);
        RecyclerView other = list(page(search, 1), R.id.recycler_view);
        waitUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 10
                && other.getAdapter() != null && other.getAdapter().getItemCount() == 2);
        // Number of list requests made before leaving, so the return trip can be measured against
        // it.
        int asked = server.requests("match_course_list.php").size();

        tapDrawer(home, "General Info");
        // Popping the back stack returns to the search screen, whose two tabs ask the server
        // again, hence at least asked + 2. Each list must then hold its rows once: 10 and 2, not
        // doubled.
        home.getSupportFragmentManager().popBackStackImmediate();
        Fragment again = shown(home);
        waitUntil(() -> server.requests("match_course_list.php").size() >= asked + 2);
        RecyclerView coursesAgain = list(page(again, 0), R.id.recycler_view);
        RecyclerView otherAgain = list(page(again, 1), R.id.recycler_view);
        assertEquals(10, coursesAgain.getAdapter().getItemCount());
        assertEquals(2, otherAgain.getAdapter().getItemCount());
    }

    @Test
    public void aLikeFromTheListLandsInTheShortlist() {
        StudentLogin.asha();
        HomeActivity home = openHome();
        tapDrawer(home, "Search Courses");
        Fragment matches = page(shown(home), 0);
        RecyclerView courses = list(matches, R.id.recycler_view);
        waitUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 10);
        // Tapping the favourite button on row 3 sends a like for that row's course with status
        // true and shows a confirmation toast.
        row(matches, courses, 3).findViewById(R.id.fav_btn).performClick();
        waitUntil(() -> !server.requests("like_course.php").isEmpty());
        assertEquals("2001", server.requests("like_course.php").get(0).param("course_id"));
        assertEquals("Course added to your favourites", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("true", server.requests("like_course.php").get(0).param("status"));

        tapDrawer(home, "Shortlisted Courses");
        // The shortlist's first tab keeps its list under a different id, recyclerView.
        RecyclerView shortlist = list(page(shown(home), 0), R.id.recyclerView);
        // Asha had liked the nursing diploma already
        waitUntil(() -> shortlist.getAdapter() != null && shortlist.getAdapter().getItemCount() == 2);
    }

    @Test
    public void myApplicationsListTheStudentsAndCallTheAgent() {
        StudentLogin.asha();
        HomeActivity home = openHome();
        tapDrawer(home, "My Applications");
        Fragment applications = shown(home);
        RecyclerView rows = list(applications, R.id.my_recycler_view);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // callNow starts a dial intent; only a part of the agent's number is checked in its data.
        applications.getView().findViewById(R.id.callNow).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getData().toString().contains("98300"));

        // WhatsApp opens the chat with the agent, or its store page when it is missing
        applications.getView().findViewById(R.id.whatsAppCounsellor1).performClick();
        // With no such package installed, the tap opens the store's details page for it.
        assertEquals("market://details?id=com.whatsapp", shadowOf(home).getNextStartedActivity().getData().toString());
        android.content.pm.PackageInfo whatsapp = new android.content.pm.PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering the package with the shadow package manager makes the next tap open the chat
        // component instead, with the agent's number in the jid extra.
        shadowOf(home.getPackageManager()).installPackage(whatsapp);
        applications.getView().findViewById(R.id.whatsAppCounsellor1).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals("com.whatsapp.Conversation", chat.getComponent().getClassName());
        assertEquals("919830011223@s.whatsapp.net", chat.getStringExtra("jid"));
    }
}
