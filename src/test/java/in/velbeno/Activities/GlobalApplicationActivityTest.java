/*
 * Robolectric tests for GlobalApplicationActivity, a four-page ViewPager form whose pages validate
 * their own fields before moving on. The main test enters it as a student would, from a course's
 * Apply in Search Courses, fills every page, checks the errors and toasts that block progress,
 * attaches two documents, and after submit checks what landed in the profile, exam and score
 * managers and preferences, that GlobalProfileFutureUpdateService was started and that the
 * activity finished with RESULT_OK. It then runs that service, reopens the form to see the
 * documents, and hands the result back to home. The second test covers an offline submit and the
 * back button's step back.
 */
package in.velbeno.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import in.velbeno.Fragments.StudentCoursesTest;
import in.velbeno.HomeActivity;
import in.velbeno.HomeActivityTest;
import in.velbeno.R;
import in.velbeno.StudentLogin;
import in.velbeno.StudentTest;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.db.ExamDataManager;
import in.velbeno.db.GblProfileManager;
import in.velbeno.db.ToeflStyleScoreManager;
import in.velbeno.services.GlobalProfileFutureUpdateService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GlobalApplicationActivityTest extends StudentTest {

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Taps the button of the page the pager shows (every page has its own next/back). */
    private static void tap(GlobalApplicationActivity a, int id) {
        ViewPager pager = a.findViewById(R.id.viewpager);
        // The pager position picks a class-name suffix and every fragment whose simple name ends
        // with it gets the click, since each page carries buttons with the same ids and
        // activity.findViewById would return only the first match; a position above 3 throws
        // ArrayIndexOutOfBoundsException.
        String page = new String[]{"Stepone", "Steptwo", "Stepthree", "StepFour"}[pager.getCurrentItem()];
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().endsWith(page)) {
                f.getView().findViewById(id).performClick();
            }
        }
    }

    private static GlobalApplicationActivity open(Intent intent) {
        // The window is measured and laid out at 480×800 so the pager creates its page fragments;
        // the wait ends once the first page's first-name field exists.
        GlobalApplicationActivity activity = Robolectric.buildActivity(GlobalApplicationActivity.class, intent).setup().get();
        android.view.View decor = activity.getWindow().getDecorView();
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        waitUntil(() -> activity.findViewById(R.id.et_first_name) != null);
        return activity;
    }

    @Test
    public void theStepsStoreTheApplicationAndHandItToTheSender() throws Exception {
        // as a course row's Apply in the student's Search Courses opens it
        StudentLogin.asha();
        HomeActivity home = HomeActivityTest.openHome();
        HomeActivityTest.tapDrawer(home, "Search Courses");
        RecyclerView courses = StudentCoursesTest.list(StudentCoursesTest.page(HomeActivityTest.shown(home), 0), R.id.recycler_view);
        waitUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 10);
        // Clears what home and the app had started so the later peek and getNextStartedService see
        // only what the Apply tap and the submit start.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();
        courses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.applyBtn).performClick();
        // With no saved global application, Apply asks first; Yes makes home start the form for
        // result.
        assertEquals("To apply course, Please complete Global application first.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent apply = shadowOf(home).getNextStartedActivityForResult().intent;
        // The intent home started is kept as apply so the result can be handed back to home at the
        // end.
        GlobalApplicationActivity activity = open(apply);
        ViewPager pager = activity.findViewById(R.id.viewpager);

        type(activity, R.id.et_first_name, "Riya");
        tap(activity, R.id.btn_next);
        // Next with only a first name flags last name as Required and stays on page 0.
        assertEquals("Required", ((EditText) activity.findViewById(R.id.et_last_name)).getError().toString());
        assertEquals(0, pager.getCurrentItem());
        type(activity, R.id.et_last_name, "Sen");
        type(activity, R.id.et_dob, "2003-04-05");
        ((android.widget.Spinner) activity.findViewById(R.id.sp_citizenship_country)).setSelection(1);
        type(activity, R.id.et_res_city, "Kolkata");
        type(activity, R.id.et_emergency_phone, "9830000000");
        tap(activity, R.id.btn_next);
        // Spinner position 1 is read back below as citizenship "3".
        assertEquals(1, pager.getCurrentItem());

        type(activity, R.id.et_who_supports, "Parents");
        type(activity, R.id.et_how_much, "lots");
        tap(activity, R.id.btn_next);
        // "lots" is not a number, so the page stays at 1; "20000" is later read back as the int
        // 20000.
        assertEquals(1, pager.getCurrentItem());
        type(activity, R.id.et_how_much, "20000");
        type(activity, R.id.et_more_details, "Gap year spent working");
        tap(activity, R.id.btn_next);
        assertEquals(2, pager.getCurrentItem());

        type(activity, R.id.et_institute_name, "City College");
        ((android.widget.Spinner) activity.findViewById(R.id.sp_education_level)).setSelection(1);
        type(activity, R.id.et_employer_name, "Tea Board");
        tap(activity, R.id.btn_next);
        // Education level position 1 is read back below as "2".
        assertEquals(3, pager.getCurrentItem());

        ((android.widget.CheckBox) activity.findViewById(R.id.cb_valid_scores)).setChecked(true);
        tap(activity, R.id.btn_submit);
        // Checking valid scores without choosing an exam is refused with a toast.
        assertEquals("Choose the exams you have taken", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.CheckBox) activity.findViewById(R.id.cb_english)).setChecked(true);
        ((android.widget.CheckBox) activity.findViewById(R.id.cb_gre)).setChecked(true);
        tap(activity, R.id.btn_submit);
        // With English and GRE chosen, the English section's exam date is required before submit
        // goes through.
        assertEquals("Required", ((EditText) activity.findViewById(R.id.et_exam_date)).getError().toString());
        int[] gre = {R.id.et_gre_date, R.id.et_gre_verbal, R.id.et_gre_verbal_percentage, R.id.et_gre_quant,
                R.id.et_gre_quant_percentage, R.id.et_gre_writing, R.id.et_gre_writing_percentage};
        // All seven GRE fields get 160; the writing percentage is checked below.
        for (int id : gre) {
            type(activity, id, "160");
        }
        tap(activity, R.id.btn_add_document);
        // The add-document tap starts DocumentsListActivity for result; the test writes two small
        // files to the cache dir and returns them under SELECTED_DOCUMENT_BUNDLE with
        // RESULT_CODE_DOC_SELECT.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DocumentsListActivity.class.getName(), pick.getComponent().getClassName());
        java.util.ArrayList<in.velbeno.Models.FileInfo> picked = new java.util.ArrayList<>();
        for (String name : new String[]{"marks.pdf", "passport.pdf"}) {
            java.io.File document = new java.io.File(app.getCacheDir(), name);
            java.nio.file.Files.write(document.toPath(), name.getBytes());
            in.velbeno.Models.FileInfo file = new in.velbeno.Models.FileInfo();
            file.PATH = document.getPath();
            picked.add(file);
        }
        shadowOf(activity).receiveResult(pick, DocumentsListActivity.RESULT_CODE_DOC_SELECT,
                new Intent().putParcelableArrayListExtra("SELECTED_DOCUMENT_BUNDLE", picked));
        // Both picked files are recorded in preferences as documents to upload in future.
        assertEquals(2, AppPreferences.getDocumentsUploadInFuture(app).size());
        type(activity, R.id.et_exam_date, "2026-01-10");
        type(activity, R.id.et_listening, "7");
        type(activity, R.id.et_reading, "6.5");
        type(activity, R.id.et_writing, "6");
        type(activity, R.id.et_speaking, "7.5");
        tap(activity, R.id.btn_submit);

        // Everything typed is read back from the managers under user id 501.
        assertEquals("Sen", GblProfileManager.getPersonalInfo("501").getLastName());
        assertEquals("3", GblProfileManager.getPersonalInfo("501").getCountyOfCitizenship());
        assertEquals("Kolkata", GblProfileManager.getAddress("501", "regidential").getCity());
        assertEquals("9830000000", GblProfileManager.getEmergencyContact("501").getPhoneNumber());
        assertEquals(20000, GblProfileManager.getFinantialSupport("501").getHowMutch());
        assertEquals("City College", GblProfileManager.getEducationInfo().get(0).getInstituteName());
        assertEquals("2", GblProfileManager.getEducationInfo().get(0).getEducationLevel());
        assertEquals("Tea Board", GblProfileManager.getWorkExperience().get(0).getNameOfEmployer());
        // Exam names come back in the order IELTS, GRE, so the English box is stored as IELTS.
        assertEquals(java.util.Arrays.asList("IELTS", "GRE"), new java.util.ArrayList<>(ExamDataManager.getTakenExams()));
        assertEquals("160", in.velbeno.db.GreScoreManager.getGreScore().getWritingPercentage());
        assertEquals("Gap year spent working", GblProfileManager.getQuesMoreDetails("501"));
        assertEquals(Integer.valueOf(1), GblProfileManager.getQuestionoirResponse("501").get("9"));
        assertEquals("7.5", ToeflStyleScoreManager.getToeflStyleScore("IELTS").getSpeaking());
        assertTrue(AppPreferences.isHaveValidScores(app));
        // The profile is flagged to be saved in future, and the only started service checked is
        // the future-update one.
        assertTrue(AppPreferences.getNeedGlobalProfileToSaveInFuture(app));
        assertTrue(AppPreferences.isGlobalProfileExists(app));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GlobalProfileFutureUpdateService.class.getName(), started.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // the sender stores both documents, and the application opened again lists them
        Robolectric.buildIntentService(GlobalProfileFutureUpdateService.class, started).create().handleIntent().destroy();
        // A null intent opens the form without the course context; page 3 must list the two stored
        // documents.
        GlobalApplicationActivity again = open(null);
        ((ViewPager) again.findViewById(R.id.viewpager)).setCurrentItem(3);
        RecyclerView documents = again.findViewById(R.id.rv_documents);
        assertEquals(2, documents.getAdapter().getItemCount());

        // back on the list the fee check stays: nothing is paid, so no application is sent
        shadowOf(home).receiveResult(apply, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertTrue(server.requests("apply_course.php").isEmpty());
    }

    @Test
    public void offlineWithoutValidScoresItWaitsForTheNetworkAndBackStepsBack() {
        // Starts on page 3 with no exams chosen and, below, no active network.
        GlobalApplicationActivity activity = open(null);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(3);
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager)
                app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Null active network info makes the device appear offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        tap(activity, R.id.btn_submit);
        // Submit stores no exams or IELTS scores, flags the profile for a later save and starts no
        // service.
        assertTrue(ExamDataManager.getTakenExams().isEmpty());
        assertNull(ToeflStyleScoreManager.getToeflStyleScore("IELTS"));
        assertTrue(AppPreferences.getNeedGlobalProfileToSaveInFuture(app));
        assertNull(shadowOf(app).getNextStartedService());

        GlobalApplicationActivity again = open(null);
        ViewPager pager2 = again.findViewById(R.id.viewpager);
        pager2.setCurrentItem(2);
        // Back on page 2 moves the pager to page 1 instead of closing the activity.
        again.onBackPressed();
        assertEquals(1, pager2.getCurrentItem());
    }
}
