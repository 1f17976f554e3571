/*
 * Robolectric tests of the two-step mini profile editor, run as the StudentTest student against
 * the stub server. open starts it in edit mode. The form views are absent until the profile reply
 * has been bound, so each test first waits for et_course_name. Step one holds fields such as
 * course, institute and percentage and moves on with btn_next; step two holds year and area of
 * study and ends with btn_save. Saved values are read back from MiniProfilePrefence and
 * AppPreferences.
 */
package in.velbeno.Activities.asia;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import in.velbeno.R;
import in.velbeno.StudentTest;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.CustomViewPager;
import in.velbeno.Utils.MiniProfilePrefence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YourProfileActivityTest extends StudentTest {

    private YourProfileActivity open() {
        Intent intent = new Intent(app, YourProfileActivity.class).putExtra("isEdit", true).putExtra("title", "Your Profile");
        return Robolectric.buildActivity(YourProfileActivity.class, intent).setup().get();
    }

    private static String text(YourProfileActivity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void type(YourProfileActivity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    @Test
    public void showsTheLoadedProfileAndKeepsTheEdits() {
        YourProfileActivity activity = open();
        // findViewById returns null until the form is built, so the test waits for the reply
        // rather than a fixed time.
        waitUntil(() -> activity.findViewById(R.id.et_course_name) != null);
        // The pager's current item is the step number: 0 for step one, 1 for step two.
        CustomViewPager pager = activity.findViewById(R.id.viewpager);

        assertEquals("B.Com", text(activity, R.id.et_course_name));
        assertEquals("City College", text(activity, R.id.et_institute_name));
        assertEquals("72", text(activity, R.id.et_percentage));
        assertEquals("India", ((Spinner) activity.findViewById(R.id.sp_country)).getSelectedItem());
        assertEquals("3.0-3.5", ((Spinner) activity.findViewById(R.id.sp_grade)).getSelectedItem());
        assertEquals("2027", text(activity, R.id.et_year));
        assertEquals("Economics", text(activity, R.id.actv_area_of_study));
        assertEquals("United Kingdom", ((Spinner) activity.findViewById(R.id.sp_study_country)).getSelectedItem());
        assertEquals("Master's Degree", ((Spinner) activity.findViewById(R.id.sp_interested_level)).getSelectedItem());
        assertEquals("6.5", text(activity, R.id.et_ielts));
        assertEquals("7", text(activity, R.id.et_exam_score));

        type(activity, R.id.et_course_name, "BBA");
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Step-2", activity.getSupportActionBar().getTitle());
        type(activity, R.id.et_year, "2028");
        type(activity, R.id.actv_area_of_study, "Nursing");
        activity.findViewById(R.id.btn_save).performClick();

        // Edits from both steps are saved; BBA typed on step one survives the page change.
        assertEquals("BBA", MiniProfilePrefence.getstr_coursename(app));
        assertEquals("2028", MiniProfilePrefence.getselectedyear(app));
        // The area of study is stored as a JSON array of ids, so Nursing is saved as id 33. The
        // exam list keeps exam_id 1 with the score id 7 shown in et_exam_score.
        assertEquals("[\"33\"]", MiniProfilePrefence.getselected_areaofstudy(app));
        assertEquals("[{\"exam_id\":\"1\",\"score_id\":\"7\"}]", MiniProfilePrefence.getqualified_exam_scores(app));
        assertTrue(AppPreferences.getIsMiniProfileComplete(app));
        assertEquals("Profile saved", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStepsCheckTheirFieldsAndBackStepsBack() {
        YourProfileActivity activity = open();
        waitUntil(() -> activity.findViewById(R.id.et_course_name) != null);
        CustomViewPager pager = activity.findViewById(R.id.viewpager);

        // A lone space is rejected like an empty name, so the course name is trimmed before the
        // check.
        type(activity, R.id.et_course_name, " ");
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("Enter your course name", ((EditText) activity.findViewById(R.id.et_course_name)).getError().toString());
        type(activity, R.id.et_course_name, "BBA");
        // With 140 the pager stays on step 0 and with 65 it moves to step 1, so an out-of-range
        // percentage blocks the step without any error text being checked.
        type(activity, R.id.et_percentage, "140");
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(0, pager.getCurrentItem());
        type(activity, R.id.et_percentage, "65");
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(1, pager.getCurrentItem());

        // A two-digit year fails, while 2027 below passes.
        type(activity, R.id.et_year, "27");
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("Enter the year you want to start, e.g. 2027", ((EditText) activity.findViewById(R.id.et_year)).getError().toString());
        type(activity, R.id.et_year, "2027");
        type(activity, R.id.actv_area_of_study, "Medicine");
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("Choose an area of study from the list", ((EditText) activity.findViewById(R.id.actv_area_of_study)).getError().toString());
        // This holds whether or not the refused save wrote anything, since the loaded profile
        // already had 2027.
        assertEquals("2027", MiniProfilePrefence.getselectedyear(app));

        // Back on step two returns to step one; back on step one closes the screen.
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownStudentGetsTheMessageAndOfflineSendsNothing() {
        // The stub server has no student with id 999, so the reply toasts "Student not found" and
        // no form is built.
        AppPreferences.setID(app, "999");
        YourProfileActivity activity = open();
        waitUntil(() -> "Student not found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activity.findViewById(R.id.et_course_name));

        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the second screen sends nothing, so the endpoint keeps the single
        // request made by the first screen.
        shadowOf(manager).setActiveNetworkInfo(null);
        open();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.requests("mini_profile.php").size());
    }
}
