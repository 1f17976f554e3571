/*
 * Robolectric tests that start InstituteDetailActivity from intents and check its three-tab pager:
 * the requests it sends, the text it fills in, the sections it hides, favouriting and messaging.
 * Each test first stores a student login, opens the screen through open() with the extras a caller
 * passes, and reaches a tab's view through tab(). tab() pages the ViewPager and waits until that
 * fragment has a view. Expected strings and counts come from the stub server's fixture data, so
 * they change if that data changes. The institute action listener is static, so the favourite test
 * registers it before opening and clears it at the end.
 */
package in.velbeno.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import in.velbeno.R;
import in.velbeno.ServerTest;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstituteDetailActivityTest extends ServerTest {

    /**
     * Application context shared by the whole class; it builds the intents and is the store that
     * AppPreferences reads and writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each request carries this student identity; the assertions on
     * "501" and "7" in request parameters depend on these values.
     */
    @Before
    public void storeStudentLogin() {
        AppPreferences.setID(app, "501");
        AppPreferences.setAgentID(app, "7");
        AppPreferences.setLoginType(app, "student");
        AppPreferences.setUserLoggedIn(app, true);
    }

    /** As a course list opens it (J6): a tap on the row adds infoType "course". */
    private InstituteDetailActivity open(String instituteId, String courseId, boolean isFav, String... extras) {
        // The title extra set here is what the toolbar title assertion expects, and isFav picks
        // the starting favourite state that the course tab's button text reflects.
        Intent intent = new Intent(app, InstituteDetailActivity.class)
                .putExtra("instituteID", instituteId).putExtra("instituteName", "Northgate University")
                .putExtra("courceID", courseId).putExtra("isFav", isFav);
        // Extras are read as key, value pairs. For ("infoType", "course", "callFrom", "school"), i
        // takes the values 0 and 2 and puts two extras. An odd count makes extras[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // setup() takes the activity through create, start, resume and visible, so tests can read
        // its first request as soon as this returns.
        return Robolectric.buildActivity(InstituteDetailActivity.class, intent).setup().get();
    }

    /**
     * Pages the ViewPager only when the requested position differs from the current one. It then
     * waits for both the adapter and that fragment's view, because the pager has no adapter until
     * the details reply is handled. The returned view is the one getItem(position) gives, so this
     * relies on getItem returning the fragment the pager shows.
     */
    private static View tab(InstituteDetailActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        if (position != pager.getCurrentItem()) pager.setCurrentItem(position);
        // The null-adapter check has to come first: an incomplete reply leaves the adapter null,
        // and the cast and getItem call would throw on it.
        waitUntil(() -> pager.getAdapter() != null && ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(position).getView() != null);
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /**
     * The id must name a TextView, or the cast throws ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /**
     * Counts the rows the adapter holds, not the rows laid out; an unset adapter would throw
     * NullPointerException here.
     */
    private static int rows(View root, int id) {
        return ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount();
    }

    /**
     * The course tab is page 2. Its details come from a separate course request, so this also
     * waits for base_layout to turn visible; reading the texts before that would see them
     * unfilled.
     */
    private View courseTab(InstituteDetailActivity activity) {
        View course = tab(activity, 2);
        waitUntil(() -> course.findViewById(R.id.base_layout).getVisibility() == View.VISIBLE);
        return course;
    }

    @Test
    public void showsTheAboutAndInfoTabsOfTheInstitute() {
        InstituteDetailActivity activity = open("301", "1101", false);
        View about = tab(activity, 0);

        // The details endpoint takes the user as "userid", while the course endpoint in the next
        // test takes "user_id"; each assertion uses its own endpoint's name.
        StubServer.Request request = server.requests("institute_details.php").get(0);
        assertEquals("301", request.param("institute_id"));
        assertEquals("501", request.param("userid"));
        assertEquals("7", request.param("app_agent_id"));
        // The title lives in the activity's content view, not in a tab, so it is looked up from
        // android.R.id.content.
        assertEquals("Northgate University", text(activity.findViewById(android.R.id.content), R.id.titleTV));
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Joining the three page titles with spaces checks the count, order and wording of the
        // tabs in a single assertion.
        assertEquals("ABOUT INFO COURSE DETAIL", pager.getAdapter().getPageTitle(0) + " " + pager.getAdapter().getPageTitle(1)
                + " " + pager.getAdapter().getPageTitle(2));
        assertEquals(0, pager.getCurrentItem());

        assertEquals("A public research university founded on the river bank.", text(about, R.id.aboutTxt).trim());
        assertEquals("Ranked in the top 100 for engineering.", text(about, R.id.factsTxt));
        assertEquals("Gold teaching award 2023", text(about, R.id.rankingTxt));
        assertEquals(1, rows(about, R.id.video_Recycler));
        assertEquals(2, ((LinearLayout) about.findViewById(R.id.marketingList)).getChildCount());
        // The fixture institute has one kind of social link and not the other, so one social
        // layout shows and the other stays gone.
        assertEquals(View.VISIBLE, visibility(about, R.id.fb_layout));
        assertEquals(View.GONE, visibility(about, R.id.ins_layout));
        ((LinearLayout) about.findViewById(R.id.marketingList)).getChildAt(1).performClick();
        assertEquals("https://files.example/northgate-pg.pdf", shadowOf(activity).getNextStartedActivity().getDataString());

        View info = tab(activity, 1);
        assertEquals("1851", text(info, R.id.foundedTxt));
        assertEquals("Public university", text(info, R.id.typeTxt));
        assertEquals("28000", text(info, R.id.studentsTxt));
        assertEquals("1 College Road, Manchester, Greater Manchester", text(info, R.id.addressTxt));
        LinearLayout features = info.findViewById(R.id.featuresList);
        assertEquals(2, features.getChildCount());
        assertEquals("#92", text(features.getChildAt(1), R.id.value));
        assertEquals("GBP 12,000", text(((LinearLayout) info.findViewById(R.id.financialList)).getChildAt(1), R.id.value));
        assertEquals(2, rows(info, R.id.campusRecyclerView));
    }

    /**
     * The "infoType" = "course" extra makes the screen open on page 2 and load the course named by
     * courceID.
     */
    @Test
    public void opensOnTheCourseDetailTabWithTheCourse() {
        InstituteDetailActivity activity = open("301", "1101", false, "infoType", "course");
        View course = courseTab(activity);

        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        StubServer.Request request = server.requests("course_details.php").get(0);
        assertEquals("1101", request.param("course_id"));
        assertEquals("501", request.param("user_id"));
        assertEquals("MSc Data Science", text(course, R.id.courcetitleTxt));
        assertEquals("Northgate University", text(course, R.id.subtitleTxt));
        assertEquals("Duration :1 year", text(course, R.id.durationTxt));
        assertEquals("GBP 19,500", text(course, R.id.tutionTxt));
        assertEquals("GBP 50", text(course, R.id.applicationFeesTxt));
        // Blank course fields display "N/A" rather than an empty text.
        assertEquals("N/A", text(course, R.id.breakTxt));
        assertEquals("N/A", text(course, R.id.splTxt));
        assertEquals(2, rows(course, R.id.intakeRecycler));
        assertEquals(2, rows(course, R.id.time_Recycler));
        assertEquals(2, rows(course, R.id.englishLanguageRecycler));
        assertEquals(1, rows(course, R.id.accreditationRecyclerView));
        assertEquals(1, rows(course, R.id.campusRecyclerView));
        // isFav was false, so the button offers to add the course.
        assertEquals("Add to Favourite", text(course, R.id.favTextBtn));
        assertEquals(View.VISIBLE, visibility(course, R.id.likeImg));
    }

    @Test
    public void aToolbarLikeIsStoredAndTheNextReplyCarriesIt() {
        List<String> heard = new ArrayList<>();
        // Registered before open() because the listener is static and the like reply reports to
        // it.
        InstituteDetailActivity.setInstituteActionListener((isFav, courseId) -> heard.add(courseId + "=" + isFav));
        InstituteDetailActivity activity = open("301", "1101", false);
        tab(activity, 0);

        activity.findViewById(R.id.fav_btn).performClick();
        // The like request runs asynchronously; the listener entry is the signal that the reply
        // has been handled.
        waitUntil(() -> !heard.isEmpty());
        StubServer.Request like = server.requests("like_course.php").get(0);
        // The three parameters are joined into one string so a single assertion checks them all,
        // e.g. "1101 true 501".
        assertEquals("1101 true 501", like.param("course_id") + " " + like.param("status") + " " + like.param("user_id"));
        assertEquals("Course added to your favourites", ShadowToast.getTextOfLatestToast());
        assertEquals("1101=true", heard.get(0));
        // getCreatedFromResId compares the toolbar icon by the drawable resource it was loaded
        // from.
        assertEquals(R.drawable.fav_h, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.fav_btn)).getDrawable())
                .getCreatedFromResId());

        // The course tab is opened only after the like, so its later course reply already reflects
        // the stored favourite and the button offers removal.
        View course = courseTab(activity);
        assertEquals("Remove from Favourite", text(course, R.id.favTextBtn));
        // Cleared so that later tests in the same run do not report to this test's list.
        InstituteDetailActivity.setInstituteActionListener(null);
    }

    @Test
    public void theCrmCourseTypeAsksTheCrmInstitutes() {
        // "courseType" = "crm" moves the details request to the CRM endpoint; the student endpoint
        // stays unused.
        InstituteDetailActivity activity = open("901", "1901", false, "courseType", "crm");
        View about = tab(activity, 0);

        assertTrue(server.requests("institute_details.php").isEmpty());
        assertEquals("901", server.requests("crm_institute_details.php").get(0).param("institute_id"));
        assertEquals("A partner institute managed from the CRM.", text(about, R.id.aboutTxt).trim());

        // the student course listing names it too, so the student's path serves it as well
        assertEquals("A partner institute managed from the CRM.", text(tab(open("901", "1901", false), 0), R.id.aboutTxt).trim());
        // An id the fixture lacks gets a toast. The wait is needed because the toast only appears
        // after the reply is handled.
        open("999", "1901", false);
        waitUntil(() -> "Institute not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aReplyWithoutARequiredKeyOrOfflineBuildsNoTabs() {
        // Deletes "about" from the fixture's second institute, the one opened here as 302, so the
        // reply lacks a key the screen needs.
        server.data().getAsJsonObject("institute").getAsJsonArray("institutes").get(1).getAsJsonObject().remove("about");
        InstituteDetailActivity activity = open("302", "1201", false);
        waitUntil(() -> !server.requests("institute_details.php").isEmpty());
        // The progress view going away shows the reply was handled, and the pager adapter still
        // being null shows no tabs were built.
        waitUntil(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertNull(((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter());

        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how Robolectric makes the connectivity check report offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        open("301", "1101", false);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // The count stays at 1, from the first open only; offline, the toast is shown and no
        // request goes out.
        assertEquals(1, server.requests("institute_details.php").size());
    }

    @Test
    public void emptySectionsAreHidden() {
        // Institute 302 in the fixture lacks these sections, so their containers are gone while
        // the mobile row still shows.
        InstituteDetailActivity activity = open("302", "1201", false);
        View about = tab(activity, 0);
        assertEquals(View.GONE, visibility(about, R.id.whyll));
        assertEquals(View.GONE, visibility(about, R.id.videoll));
        assertEquals(View.GONE, visibility(about, R.id.marketingll));
        assertEquals(View.GONE, visibility(about, R.id.socialll));
        View info = tab(activity, 1);
        assertEquals(View.GONE, visibility(info, R.id.costll));
        assertEquals(View.GONE, visibility(info, R.id.featuresll));
        assertEquals(View.VISIBLE, visibility(info, R.id.mobilell));

        // Course 1102 is the fixture's sparse course; it is opened on the course tab to check that
        // each empty block is hidden.
        InstituteDetailActivity sparse = open("301", "1102", false, "infoType", "course");
        View course = courseTab(sparse);
        for (int id : new int[]{R.id.descriptionll, R.id.durationTextll, R.id.processingTimeTextll, R.id.englishLayout,
                R.id.accreditationCard, R.id.campusCard, R.id.intakell, R.id.timelinell, R.id.eligiblityTxtll,
                R.id.otherRequirementll, R.id.specialapplicationll, R.id.joboprtunityll, R.id.pswoprtunityll}) {
            // The resource entry name is the failure message, so a failing loop names the view
            // that stayed visible.
            assertEquals(app.getResources().getResourceEntryName(id), View.GONE, visibility(course, id));
        }
        assertEquals("N/A", text(course, R.id.program_level));
        assertEquals("N/A", text(course, R.id.breakTxt));
    }

    @Test
    public void schoolCallersAskTheSchoolCourseDetails() {
        // The school id and user type stored here are what the school endpoint receives as
        // login_school_id and login_user_type.
        AppPreferences.setLoginSchoolID(app, "41");
        AppPreferences.setUserType(app, "counsellor");
        InstituteDetailActivity activity = open("301", "1101", false, "infoType", "course", "callFrom", "school");
        View course = courseTab(activity);

        assertTrue(server.requests("course_details.php").isEmpty());
        StubServer.Request request = server.requests("school_course_details.php").get(0);
        assertEquals("1101 41 501 counsellor", request.param("course_id") + " " + request.param("login_school_id") + " "
                + request.param("login_user_id") + " " + request.param("login_user_type"));
        assertEquals("MSc Data Science", text(course, R.id.courcetitleTxt));
        // For school callers the like icon is hidden.
        assertEquals(View.GONE, visibility(course, R.id.likeImg));
    }

    @Test
    public void sendsAMessageToTheInstituteWithinTheLimit() {
        InstituteDetailActivity activity = open("301", "1101", false);
        tab(activity, 0).findViewById(R.id.msgBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Sending an empty message toasts and leaves the dialog open, so the user can type and try
        // again.
        dialog.findViewById(R.id.sendBtn).performClick();
        assertEquals("Please enter your message.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.msgEdt)).setText("When does the September intake close?");
        dialog.findViewById(R.id.sendBtn).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your message has been sent to Northgate University", shadowOf(sent).getMessage().toString());
        StubServer.Request request = server.requests("send_message_to_institute.php").get(0);
        assertEquals("301 501 When does the September intake close?", request.param("institute_id") + " "
                + request.param("user_id") + " " + request.param("message"));
        // After the first send, the fixture holds one message and the app stores 2 as the
        // remaining count from the reply.
        assertEquals(1, server.data().getAsJsonObject("institute").getAsJsonArray("messages").size());
        assertEquals(2, AppPreferences.getRemainingMessageCount(app));

        // The fixture limit is lowered to 1 while one message already exists. The second send is
        // then refused, the remaining count drops to 0, and the message list stays at 1.
        server.data().getAsJsonObject("institute").addProperty("message_limit", 1);
        // Opens the message dialog through the public method instead of the about tab's button.
        activity.sendMsgToInstitute("301");
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.msgEdt)).setText("And the January one?");
        second.findViewById(R.id.sendBtn).performClick();
        waitUntil(() -> "You have sent all the messages you may send".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, AppPreferences.getRemainingMessageCount(app));
        assertEquals(1, server.data().getAsJsonObject("institute").getAsJsonArray("messages").size());
    }
}
