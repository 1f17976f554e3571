/*
 * Runs student background services against the stub server, with the student logged in by
 * StudentTest as id 501 under agent 7. Two tests fetch the unique code and check that it is stored
 * for a known student and left empty for an unknown one. Others fill the local database and
 * preferences with a global application, let the network-change receiver start the future-update
 * service, and check the request it sends and which preferences it clears on success or keeps on
 * failure. The last test checks that the receiver starts nothing without pending work or without a
 * network.
 */
package in.velbeno.services;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;

import in.velbeno.Models.Address;
import in.velbeno.Models.Education;
import in.velbeno.Models.GblPersonalInfo;
import in.velbeno.Models.ToeflStyleScore;
import in.velbeno.Models.WorkExperience;
import in.velbeno.StudentTest;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.db.ExamDataManager;
import in.velbeno.db.GblProfileManager;
import in.velbeno.db.ToeflStyleScoreManager;
import in.velbeno.receiver.NetworkChangeReceiver;
import in.velbeno.stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudentServicesTest extends StudentTest {

    @Test
    public void fetchesAndStoresTheUniqueCode() {
        Robolectric.buildIntentService(GetUnicaCodeService.class, new Intent()).create().handleIntent().destroy();
        // The code the server returns for user 501 and agent 7 must end up in preferences; polling
        // covers a response that arrives after handleIntent.
        waitUntil(() -> "VB-501-KOL".equals(AppPreferences.getUniqueCode(app)));
        StubServer.Request r = server.requests("student_unique_code.php").get(0);
        assertEquals("501", r.param("userid"));
        assertEquals("7", r.param("app_agent_id"));
    }

    @Test
    public void keepsNoCodeForAnUnknownStudent() {
        // The test expects the server to give no code for id 999, so the stored code must stay
        // empty.
        AppPreferences.setID(app, "999");
        Robolectric.buildIntentService(GetUnicaCodeService.class, new Intent()).create().handleIntent().destroy();
        waitUntil(() -> !server.requests("student_unique_code.php").isEmpty());
        // There is no change to wait for, so twenty extra waits give any late response a chance to
        // be handled before the empty-code check.
        for (int i = 0; i < 20; i++) {
            waitUntil(() -> true);
        }
        assertEquals("", AppPreferences.getUniqueCode(app));
    }

    /**
     * Fills every store the upload reads: personal info, a home address, one questionnaire answer
     * with free text, one education and one work entry, an IELTS score marked as taken, and
     * preferences for valid scores, a pending profile save and deleted document 17.
     */
    private void storeApplication() {
        GblPersonalInfo info = new GblPersonalInfo();
        info.setFirstName("Riya");
        info.setLastName("Sen");
        info.setCountyOfCitizenship("IN");
        info.setPassporNumber("P1234567");
        GblProfileManager.savePersonalInfo("501", info);
        Address home = new Address();
        home.setCity("Kolkata");
        GblProfileManager.saveAddress("501", "regidential", home);
        HashMap<String, Integer> answers = new HashMap<>();
        // Question 2 answered with 1 is expected to reach the server as "true".
        answers.put("2", 1);
        GblProfileManager.saveQuestionoirResponse("501", answers);
        GblProfileManager.saveQuesMoreDetails("501", "Gap year spent working");
        Education e = new Education();
        e.setInstituteName("City College");
        GblProfileManager.saveEducationInfo(Arrays.asList(e));
        WorkExperience w = new WorkExperience();
        w.setNameOfEmployer("Tea Board");
        GblProfileManager.saveWorkExperience(Arrays.asList(w));
        ToeflStyleScore ielts = new ToeflStyleScore();
        ielts.setExamName("IELTS");
        ielts.setListning("7");
        ToeflStyleScoreManager.saveToeflStyleScore(ielts);
        ExamDataManager.saveTakenExams(new LinkedHashSet<>(Arrays.asList("IELTS")));
        AppPreferences.setHaveValidScores(app, true);
        AppPreferences.setNeedGlobalProfileToSaveInFuture(app, true);
        AppPreferences.setDeletedDocIds(app, "17");
    }

    @Test
    public void theReceiverStartsTheUploadWhichSendsWhatTheDatabaseHolds() throws Exception {
        storeApplication();
        // A real file is needed because the pending-upload list holds paths, and the file's
        // contents are sent as documents[].
        java.io.File marks = java.io.File.createTempFile("marks", ".pdf");
        java.nio.file.Files.write(marks.toPath(), "marks".getBytes());
        AppPreferences.saveDocumentsUploadInFuture(app, Arrays.asList(marks.getPath()));
        // The test expects this broadcast to make the receiver start
        // GlobalProfileFutureUpdateService, since a profile save is pending.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GlobalProfileFutureUpdateService.class.getName(), started.getComponent().getClassName());

        // Robolectric only records started services, so the recorded intent is run by hand here.
        Robolectric.buildIntentService(GlobalProfileFutureUpdateService.class, started).create().handleIntent().destroy();

        StubServer.Request r = server.requests("send_global_info.php").get(0);
        assertEquals("501", r.param("userid"));
        assertEquals("Riya", r.param("firstname"));
        assertEquals("IN", r.param("citizenship_country_id"));
        assertEquals("true", r.param("valid_passport"));
        assertEquals("Kolkata", new JSONObject(r.param("address")).getJSONObject("residential").getString("city"));
        // The mailing address was never saved, yet the request still carries it with an empty
        // city.
        assertEquals("", new JSONObject(r.param("address")).getJSONObject("mailing").getString("city"));
        JSONArray questionnaire = new JSONArray(r.param("questionnaire"));
        assertEquals("2", questionnaire.getJSONObject(0).getString("question_id"));
        assertEquals("true", questionnaire.getJSONObject(0).getString("answer"));
        assertEquals("City College", new JSONArray(r.param("education")).getJSONObject(0).getString("institute_name"));
        assertEquals("Tea Board", new JSONArray(r.param("work_experience")).getJSONObject(0).getString("work_experience_name"));
        assertEquals("[\"IELTS\"]", r.param("qualified_exams"));
        // The listening value 7 goes out as listening_score because valid scores is true.
        assertEquals("7", new JSONObject(r.param("exam_scores")).getJSONObject("IELTS").getString("listening_score"));
        assertEquals("17", r.param("deleted_documents"));
        assertEquals("marks", new String(r.files.get("documents[]")));
        // On success the pending flag, document list and deleted ids are cleared, and the document
        // URL the server built from the file name is kept.
        assertFalse(AppPreferences.getNeedGlobalProfileToSaveInFuture(app));
        assertEquals("https://files.example/documents/1/" + marks.getName(),
                new JSONObject(AppPreferences.getUploadedDocument(app)).getJSONArray("documents").getJSONObject(0).getString("url"));
        assertTrue(AppPreferences.getDocumentsUploadInFuture(app).isEmpty());
        assertEquals("", AppPreferences.getDeletedDocIds(app));
        // Exactly one application reaches the server's student data.
        assertEquals(1, server.data().getAsJsonObject("student").getAsJsonArray("global_applications").size());
    }

    @Test
    public void aFailedUploadStaysPendingAndNoScoresGoWithoutValidScores() throws Exception {
        storeApplication();
        // With valid scores off, exam_scores goes out empty although an IELTS score is stored.
        AppPreferences.setHaveValidScores(app, false);
        // The upload fails with status 500, so the pending flag and deleted id 17 must survive for
        // a later try.
        server.failNext("send_global_info.php", 500, "Try later");
        Robolectric.buildIntentService(GlobalProfileFutureUpdateService.class, new Intent()).create().handleIntent().destroy();
        StubServer.Request r = server.requests("send_global_info.php").get(0);
        assertEquals("false", r.param("valid_scores"));
        assertEquals("", r.param("exam_scores"));
        assertTrue(AppPreferences.getNeedGlobalProfileToSaveInFuture(app));
        assertEquals("17", AppPreferences.getDeletedDocIds(app));
    }

    @Test
    public void theReceiverStartsNothingOfflineOrWithNothingPending() {
        // Nothing is pending yet, so the receiver starts no service even with a network.
        new NetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(shadowOf(app).getNextStartedService());
        AppPreferences.setNeedGlobalProfileToSaveInFuture(app, true);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline here; even with a save pending, no service may
        // start.
        shadowOf(manager).setActiveNetworkInfo(null);
        new NetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
