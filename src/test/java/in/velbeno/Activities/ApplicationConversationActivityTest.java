/*
 * Robolectric tests that drive the application chat screen against a stub server. Each test logs a
 * user in through ApplicationLogins and reaches the chat the way a user does, through the
 * connect-now screen's Chat now button. It then checks the requests the screen made and the order
 * and view type of each item in remarkDataList. Together the tests cover paging to older messages,
 * sending text, attaching a document or a cropped camera photo, who sees the send box, the school
 * endpoints, and empty, refused and failed sends.
 */
package in.velbeno.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import in.velbeno.Activities.business.ConnectNowCaseWorkerActivity;
import in.velbeno.Adapters.ApplicationConversationAdapter;
import in.velbeno.ApplicationLogins;
import in.velbeno.Models.FileInfo;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.ServerTest;
import in.velbeno.stubs.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * server, waitUntil and idle are neither declared nor imported here, so they come from ServerTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationConversationActivityTest extends ServerTest {

    /** As the connect-now screen's "Chat now" opens it, for the application it shows. */
    private ApplicationConversationActivity open(int applicationId, String from, String endpoint) {
        // Starting from ConnectNowCaseWorkerActivity means the chat gets exactly the intent extras
        // that screen puts on it, not ones built by the test.
        Intent connect = new Intent(RuntimeEnvironment.getApplication(), ConnectNowCaseWorkerActivity.class)
                .putExtra("application_id", applicationId).putExtra("from", from);
        ConnectNowCaseWorkerActivity connectNow = Robolectric.buildActivity(ConnectNowCaseWorkerActivity.class, connect).setup().get();
        // Chat now is clicked only once mainLayout shows, so the click lands on a loaded
        // connect-now screen.
        waitUntil(() -> connectNow.findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE);
        connectNow.findViewById(R.id.chatNow).performClick();
        // The chat is not started automatically; the intent the click fired is taken and built
        // into a real activity.
        Intent chat = shadowOf(connectNow).getNextStartedActivity();
        ApplicationConversationActivity activity = Robolectric.buildActivity(ApplicationConversationActivity.class, chat).setup().get();
        // Returns once exactly one request has reached the given endpoint and the remark progress
        // bar is hidden, that is, when the first page is shown. The endpoint is a parameter
        // because business and school chats use different ones.
        waitUntil(() -> server.requests(endpoint).size() == 1 && activity.findViewById(R.id.progress_bar_remark).getVisibility() == View.GONE);
        return activity;
    }

    private static String message(ApplicationConversationActivity activity, int position) {
        return activity.remarkDataList.get(position).getRemark();
    }

    private static int type(ApplicationConversationActivity activity, int position) {
        return activity.remarkDataList.get(position).getType();
    }

    /** Sends the text and waits until the reloaded chat ends with it. */
    private static void send(ApplicationConversationActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.editTextRemark)).setText(text);
        activity.findViewById(R.id.sendBtn).performClick();
        // The wait ends only when the last item equals the text, so it also covers the reload that
        // follows a send.
        waitUntil(() -> !activity.remarkDataList.isEmpty() && text.equals(message(activity, activity.remarkDataList.size() - 1)));
    }

    @Test
    public void readsTheChatNewestAtTheBottomAndOlderPagesAbove() {
        // Same counsellor values that a successful business login stores: id 21, login agent 7,
        // type C. The 7 reappears below as login_agent_id.
        ApplicationLogins.business("21", "7", "C");
        ApplicationConversationActivity activity = open(101, "erp", "application_chat.php");
        StubServer.Request request = server.requests("application_chat.php").get(0);
        assertEquals("101", request.param("application_id"));
        assertEquals("501", request.param("student_id"));
        assertEquals("7", request.param("login_agent_id"));
        // The first load always asks for page 1.
        assertEquals("1", request.param("pageNumber"));
        assertEquals("Case Worker: Rahul Verma", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        // ten newest of eleven; the newest, the counsellor's own, last and drawn as sent
        assertEquals(10, activity.remarkDataList.size());
        assertEquals("Wonderful, I will inform Riya today.", message(activity, 9));
        assertEquals(ApplicationConversationAdapter.VIEW_TYPE_MESSAGE_SENT, type(activity, 9));
        assertEquals(ApplicationConversationAdapter.VIEW_TYPE_MESSAGE_RECEIVED_2, type(activity, 8)); // GR
        assertEquals(ApplicationConversationAdapter.VIEW_TYPE_MESSAGE_RECEIVED_3, type(activity, 7)); // SSA
        assertEquals(ApplicationConversationAdapter.VIEW_TYPE_MESSAGE_RECEIVED, type(activity, 3)); // the institute
        assertEquals("Thank you. Her transcripts are attached to the file.", message(activity, 0));
        // The date is checked as remarkDataList holds it, not as the adapter draws it.
        assertEquals("Fri, 13 Nov 2026 10:50 AM", activity.remarkDataList.get(9).getAdd_date());
        // Item 2 carries an attachment name. The other items are not checked for files here.
        assertEquals("IELTS score report", activity.remarkDataList.get(2).getUploaded_file_name());

        // reaching the top asks for page 2: the oldest message goes above, and then paging stops
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Scrolling to the top and idling three seconds lets the scroll finish, and that triggers
        // the request for the next page.
        list.smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Eleven items means page 2 added its one message at index 0, above the ten already shown,
        // without dropping any.
        waitUntil(() -> activity.remarkDataList.size() == 11);
        assertEquals("2", server.requests("application_chat.php").get(1).param("pageNumber"));
        assertEquals("We have received Riya's application for MSc Data Science.", message(activity, 0));
        // Scrolling away and back to the top fires a third request. After it pagingEnable turns
        // false and the list stays at 11 items, so paging has ended.
        list.smoothScrollBy(0, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        list.smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> server.requests("application_chat.php").size() == 3 && !activity.pagingEnable);
        assertEquals(11, activity.remarkDataList.size());
    }

    @Test
    public void aCounsellorsMessageIsStoredAndTheNextReadShowsItLast() {
        ApplicationLogins.business("21", "7", "C");
        ApplicationConversationActivity activity = open(101, "erp", "application_chat.php");
        // A type C business login sees the send box; whoMaySend checks the types that do not.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_box).getVisibility());

        send(activity, "Riya has accepted the offer.");
        StubServer.Request sent = server.requests("application_add_chat.php").get(0);
        assertEquals("Riya has accepted the offer.", sent.param("comment"));
        assertEquals("101", sent.param("application_id"));
        assertEquals("501", sent.param("student_id"));
        assertEquals("7", sent.param("login_agent_id"));
        // A text-only message uploads no files.
        assertTrue(sent.files.isEmpty());
        // After the send the chat reloads from page 1. The second chat request is therefore page 1
        // again, and the list is again the newest ten with the new message last.
        assertEquals("1", server.requests("application_chat.php").get(1).param("pageNumber"));
        assertEquals(10, activity.remarkDataList.size());
        assertEquals("Riya has accepted the offer.", message(activity, 9));
        assertEquals(ApplicationConversationAdapter.VIEW_TYPE_MESSAGE_SENT, type(activity, 9));
        // The input is cleared once the send succeeds.
        assertEquals("", ((EditText) activity.findViewById(R.id.editTextRemark)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Measuring and laying out the list at 480 by 800 shows that the adapter really draws rows
        // for the ten items, not only that it holds them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(list.getChildCount() > 0);
    }

    @Test
    public void aDocumentPickedFromTheDeviceIsSentWithItsTitle() throws IOException {
        ApplicationLogins.business("21", "7", "C");
        ApplicationConversationActivity activity = open(101, "erp", "application_chat.php");
        // Both permissions are granted up front, so choosing an attachment source goes straight to
        // the picker or camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.findViewById(R.id.attachedIcon).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button opens the document picker; the positive one opens the camera, as the
        // next test shows.
        options.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocumentsListActivity.class.getName(), picker.getComponent().getClassName());
        // MAX_DOC 1 limits the picker to a single document per message.
        assertEquals(1, picker.getIntExtra("MAX_DOC", 0));

        // A temp file with known content lets the upload be compared byte for byte.
        File pdf = File.createTempFile("passport", ".pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4 passport".getBytes("UTF-8"));
        }
        FileInfo info = new FileInfo();
        info.NAME = "passport.pdf";
        info.PATH = pdf.getAbsolutePath();
        ArrayList<FileInfo> picked = new ArrayList<>();
        picked.add(info);
        // Stands in for the picker returning: the result code is RESULT_CODE_DOC_SELECT and the
        // list travels under SELECTED_DOCUMENT_BUNDLE.
        shadowOf(activity).receiveResult(picker, DocumentsListActivity.RESULT_CODE_DOC_SELECT,
                new Intent().putParcelableArrayListExtra("SELECTED_DOCUMENT_BUNDLE", picked));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.docLayout).getVisibility());
        assertEquals("passport.pdf", ((TextView) activity.findViewById(R.id.filenameTxtView)).getText().toString());

        // a file needs a title
        activity.findViewById(R.id.sendBtn).performClick();
        // With a file attached, an empty box is refused with a title error, which differs from the
        // "Please enter a message" error for a plain empty send.
        assertEquals("Please enter document title", ((EditText) activity.findViewById(R.id.editTextRemark)).getError().toString());
        // The refusal happens on the screen, before any request is made.
        assertTrue(server.requests("application_add_chat.php").isEmpty());

        // The title is sent as the message text alongside the file.
        send(activity, "Passport copy");
        StubServer.Request sent = server.requests("application_add_chat.php").get(0);
        assertArrayEquals("%PDF-1.4 passport".getBytes("UTF-8"), sent.files.get("upload_document"));
        assertEquals(View.GONE, activity.findViewById(R.id.docLayout).getVisibility());
        // The reloaded chat names the upload after the file on disk (pdf.getName()), not after the
        // picker's display name passport.pdf.
        assertEquals(pdf.getName(), activity.remarkDataList.get(9).getUploaded_file_name());
        assertEquals("Passport copy", message(activity, 9));
    }

    @Test
    public void aPhotoFromTheCameraGoesThroughTheCropperAndIsSent() throws IOException {
        ApplicationLogins.business("21", "7", "C");
        ApplicationConversationActivity activity = open(101, "erp", "application_chat.php");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registers an activity for ACTION_IMAGE_CAPTURE, so the screen finds a camera to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity.findViewById(R.id.attachedIcon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // the camera writes the photo where the app asked, then the cropper returns it
        File photo = new File(AppPreferences.getPath(activity));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // A successful capture makes the screen start the cropper, whose intent is taken next.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // A real CropImageActivity is built from that intent, and its result code and intent are
        // fed back to the chat.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // For a photo the filename view shows the full path, whereas a picked document shows only
        // its name.
        assertEquals(photo.getAbsolutePath(), ((TextView) activity.findViewById(R.id.filenameTxtView)).getText().toString());

        send(activity, "Passport photo");
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, server.requests("application_add_chat.php").get(0).files.get("upload_document"));
        assertEquals(photo.getName(), activity.remarkDataList.get(9).getUploaded_file_name());
    }

    @Test
    public void whoMaySend() {
        // Business type B and school type SP both get no send box, while type C does in the other
        // tests.
        ApplicationLogins.business("20", "7", "B");
        assertEquals(View.GONE, open(101, "erp", "application_chat.php").findViewById(R.id.chat_box).getVisibility());
        ApplicationLogins.school("30", "SP");
        // School chats are read from school_application_chat.php, so open waits on that endpoint.
        assertEquals(View.GONE, open(201, "school", "school_application_chat.php").findViewById(R.id.chat_box).getVisibility());
    }

    @Test
    public void aSchoolCounsellorChatsOnTheSchoolEndpoints() {
        ApplicationLogins.school("31", "C");
        ApplicationConversationActivity activity = open(201, "school", "school_application_chat.php");
        // School requests carry login_school_id, where business requests carry login_agent_id.
        assertEquals("3", server.requests("school_application_chat.php").get(0).param("login_school_id"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_box).getVisibility());
        // Two messages; the school counsellor's own is last and drawn as sent.
        assertEquals(2, activity.remarkDataList.size());
        assertEquals(ApplicationConversationAdapter.VIEW_TYPE_MESSAGE_SENT, type(activity, 1));
        assertEquals(ApplicationConversationAdapter.VIEW_TYPE_MESSAGE_RECEIVED_2, type(activity, 0));

        send(activity, "Has the university replied?");
        // A school send goes to school_application_send_message.php, not application_add_chat.php.
        assertEquals("3", server.requests("school_application_send_message.php").get(0).param("login_school_id"));
        // After the reload the list holds three messages, with the new one last.
        assertEquals(3, activity.remarkDataList.size());
        assertEquals("Has the university replied?", message(activity, 2));
    }

    @Test
    public void emptyChatRefusedAndUnsentMessages() {
        ApplicationLogins.business("21", "7", "C");
        // Application 102 has no messages, so the empty-state text shows and the list is hidden.
        ApplicationConversationActivity activity = open(102, "erp", "application_chat.php");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msgRemark).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());

        // Clicking send with no text and no file is refused on the screen with an error.
        activity.findViewById(R.id.sendBtn).performClick();
        assertEquals("Please enter a message", ((EditText) activity.findViewById(R.id.editTextRemark)).getError().toString());

        // The stub answers the next add-chat request with 403. The screen keeps its empty state
        // rather than showing the refused message.
        server.failNext("application_add_chat.php", 403, "Not allowed");
        ((EditText) activity.findViewById(R.id.editTextRemark)).setText("Hello");
        activity.findViewById(R.id.sendBtn).performClick();
        // Both conditions are needed: the request must have arrived and the send's progress bar
        // must have hidden again.
        waitUntil(() -> !server.requests("application_add_chat.php").isEmpty() && activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msgRemark).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());

        // With the server stopped, the send fails at the connection, and the screen shows the
        // "Message not sent" toast.
        server.stop();
        activity.findViewById(R.id.sendBtn).performClick();
        waitUntil(() -> "Message not sent".equals(ShadowToast.getTextOfLatestToast()));
    }
}
