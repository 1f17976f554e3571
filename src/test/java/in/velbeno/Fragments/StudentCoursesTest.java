package in.velbeno.Fragments;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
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

    public static Fragment page(Fragment host, int index) {
        ViewPager pager = host.getView().findViewById(R.id.viewpager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > index);
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    public static RecyclerView list(Fragment f, int id) {
        waitUntil(() -> f.getView() != null);
        RecyclerView list = f.getView().findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void searchCoursesListsThePerfectMatchesPageByPageAndOpensAnInstitute() {
        StudentLogin.asha();
        HomeActivity home = openHome();
        tapDrawer(home, "Search Courses");
        Fragment search = shown(home);
        Fragment matches = page(search, 0);
        RecyclerView courses = list(matches, R.id.recycler_view);
        waitUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 10);
        assertEquals("", server.requests("match_course_list.php").get(0).param("match_course_hide"));
        assertEquals("1", server.requests("match_course_list.php").get(0).param("pageNumber"));

        // paging: the second page holds the last two, and the end asks no further
        courses.scrollToPosition(9);
        courses.scrollBy(0, 4000);
        waitUntil(() -> courses.getAdapter().getItemCount() == 12);
        assertTrue(server.requests("match_course_list.php").stream().anyMatch(r -> "2".equals(r.param("pageNumber"))));
        // the end: a short page means there is no third to ask for
        int asked = server.requests("match_course_list.php").size();
        courses.layout(0, 0, 480, 800);
        courses.scrollBy(0, 4000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(asked, server.requests("match_course_list.php").size());
        assertEquals(12, courses.getAdapter().getItemCount());

        courses.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list(matches, R.id.recycler_view);
        courses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.baseLay).performClick();
        Intent institute = shadowOf(home).getNextStartedActivity();
        assertEquals(InstituteDetailActivity.class.getName(), institute.getComponent().getClassName());
        assertEquals("301", institute.getStringExtra("instituteID"));
        assertEquals("course", institute.getStringExtra("infoType"));

        Fragment others = page(search, 1);
        RecyclerView other = list(others, R.id.recycler_view);
        waitUntil(() -> other.getAdapter() != null && other.getAdapter().getItemCount() == 2);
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
        waitUntil(() -> country.getAdapter() != null && country.getAdapter().getCount() == 4);
        country.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        filter.findViewById(R.id.btn_add).performClick();
        waitUntil(() -> server.requests("match_course_list.php").stream().anyMatch(r -> "44".equals(r.param("filter_country_id"))));
        waitUntil(() -> courses.getAdapter().getItemCount() == 5);
        assertEquals("1", ((android.widget.TextView) home.findViewById(R.id.tv_filter_count)).getText().toString());
    }

    @Test
    public void aLikeFromTheListLandsInTheShortlist() {
        StudentLogin.asha();
        HomeActivity home = openHome();
        tapDrawer(home, "Search Courses");
        RecyclerView courses = list(page(shown(home), 0), R.id.recycler_view);
        waitUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 10);
        courses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fav_btn).performClick();
        waitUntil(() -> !server.requests("like_course.php").isEmpty());
        assertEquals("1101", server.requests("like_course.php").get(0).param("course_id"));
        assertEquals("true", server.requests("like_course.php").get(0).param("status"));

        tapDrawer(home, "Shortlisted Courses");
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
        applications.getView().findViewById(R.id.callNow).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getData().toString().contains("98300"));

        // WhatsApp opens the chat with the agent, or its store page when it is missing
        applications.getView().findViewById(R.id.whatsAppCounsellor1).performClick();
        assertEquals("market://details?id=com.whatsapp", shadowOf(home).getNextStartedActivity().getData().toString());
        android.content.pm.PackageInfo whatsapp = new android.content.pm.PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(home.getPackageManager()).installPackage(whatsapp);
        applications.getView().findViewById(R.id.whatsAppCounsellor1).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals("com.whatsapp.Conversation", chat.getComponent().getClassName());
        assertEquals("919830011223@s.whatsapp.net", chat.getStringExtra("jid"));
    }
}
