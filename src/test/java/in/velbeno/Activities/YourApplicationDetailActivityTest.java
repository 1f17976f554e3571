/*
 * Robolectric tests of the application detail screen, run against the StubServer inherited from
 * ServerTest. Each test first logs a user in through ApplicationLogins. It then builds the
 * activity with open from the extras an application card passes. Before reading a tab's fields and
 * the parameters the stub server recorded, it waits with loaded until that tab's progress view is
 * gone. tab finds a tab's fragment by type in the activity's fragment manager, so the ViewPager
 * must already have created that page.
 */
package in.velbeno.Activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.velbeno.ApplicationLogins;
import in.velbeno.Fragments.business.ApplicationCourseDetailsFragment;
import in.velbeno.Fragments.business.ApplicationStudentDetailsFragment;
import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YourApplicationDetailActivityTest extends ServerTest {

    /** As a tap on an application card opens it (YourApplicationAdapter, SchoolApplicationAdapter). */
    private YourApplicationDetailActivity open(int applicationId, String studentId, String student, String course, String courseId,
                                               String institute, String instituteId, String from) {
        // Every extra the card sends is set. application_id goes in as an int, while the student,
        // course and institute ids are strings. The flag image and the country are the same in
        // every test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YourApplicationDetailActivity.class)
                .putExtra("student_name", student).putExtra("image", "https://images.example/flags/gb.png")
                .putExtra("course_name", course).putExtra("university_name", institute).putExtra("country_name", "United Kingdom")
                .putExtra("course_id", courseId).putExtra("institute_id", instituteId).putExtra("student_id", studentId)
                .putExtra("application_id", applicationId).putExtra("from", from);
        // setup takes the activity through create, start and resume, so the tabs and their
        // fragments exist when this returns. The server replies are awaited separately with
        // loaded.
        return Robolectric.buildActivity(YourApplicationDetailActivity.class, intent).setup().get();
    }

    /**
     * Returns the root view of the first attached fragment of the given type. If no such fragment
     * is attached yet, it fails the test with the type's simple name.
     */
    private static View tab(YourApplicationDetailActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the tab's progress view is GONE, then looks the fragment up afresh instead of
     * reusing a view found before the wait.
     */
    private static View loaded(YourApplicationDetailActivity activity, Class<? extends Fragment> type) {
        waitUntil(() -> tab(activity, type).findViewById(R.id.progress).getVisibility() == View.GONE);
        return tab(activity, type);
    }

    @Test
    public void showsTheApplicationWithItsCourseAndStudentTabs() {
        // The arguments reappear in requests: 21 as user_id on like_course and 7 as login_agent_id
        // on the detail endpoints.
        ApplicationLogins.business("21", "7", "C");
        YourApplicationDetailActivity activity = open(101, "501", "Riya Sen", "MSc Data Science", "1101", "Northgate University", "301", "erp");
        assertEquals("Riya Sen", ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Northgate University", ((TextView) activity.findViewById(R.id.university_nameTv)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Course Details", tabs.getTabAt(0).getText().toString());
        assertEquals("Students Details", tabs.getTabAt(1).getText().toString());

        View course = loaded(activity, ApplicationCourseDetailsFragment.class);
        // Only the first recorded course request is checked. It carries the course id from the
        // intent (1101) and the login's agent id (7).
        StubServer.Request request = server.requests("application_course_details.php").get(0);
        assertEquals("1101", request.param("course_id"));
        assertEquals("7", request.param("login_agent_id"));
        assertEquals("MSc Data Science", text(course, R.id.courcetitleTxt));
        assertEquals("Northgate University", text(course, R.id.subtitleTxt));
        // The text has no space after the colon, so the expected string must be exactly "Duration
        // :1 year".
        assertEquals("Duration :1 year", text(course, R.id.durationTxt));
        assertEquals("N/A", text(course, R.id.splTxt));
        assertEquals("N/A", text(course, R.id.breakTxt));
        assertEquals("Add to Favourite", text(course, R.id.favTextBtn));

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        View student = loaded(activity, ApplicationStudentDetailsFragment.class);
        // The student tab is filled from the application list endpoint, asked with application_id
        // 101 and the same agent id.
        StubServer.Request list = server.requests("your_application_list.php").get(0);
        assertEquals("101", list.param("application_id"));
        assertEquals("7", list.param("login_agent_id"));
        assertEquals("Riya Sen", text(student, R.id.tv_name));
        assertEquals("501", text(student, R.id.studentIdTv));
        assertEquals("Offer Received", text(student, R.id.statusTv));
        assertEquals("September 2027", text(student, R.id.intakeTv));
        assertEquals("Rahul Verma", text(student, R.id.caseWorkerTv));

        // A tap on the university name opens the institute screen. The ids travel under the keys
        // instituteID and courceID, which take the intent's institute id 301 and course id 1101.
        activity.findViewById(R.id.university_nameTv).performClick();
        Intent institute = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstituteDetailActivity.class.getName(), institute.getComponent().getClassName());
        assertEquals("301", institute.getStringExtra("instituteID"));
        assertEquals("1101", institute.getStringExtra("courceID"));
    }

    @Test
    public void theFavouriteToggleIsStoredAndComesBackInTheNextReply() {
        ApplicationLogins.business("21", "7", "C");
        // The stub server keeps the like, so a second activity for the same course reads it back
        // as a favourite. like_course requests are read by index in the order they were sent.
        YourApplicationDetailActivity activity = open(101, "501", "Riya Sen", "MSc Data Science", "1101", "Northgate University", "301", "erp");
        View course = loaded(activity, ApplicationCourseDetailsFragment.class);
        course.findViewById(R.id.likeImg).performClick();
        // The label changes only after the like call has been answered, so the test waits for it
        // before reading the recorded request and the toast.
        waitUntil(() -> "Remove from Favourite".equals(text(course, R.id.favTextBtn)));
        assertEquals("true", server.requests("like_course.php").get(0).param("status"));
        assertEquals("21", server.requests("like_course.php").get(0).param("user_id"));
        assertEquals("Course added to your favourites", ShadowToast.getTextOfLatestToast());

        YourApplicationDetailActivity again = open(101, "501", "Riya Sen", "MSc Data Science", "1101", "Northgate University", "301", "erp");
        View reloaded = loaded(again, ApplicationCourseDetailsFragment.class);
        assertEquals("Remove from Favourite", text(reloaded, R.id.favTextBtn));
        ((Button) reloaded.findViewById(R.id.favTextBtn)).performClick();
        // A tap on the text button also toggles the favourite. From the favourited state it sends
        // status false as the second like_course request.
        waitUntil(() -> "Add to Favourite".equals(text(reloaded, R.id.favTextBtn)));
        assertEquals("false", server.requests("like_course.php").get(1).param("status"));
    }

    @Test
    public void aSchoolUserReadsTheSchoolCourseAndApplication() {
        // With from set to school, both tabs use the school endpoints. Each of those requests
        // sends login_school_id 3, not the 31 given at login.
        ApplicationLogins.school("31", "C");
        YourApplicationDetailActivity activity = open(201, "601", "Kabir Jain", "Bachelor of Engineering (Civil)", "1901",
                "Harbour Institute of Technology", "901", "school");
        View course = loaded(activity, ApplicationCourseDetailsFragment.class);
        assertEquals("3", server.requests("school_course_details.php").get(0).param("login_school_id"));
        assertEquals("Bachelor of Engineering (Civil)", text(course, R.id.courcetitleTxt));
        // The student tab is read without paging to it. This relies on the ViewPager also creating
        // the page next to the current one.
        View student = loaded(activity, ApplicationStudentDetailsFragment.class);
        assertEquals("3", server.requests("school_applications.php").get(0).param("login_school_id"));
        assertEquals("Kabir Jain", text(student, R.id.tv_name));
    }

    @Test
    public void anUnknownCourseToastsAndAnotherCounsellorsApplicationIsNotShown() {
        ApplicationLogins.business("21", "7", "C");
        // Course 9999 and application 103 get no match for this agent. The course tab toasts and
        // hides base_layout, and the student tab shows its empty message instead of base_layout.
        YourApplicationDetailActivity activity = open(103, "503", "Neha Gupta", "BA Economics", "9999", "Northgate University", "301", "erp");
        View course = loaded(activity, ApplicationCourseDetailsFragment.class);
        assertEquals("Course not found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, course.findViewById(R.id.base_layout).getVisibility());
        View student = loaded(activity, ApplicationStudentDetailsFragment.class);
        assertEquals("No Record Found", text(student, R.id.norecord));
        assertEquals(View.GONE, student.findViewById(R.id.base_layout).getVisibility());
    }
}
