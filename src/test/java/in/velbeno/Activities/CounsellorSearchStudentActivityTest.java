/*
 * Walks the counsellor flow from CRM home to student search, into one student's documents screen
 * and through a document upload, then checks keyword validation and the no-match message.
 * openSearchFromHome stores a counsellor login through CRMHomeAccess, opens home, and builds the
 * search activity from the intent home starts, so the search sees home's extras. The upload half
 * hands a temporary file back as the picker's result and checks both the multipart request and the
 * stub server's stored documents.
 */
package in.velbeno.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import in.velbeno.Activities.crm.CRMHome;
import in.velbeno.Activities.crm.CRMHomeAccess;
import in.velbeno.Activities.crm.CounsellorUploadDocumentsActivity;
import in.velbeno.Models.FileInfo;
import in.velbeno.R;
import in.velbeno.ServerTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CounsellorSearchStudentActivityTest extends ServerTest {

    /**
     * displayPage(105) must start the search activity; building from the intent it started means
     * the title checked later comes from what home supplied.
     */
    private static CounsellorSearchStudentActivity openSearchFromHome() {
        CRMHomeAccess.counsellor();
        CRMHome home = CRMHomeAccess.open();
        home.displayPage(105);
        Intent search = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(CounsellorSearchStudentActivity.class, search).setup().get();
    }

    private static void search(CounsellorSearchStudentActivity activity, String keywords) {
        ((EditText) activity.findViewById(R.id.searchEt)).setText(keywords);
        activity.findViewById(R.id.searchBtn).performClick();
    }

    @Test
    public void findsAStudentAndUploadsADocumentForThem() throws Exception {
        CounsellorSearchStudentActivity activity = openSearchFromHome();
        assertEquals("Upload Documents", activity.getSupportActionBar().getTitle());
        search(activity, "riya");
        RecyclerView students = activity.findViewById(R.id.recyclerView);
        // Both counts must reach 1: the adapter count shows the reply arrived, and the child count
        // shows a row exists that can be clicked.
        waitUntil(() -> students.getAdapter().getItemCount() == 1 && students.getChildCount() == 1);
        assertEquals("riya", server.requests("search_student.php").get(0).param("keywords"));
        students.getChildAt(0).findViewById(R.id.upload).performClick();
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(CounsellorUploadDocumentsActivity.class.getName(), upload.getComponent().getClassName());
        // The student id travels as a string extra, as read from the search reply.
        assertEquals("501", upload.getStringExtra("student_id"));
        assertEquals("Riya Das", upload.getStringExtra("name"));

        CounsellorUploadDocumentsActivity documents = Robolectric.buildActivity(CounsellorUploadDocumentsActivity.class, upload).setup().get();
        assertEquals("Riya Das", documents.getSupportActionBar().getTitle());
        RecyclerView list = documents.findViewById(R.id.recyclerView);
        // Three document types are listed; row 1 is the one the upload below uses.
        waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertEquals("Mark sheets", ((TextView) list.getChildAt(1).findViewById(R.id.titleTxt)).getText().toString());

        // Permissions are granted before the click so the flow does not stop at a runtime
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        list.getChildAt(1).findViewById(R.id.uploadDoc).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets work posted by the button click run before the started activity is read.
        idle();
        Intent pick = shadowOf(documents).getNextStartedActivityForResult().intent;
        assertEquals(DocumentsListActivity.class.getName(), pick.getComponent().getClassName());
        File file = File.createTempFile("marks", ".pdf");
        Files.write(file.toPath(), "marks".getBytes(StandardCharsets.UTF_8));
        FileInfo info = new FileInfo();
        info.NAME = file.getName();
        info.PATH = file.getAbsolutePath();
        ArrayList<FileInfo> picked = new ArrayList<>();
        picked.add(info);
        // The picked file list is delivered under the same extra key DocumentsListActivity uses
        // for its result, so onActivityResult receives what the picker would return.
        shadowOf(documents).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECTED_DOCUMENT_BUNDLE", picked));
        waitUntil(() -> "Document uploaded".equals(ShadowToast.getTextOfLatestToast()));
        // Type id "2" belongs to the row clicked above, and the student id comes from the upload
        // screen's intent.
        assertEquals("2", server.requests("upload_student_document.php").get(0).param("document_type_id"));
        assertEquals("501", server.requests("upload_student_document.php").get(0).param("student_id"));
        // The stub keeps each uploaded part's raw bytes by part name, so the file content must
        // arrive unchanged under "documents".
        assertArrayEquals("marks".getBytes(StandardCharsets.UTF_8), server.requests("upload_student_document.php").get(0).files.get("documents"));
        // Checks that the stub's stored documents changed, not only that a request was sent.
        assertEquals(2, server.data().getAsJsonObject("crm").getAsJsonArray("student_documents").size());
    }

    @Test
    public void searchesNeedKeywordsAndReportNoMatch() {
        CounsellorSearchStudentActivity activity = openSearchFromHome();
        // Whitespace-only keywords count as empty: a toast and no request at all.
        search(activity, "  ");
        assertEquals("Please enter Keywords", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("search_student.php").isEmpty());
        // "aman" matches no student in the stub data, so the result area shows the no-match
        // message.
        search(activity, "aman");
        waitUntil(() -> "No students found".equals(((TextView) activity.findViewById(R.id.messageReport)).getText().toString()));
    }
}
